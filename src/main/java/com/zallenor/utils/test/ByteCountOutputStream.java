package com.zallenor.utils.test;

import java.io.OutputStream;

/**
 * Discards what is written and counts the bytes.
 */
public class ByteCountOutputStream extends OutputStream {
    /**
     * Number of bytes written since this stream was created; nothing resets it.
     */
    private long count;

    @Override
    public void write( int b ) {
        count++;
    }

    /**
     * Only len is counted; b and off are never read.
     */
    @Override
    public void write( byte[] b, int off, int len ) {
        count += len;
    }

    public long getCount() {
        return count;
    }
}
