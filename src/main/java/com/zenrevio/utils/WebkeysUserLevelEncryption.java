/*
 * Encrypts strings with AES under a key built from the text of Utils.USER_LEVEL and Base64-encodes
 * the result; decryption runs the same steps in reverse. One lazily created instance holds the key
 * and a single Cipher that encrypt and decrypt share, and each call re-initialises the Cipher to
 * its own mode first.
 */
package com.zenrevio.utils;

import com.zenrevio.base64.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WebkeysUserLevelEncryption 
{
	private Cipher cipher;
	private SecretKeySpec skeySpec; 
	private static WebkeysUserLevelEncryption instance = null;
	public static WebkeysUserLevelEncryption getInstance() throws Exception
	{
		// Returns null when USER_LEVEL is blank and no instance has been created yet.
		if(!Utils.isBlank(Utils.USER_LEVEL))
			if(instance == null)
				instance = new WebkeysUserLevelEncryption();
		return instance;
	}
	
	private WebkeysUserLevelEncryption() throws Exception
	{
		String webkeysMasterKey = Utils.USER_LEVEL;
		byte[] keyBytes = webkeysMasterKey.getBytes();
		// Cipher.init later rejects this key unless these bytes number 16, 24 or 32.
		skeySpec= new SecretKeySpec(keyBytes, "AES");
		cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
	}
	
	public String encrypt(String data) throws Exception
	{
	    byte[] plainText = data.getBytes("utf-8");
	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	    byte[] cipherText = cipher.doFinal(plainText);
	    String encoded = Base64.encodeBase64String(cipherText);
	    return encoded;
	}
	
	public String decrypt(String encryptedAndEncodedString) throws Exception
	{
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] cipherText = Base64.decodeBase64(encryptedAndEncodedString);
	    byte[] newPlainText = cipher.doFinal(cipherText);
	    String decodedAndDecryptedString = new String(newPlainText);
	    return decodedAndDecryptedString;
	}	
}
