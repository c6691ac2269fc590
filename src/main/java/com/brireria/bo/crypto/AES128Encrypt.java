/*
 * Encrypts or decrypts the text held by the base class, depending on which method is called.
 * encrypt treats that text as plain text and returns Base64, while decrypt treats it as Base64 and
 * returns plain text. Both build their key from the PUBLIC_KEY constant, so a value only decrypts
 * with the same constant. Splitting text into pieces is handed to NormalSplit.
 */
package com.brireria.bo.crypto;

import java.security.Key;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES-128 encryption of a string with a fixed key; the cipher text is Base64 encoded.
 */
public class AES128Encrypt extends EncryptionInfo {

	private static final String ALGO = "AES";
	private static final String PUBLIC_KEY = "REPLACE_WITH_KEY";	
	
	public AES128Encrypt(String orig) {
		super(orig);
	}

	@Override
	public String encrypt() throws Exception {
		String encryptedValue = "";
		try{
			// Cipher.getInstance("AES") uses the provider's default mode and padding, so encrypt
			// and decrypt must keep the same transformation string to round-trip.
			Cipher cipher = Cipher.getInstance(ALGO);
			cipher.init(Cipher.ENCRYPT_MODE, generatePublicKey());
			// UTF-8 is used here and in decrypt, so non-ASCII text comes back unchanged.
			byte[] publicEncVal = cipher.doFinal(super.getOrig().getBytes("UTF-8"));
			encryptedValue = Base64.encodeBase64String(publicEncVal);
		}catch(Exception e){
			throw e;
		}
		return encryptedValue;
	}
	

	@Override
	public String decrypt() throws Exception {
		String decryptedValue = "";
		try{
			Cipher cipher = Cipher.getInstance(ALGO);   		
			// The held text is expected to be the Base64 output of encrypt.
			byte[] decordedValue = Base64.decodeBase64(super.getOrig());
	   		
			cipher.init(Cipher.DECRYPT_MODE, generatePublicKey());
	   		byte[] decPublicValue = cipher.doFinal(decordedValue);
	   		
	   		decryptedValue = new String(decPublicValue, "UTF-8");
		}catch(Exception e){
			throw e;
		}
			
		return decryptedValue;
	}

	@Override
	protected List<String> trunk(String doc, int range) {
		// A new NormalSplit is made on each call; it keeps no state between calls.
		AbstractTextSplit text = new NormalSplit();
		return text.split(doc, range);
	}
	
	private Key generatePrivateKey() throws Exception{
		Key key = new SecretKeySpec(super.getKey().getBytes(), ALGO);
		return key;
	}
	
	private Key generatePublicKey() throws Exception{
		// The key bytes come from String.getBytes() with the platform charset. SecretKeySpec
		// accepts any length, but cipher.init throws InvalidKeyException unless the key is 16, 24
		// or 32 bytes.
		Key key = new SecretKeySpec(PUBLIC_KEY.getBytes(), ALGO);
		return key;
	}

}
