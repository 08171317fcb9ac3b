package com.torsalor.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

/**
 * Gets an access token for the chosen account from the device's AccountManager. Without a chosen
 * account, or with one the device lacks, it starts the account chooser with request code 1000,
 * which the calling screen answers in onActivityResult.
 */
public final class LoginManager {
	public static final int REQUEST_CHOOSE_ACCOUNT = 1000;
	public static final String ACCOUNT_TYPE = "com.google";
	public static final String TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/userinfo.email";

	private static LoginManager instance;
	private TokenRequest pending;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void requestToken(String accountName, TokenListener listener, Activity activity) {
		AccountManager manager = AccountManager.get(activity);
		Account account = null;
		for (Account candidate : manager.getAccountsByType(ACCOUNT_TYPE)) {
			if (candidate.name.equals(accountName)) {
				account = candidate;
			}
		}
		if (account == null) {
			activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
					new String[] { ACCOUNT_TYPE }, null, null, null, null), REQUEST_CHOOSE_ACCOUNT);
			return;
		}
		pending = new TokenRequest(listener);
		manager.getAuthToken(account, TOKEN_TYPE, null, activity, pending, null);
	}

	/**
	 * The pending request no longer reaches its listener.
	 */
	public void cancel() {
		if (pending != null) {
			pending.cancelled = true;
		}
	}

	private static final class TokenRequest implements AccountManagerCallback<Bundle> {
		final TokenListener listener;
		boolean cancelled;

		TokenRequest(TokenListener listener) {
			this.listener = listener;
		}

		@Override
		public void run(AccountManagerFuture<Bundle> future) {
			if (cancelled) {
				return;
			}
			String token = null;
			try {
				token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
			} catch (Exception e) {
				e.printStackTrace();
			}
			listener.onToken(token);
		}
	}
}
