package com.zallenor.utils;

/**
 * String helpers.
 */
public class StringUtils {
    public static String objcat( Object... objs ) {
        StringBuilder sb = new StringBuilder();
        for ( Object obj : objs ) {
            sb.append( String.valueOf( obj ) );
        }
        return sb.toString();
    }

    public static String strcat( CharSequence... strs ) {
        StringBuilder sb = new StringBuilder();
        for ( CharSequence str : strs ) {
            sb.append( str );
        }
        return sb.toString();
    }

    /**
     * "true", "yes", "on" and "1", in any case, are true; anything else is false.
     */
    public static boolean toBoolean( String str ) {
        if ( str == null ) return false;
        String s = str.trim().toLowerCase();
        return "true".equals( s ) || "yes".equals( s ) || "on".equals( s ) || "1".equals( s );
    }
}
