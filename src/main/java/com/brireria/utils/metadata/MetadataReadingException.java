package com.brireria.utils.metadata;

/**
 * The metadata of a file could not be read from its content.
 */
public class MetadataReadingException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The message is usually the cause's and may be null.
     */
    public MetadataReadingException( String msg, Throwable cause ) {
        super( msg, cause );
    }
}
