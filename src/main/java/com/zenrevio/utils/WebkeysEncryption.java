/*
 * Encrypts and decrypts strings with AES under one fixed key and carries the cipher text as
 * Base64. getInstance builds a single shared instance on first use. Both methods reuse its one
 * Cipher and re-initialise it on each call.
 */
package com.zenrevio.utils;

import com.zenrevio.base64.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WebkeysEncryption 
{
	// the app's own key for the reward passwords it stores
	private static final String WEBKEYS_MASTER_KEY = "zenrevioWebkeys1";

	private Cipher cipher;
	private SecretKeySpec skeySpec; 
	private static WebkeysEncryption instance = null;
	public static WebkeysEncryption getInstance() throws Exception
	{
		if(instance == null)
			instance = new WebkeysEncryption();
		return instance;
	}
	
	private WebkeysEncryption() throws Exception
	{
		byte[] keyBytes = WEBKEYS_MASTER_KEY.getBytes();
		skeySpec= new SecretKeySpec(keyBytes, "AES");
		// PKCS7 padding fills the plaintext out to 16-byte blocks, so 5 bytes of text become 16
		// bytes of cipher text.
		cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
	}
	
	public String encrypt(String data) throws Exception
	{
	    byte[] plainText = data.getBytes("utf-8");
	    // The mode is set before each doFinal because the same cipher serves both directions.
	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	    byte[] cipherText = cipher.doFinal(plainText);
	    return Base64.encodeBase64String(cipherText);
	}
	
	public String decrypt(String encryptedAndEncodedString) throws Exception
	{
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] cipherText = Base64.decodeBase64(encryptedAndEncodedString);
	    byte[] newPlainText = cipher.doFinal(cipherText);
	    // Decoding as UTF-8 matches the getBytes("utf-8") in encrypt.
	    return new String(newPlainText, "utf-8");
	}	
}
