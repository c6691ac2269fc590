package com.brireria.selftest;

import java.util.HashMap;

/**
 * One check of a self-test. It is named after what it checks, and its message says "ok" or gives the
 * error.
 */
public abstract class SelfTestCheck {

    private String name;

    private String message;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null until a check sets it, so read it only after runcheck.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Runs the check with the request's parameters.
     *
     * @return true when the check ran, false when it was skipped
     */
    public abstract boolean runcheck(HashMap<String, String> parameter) throws Exception;

    /**
     * Releases what the check holds.
     */
    public abstract void finish();
}
