/*
 * Joins values into strings and reads booleans from text.
 */
package com.zallenor.utils;

/**
 * String helpers.
 */
public class StringUtils {
    public static String objcat( Object... objs ) {
        StringBuilder sb = new StringBuilder();
        for ( Object obj : objs ) {
            // String.valueOf writes null as "null", so objcat("a", null) gives "anull".
            sb.append( String.valueOf( obj ) );
        }
        return sb.toString();
    }

    public static String strcat( CharSequence... strs ) {
        StringBuilder sb = new StringBuilder();
        for ( CharSequence str : strs ) {
            // StringBuilder.append of a null CharSequence also appends "null".
            sb.append( str );
        }
        return sb.toString();
    }

    /**
     * "true", in any case, is true; anything else is false.
     */
    public static boolean toBoolean( String str ) {
        return str != null && "true".equalsIgnoreCase( str.trim() );
    }
}
