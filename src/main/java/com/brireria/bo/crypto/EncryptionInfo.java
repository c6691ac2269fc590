/*
 * Adds encrypt and decrypt operations, both working on the text passed to the constructor.
 */
package com.brireria.bo.crypto;

public abstract class EncryptionInfo extends AbstractString {
	
	public EncryptionInfo(String orig){
		super(orig);
	}
	
	public abstract String encrypt() throws Exception; 
	
	public abstract String decrypt() throws Exception;
}
