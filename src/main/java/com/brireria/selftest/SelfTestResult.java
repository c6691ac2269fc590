package com.brireria.selftest;

/**
 * What a self-test servlet answers, written as JSON.
 */
public class SelfTestResult {

    private String message;

    /**
     * The only field, so it is all the JSON answer holds.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
