/*
 * Checked exception with no members of its own, so only the default constructor exists.
 */
package com.brireria.encryptlib.base64;

public class DecoderException extends Exception {

}
