package com.zallenor.http.api;

/**
 * The processors' exception; its code is one of {@link ReturnCode}.
 */
public class RestAPIException extends APIException {
    private static final long serialVersionUID = 1L;

    /**
     * There is no code-only constructor, so every processor error carries a message or a cause.
     */
    public RestAPIException( int code, String msg ) {
        super( code, msg );
    }

    public RestAPIException( int code, Throwable cause ) {
        super( code, cause );
    }

    public RestAPIException( int code, String msg, Throwable cause ) {
        super( code, msg, cause );
    }
}
