package com.torsalor.data;

/**
 * Receives the decrypted response, which may be null.
 */
public interface ResultCallback {
	/**
	 * This is callback of data when HTTP request is executed
	 */
	public void onResult(String result);
}
