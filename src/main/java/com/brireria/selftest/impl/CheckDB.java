/*
 * Runs a subclass-supplied query and reports ok when it executes without throwing. The connection
 * comes from setConn or, when a DBResouce is set, freshly from that resource on each run; finish
 * closes whichever connection is held and clears it.
 */
package com.brireria.selftest.impl;

import com.brireria.selftest.DBResouce;
import com.brireria.selftest.SelfTestCheck;
import com.zallenor.utils.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public abstract class CheckDB extends SelfTestCheck {

    private Connection conn;

    private DBResouce dbResouce;

    public CheckDB() {
        setMessage("init");
    }

    public void setConn(Connection conn) {
        this.conn = conn;
    }

    public void setDbResouce(DBResouce dbResouce) {
        this.dbResouce = dbResouce;
    }

    public abstract String getQuerySQL();

    @SuppressWarnings("resource")
    @Override
    public boolean runcheck(HashMap<String, String> parameter) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rset = null;
        // When a resource is set, it takes priority and replaces any connection passed to setConn.
        // With neither set, conn is null and prepareStatement below fails.
        if (dbResouce != null) {
            conn = dbResouce.getConnection();
        }
        try {
            stmt = conn.prepareStatement(getQuerySQL());
            rset = stmt.executeQuery();
            setMessage("ok");
        } finally {
            // Only the statement and result set are closed here; the connection stays open until
            // finish.
            DBUtils.closeQuietly(stmt, rset);
        }
        // Query failures propagate as exceptions instead of producing false.
        return true;
    }

    @Override
    public void finish() {
        DBUtils.closeQuietly(conn);
        conn = null;
    }

}
