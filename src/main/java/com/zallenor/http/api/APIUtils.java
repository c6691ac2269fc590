package com.zallenor.http.api;

/**
 * Plain text of the values written into API documents; numbers and booleans come boxed.
 */
public class APIUtils {
    public static String toString( Object value ) {
        // null gives the text "null", not an empty string.
        return String.valueOf( value );
    }
}
