package com.zallenor.utils.io;

import java.io.OutputStream;

/**
 * An output stream that keeps a digest of the bytes written through it.
 */
public abstract class ChecksumOutputStream extends OutputStream {
    /**
     * Subclasses supply the writing and the digest.
     */
    public ChecksumOutputStream() {
    }

    /**
     * The digest as a hex string, once the stream is closed.
     */
    public abstract String getMessageDigest();
}
