package com.zallenor.http.api;

/**
 * Plain text of the values written into API documents.
 */
public class APIUtils {
    public static String toString( int value ) {
        return Integer.toString( value );
    }

    public static String toString( long value ) {
        return Long.toString( value );
    }

    public static String toString( boolean value ) {
        return value ? "true" : "false";
    }

    public static String toString( Object value ) {
        return String.valueOf( value );
    }
}
