/*
 * Loads configuration objects from an XML file or from the JVM system properties.
 */
package com.zallenor.utils;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.SystemConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * Loads configurations.
 */
public class ConfigUtils {
    public static Configuration loadXML( String path ) {
        try {
            return new XMLConfiguration( path );
        } catch ( ConfigurationException e ) {
            // A file that cannot be loaded becomes an unchecked IllegalArgumentException naming
            // the path, so callers need no checked handling.
            throw new IllegalArgumentException( StringUtils.objcat( "unable to load ", path ), e );
        }
    }

    public static Configuration getSystemProperties() {
        // Each call returns a new view over the JVM system properties.
        return new SystemConfiguration();
    }
}
