package com.zenrevio.base64;

/** Base64 text of binary data, as the encryption and the serializer store it. */
public class Base64 {

	public static String encodeBase64String(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decodeBase64(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
