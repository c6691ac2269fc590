/*
 * Checks that the database is reachable by running select 1 through CheckDB.
 */
package com.brireria.selftest.impl;

public class CheckDBConnection extends CheckDB {

    public CheckDBConnection() {
        setName("CheckDBConnection");
    }

    @Override
    public String getQuerySQL() {
        return "select 1";
    }

}
