/*
 * Maps a numeric kind to a file extension: 1 gives xml, 2 gives htm, 3 gives pdf, and any other
 * value gives txt.
 */
package com.brireria.fulltext.util;

public class FileUtil {

    public static String catchExtension(int kind) {

        String ext = "txt";

        switch (kind) {
        case 1:
            ext = "xml";
            break;

        case 2:
            ext = "htm";
            break;

        case 3:
            ext = "pdf";
            break;

        default:
            ext = "txt";
            break;
        }
        return ext;

    }

}
