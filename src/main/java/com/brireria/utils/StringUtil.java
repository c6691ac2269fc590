package com.brireria.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * String helpers.
 */
public class StringUtil {
    /**
     * Reads the whole stream as UTF-8 text; the stream is left open.
     */
    public static String convertInputStream( InputStream in ) throws IOException {
        // Bytes that are not valid UTF-8 become replacement characters rather than an error.
        return org.apache.commons.io.IOUtils.toString( in, StandardCharsets.UTF_8 );
    }
}
