/*
 * Closes resources without throwing and copies streams through a fixed 8192-byte buffer.
 */
package com.zallenor.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class IOUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * Closes each non-null argument and swallows what the close throws.
     */
    public static void closeQuitely( Closeable... closeables ) {
        // Each close has its own try, so one failing resource does not stop the rest from closing;
        // any Exception from close is swallowed.
        for ( Closeable c : closeables ) {
            if ( c == null ) continue;
            try {
                c.close();
            } catch ( Exception e ) {
                // nothing to do on close
            }
        }
    }

    public static long copyIO( InputStream in, OutputStream out ) throws IOException {
        return copyIO( in, out, BUFFER_SIZE );
    }

    /**
     * Copies until read returns -1 and returns the total byte count. Neither stream is closed or
     * flushed, and a read that returns 0 just loops again.
     */
    public static long copyIO( InputStream in, OutputStream out, int bufferSize ) throws IOException {
        byte[] buf = new byte[ bufferSize ];
        long count = 0;
        int i;
        while ( ( i = in.read( buf ) ) != -1 ) {
            out.write( buf, 0, i );
            count += i;
        }
        return count;
    }
}
