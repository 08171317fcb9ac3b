package com.torsalor.login;

/**
 * Receives the account's access token, or null when none could be had.
 */
public interface TokenListener {
	void onToken(String token);
}
