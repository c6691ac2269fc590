package com.brireria.utils;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * File helpers.
 */
public class ACFileUtils {
    /**
     * Deletes a file or a folder with what it holds; null or a missing file does nothing.
     */
    public static boolean deleteFile( File file ) {
        // Returns false instead of throwing when the delete fails.
        return FileUtils.deleteQuietly( file );
    }
}
