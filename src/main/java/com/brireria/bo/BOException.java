/*
 * Checked exception type that adds no fields, constructors or methods of its own.
 */
package com.brireria.bo;

public class BOException extends Exception {

}
