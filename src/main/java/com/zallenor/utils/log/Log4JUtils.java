/*
 * Returns log4j loggers by name; the same name gives the same logger.
 */
package com.zallenor.utils.log;

import org.apache.log4j.Logger;

/**
 * log4j helpers.
 */
public class Log4JUtils {
    public static Logger getLogger( String name ) {
        return Logger.getLogger( name );
    }
}
