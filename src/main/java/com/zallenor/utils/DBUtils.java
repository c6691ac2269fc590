/*
 * Opens JDBC connections through DriverManager and closes connections, statements and result sets.
 * The close methods skip null; the quiet forms also swallow SQLException.
 */
package com.zallenor.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC helpers; every close ignores null.
 */
public class DBUtils {
    public static Connection getConnectionFromDriverManager( String url ) throws SQLException {
        // Uses whichever driver registered with DriverManager accepts the URL.
        return DriverManager.getConnection( url );
    }

    public static void close( Connection conn ) throws SQLException {
        if ( conn != null ) conn.close();
    }

    public static void close( Statement stmt ) throws SQLException {
        if ( stmt != null ) stmt.close();
    }

    public static void closeQuietly( Connection conn ) {
        try {
            close( conn );
        } catch ( SQLException e ) {
            // nothing to do on close
        }
    }

    /**
     * The result set is closed before its statement, and each close has its own try, so a failed
     * result-set close still lets the statement close.
     */
    public static void closeQuietly( Statement stmt, ResultSet rset ) {
        try {
            if ( rset != null ) rset.close();
        } catch ( SQLException e ) {
            // nothing to do on close
        }
        try {
            close( stmt );
        } catch ( SQLException e ) {
            // nothing to do on close
        }
    }
}
