package com.torsalor.model;

import com.torsalor.request.AppUtils;

/**
 * The account name and token that the key of the server's answers is made from.
 */
public final class Session {
	private String accountName;
	private String accountToken;

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountToken(String accountToken) {
		this.accountToken = accountToken;
	}

	public String getAccountToken() {
		return accountToken;
	}

	public String buildSecretKey() {
		return AppUtils.md5Hex(accountName + ":" + accountToken);
	}
}
