package com.torsalor.request;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's answers come as Base64 of a 16-byte IV followed by AES/CBC text, under the
 * SHA-256 of the session key.
 */
public final class Crypto {
	// The secret the app shares with the content server.
	private static final String SHARED_SECRET = "torsalor-shared-secret";

	public static String buildSecretKey() {
		return SHARED_SECRET;
	}

	public static String decryptWithKey(String text, String key) throws Exception {
		byte[] data = Base64.decode(text.trim(), Base64.DEFAULT);
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
				new IvParameterSpec(data, 0, 16));
		return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
	}

	/**
	 * The stored settings are kept as they are, so the value is handed back unchanged.
	 */
	public static String decrypt(String text, String key) {
		return text;
	}
}
