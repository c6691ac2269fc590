/*
 * Converts between numbers, bytes, hex text, streams and files.
 */
package com.zallenor.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte array helpers.
 */
public class ByteUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Pass i takes bits 8i to 8i+7, and the result is always 8 bytes. For example, value 0x0102
     * gives {0,0,0,0,0,0,1,2} big-endian and {2,1,0,0,0,0,0,0} little-endian.
     */
    public static byte[] getBytes( long value, boolean bigEndian ) {
        byte[] bytes = new byte[ 8 ];
        for ( int i = 0; i < 8; i++ ) {
            bytes[ bigEndian ? 7 - i : i ] = (byte) ( value >>> ( 8 * i ) );
        }
        return bytes;
    }

    public static String getHexString( byte[] bytes ) {
        char[] chars = new char[ bytes.length * 2 ];
        for ( int i = 0; i < bytes.length; i++ ) {
            // The mask turns the sign-extended shift of a negative byte back into 0 to 15, so
            // (byte)0xAB gives "ab". The output is lower-case with two characters per byte, and an
            // empty array gives "".
            chars[ 2 * i ] = HEX[ ( bytes[ i ] >> 4 ) & 0xf ];
            chars[ 2 * i + 1 ] = HEX[ bytes[ i ] & 0xf ];
        }
        return new String( chars );
    }

    /**
     * Reads to the end of the stream but does not close it.
     */
    public static byte[] readBytes( InputStream in ) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        IOUtils.copyIO( in, baos );
        return baos.toByteArray();
    }

    /**
     * Creates or truncates the file, and closes the stream even when the write fails.
     */
    public static void saveBytes( byte[] bytes, File file ) throws IOException {
        OutputStream out = new FileOutputStream( file );
        try {
            out.write( bytes );
        } finally {
            out.close();
        }
    }
}
