/*
 * Shared integer error codes for missing folders, missing files and amos failures.
 */
package com.brireria.fulltext.util;

public interface ErrorStatus {

    static final int FOLDER_NOT_FOUND = 218;
    static final int FILE_NOT_FOUND = 219;
    static final int AMOS_FAIL = 401;
}
