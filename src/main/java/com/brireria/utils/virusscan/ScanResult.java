package com.brireria.utils.virusscan;

import java.util.Properties;
import java.util.TreeSet;

/**
 * What a scanner found in a file: clean or not, and properties such as "content", what the scanner
 * printed about the file.
 */
public class ScanResult {
    private final boolean clean;
    private final Properties properties;

    public ScanResult( boolean clean, Properties properties ) {
        this.clean = clean;
        this.properties = properties;
    }

    public boolean isClean() {
        return clean;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * "clean=true" or "clean=false", then one line "name=value" per property.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder( "clean=" ).append( clean );
        if ( properties != null ) {
            // The names are sorted so the output is stable. For example
            // "clean=false\ncontent=Found\n". Null properties give "clean=true\n".
            for ( String name : new TreeSet<String>( properties.stringPropertyNames() ) ) {
                sb.append( '\n' ).append( name ).append( '=' ).append( properties.getProperty( name ) );
            }
        }
        return sb.append( '\n' ).toString();
    }
}
