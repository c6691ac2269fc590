/*
 * A checked exception that carries an integer error code beside the usual message and cause. Every
 * constructor sets the code, and the code-only constructor builds its message as "error code "
 * plus the code.
 */
package com.zallenor.http.api;

/**
 * A checked exception that carries the API's error code.
 */
public class APIException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Fixed at construction and read through getErrorCode.
     */
    private final int errorCode;

    public APIException( int code ) {
        super( "error code " + code );
        this.errorCode = code;
    }

    public APIException( int code, String msg ) {
        super( msg );
        this.errorCode = code;
    }

    public APIException( int code, Throwable cause ) {
        super( cause );
        this.errorCode = code;
    }

    public APIException( int code, String msg, Throwable cause ) {
        super( msg, cause );
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
