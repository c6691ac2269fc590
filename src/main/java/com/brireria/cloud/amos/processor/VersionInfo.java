/*
 * Immutable pair of a processor's name and version; toString joins them with one space, e.g.
 * "PhotoResize 1.0.0".
 */
package com.brireria.cloud.amos.processor;

/**
 * The name and version of a processor.
 */
public class VersionInfo {
    private final String name;
    private final String version;

    public VersionInfo( String name, String version ) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return name + " " + version;
    }
}
