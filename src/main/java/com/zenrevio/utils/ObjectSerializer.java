/*
 * Turns a Serializable into Base64 text of its Java serialization bytes, and turns that text back
 * into an object. serialize wraps write failures in IllegalArgumentException; deserialize reports
 * every failure as IOException.
 */
package com.zenrevio.utils;

import com.zenrevio.base64.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Turns a serializable object into text that fits in the preferences, and back. */
public class ObjectSerializer {

	public static String serialize(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return Base64.encodeBase64String(bytes.toByteArray());
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static Object deserialize(String text) throws IOException {
		// null or empty text means nothing was stored, so null is returned rather than an error.
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decodeBase64(text)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
