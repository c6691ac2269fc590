package com.brireria.selftest;

import java.sql.Connection;

/**
 * Hands a database check the connection it tests.
 */
public interface DBResouce {

    /**
     * Any failure to connect is thrown as it is to the caller.
     */
    Connection getConnection() throws Exception;
}
