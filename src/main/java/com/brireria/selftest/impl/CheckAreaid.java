/*
 * Compares the areaid request parameter with the value given at construction and records the
 * result as the check's message.
 */
package com.brireria.selftest.impl;

import com.brireria.selftest.SelfTestCheck;

import java.util.HashMap;

public class CheckAreaid extends SelfTestCheck {

    private String actual;

    public CheckAreaid() {
        setName("CheckAreaid");
    }

    public CheckAreaid(String actual) {
        this();
        this.actual = actual;
    }

    @Override
    public boolean runcheck(HashMap<String, String> parameter) throws Exception {
        String expected=null;
        // A missing areaid returns false and leaves the message "skipped". Otherwise the method
        // returns true whether or not the ids match, so a mismatch shows only in the message.
        if ((expected = parameter.get("areaid")) == null) {
            setMessage("skipped");
            return false;
        }
        // A null actual value always counts as a mismatch.
        boolean check = expected != null && actual != null && expected.equals(actual);
        setMessage(check ? "ok" : "expected areaid " + expected + " is not equals actual areaid " + actual);
        return true;
    }

    @Override
    public void finish() {
    }
}
