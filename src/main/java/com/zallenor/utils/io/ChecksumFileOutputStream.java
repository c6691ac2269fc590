package com.zallenor.utils.io;

/**
 * Process-wide switches of the checksum file streams: when set, a stream syncs its file to the
 * disk on close or on flush.
 */
public class ChecksumFileOutputStream {
    /**
     * Plain static fields read by every stream; set them before streams open.
     */
    public static boolean SYNC_ON_CLOSE = false;
    public static boolean SYNC_ON_FLUSH = false;
}
