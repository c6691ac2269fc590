package com.brireria.version.server;

/**
 * The version constants of the server side; the self-test servlets implement it and read none yet.
 */
public interface VersionConstants {
}
