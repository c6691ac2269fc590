/*
 * Yields exactly the size given to the constructor in random bytes, then end of stream;
 * single-byte and bulk reads draw down one shared remaining count.
 */
package com.zallenor.utils.test;

import java.io.InputStream;
import java.util.Random;

/**
 * Gives a fixed number of random bytes, then end of stream.
 */
public class RandomByteGenerateInputStream extends InputStream {
    private final Random random = new Random();
    private long remaining;

    public RandomByteGenerateInputStream( long size ) {
        this.remaining = size;
    }

    @Override
    public int read() {
        if ( remaining <= 0 ) return -1;
        remaining--;
        return random.nextInt( 256 );
    }

    @Override
    public int read( byte[] b, int off, int len ) {
        if ( len == 0 ) return 0;
        if ( remaining <= 0 ) return -1;
        // The minimum never exceeds len, so the int cast keeps its value; with remaining 5 and len
        // 8192, n is 5, and the next call returns -1.
        int n = (int) Math.min( len, remaining );
        byte[] bytes = new byte[ n ];
        random.nextBytes( bytes );
        System.arraycopy( bytes, 0, b, off, n );
        remaining -= n;
        return n;
    }
}
