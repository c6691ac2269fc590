/*
 * Checked exception created either empty or wrapping an underlying cause.
 */
package com.brireria.encryptlib.utils;

public class CryptoException extends Exception {

    public CryptoException() {
        super();
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
