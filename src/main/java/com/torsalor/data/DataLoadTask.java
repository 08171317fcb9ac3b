package com.torsalor.data;

import android.os.AsyncTask;

import com.torsalor.config.AppConfig;
import com.torsalor.request.Crypto;
import com.torsalor.request.HttpClient;
import com.torsalor.ui.UIApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Raw AsyncTask: the url passed to execute is ignored, and requests always go to AppConfig.myUrl.
 */
public final class DataLoadTask extends AsyncTask {
	private UIApplication app;
	private ResultCallback resultCallback;
	private LoaderCallback callback;
	private ArrayList<NameValuePair> params;
	private String url;

	@Override
	protected final Object doInBackground(Object... params1) {
		return fetchData();
	}

	/**
	 * Runs on the main thread; a null result is passed on to the callback, and any exception it
	 * throws is printed.
	 */
	protected final void onPostExecute(Object result) {
		try {
			callback.onLoaded(resultCallback, (String) result);
			super.onPostExecute(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DataLoadTask(ResultCallback resultCallback, LoaderCallback callback,
			UIApplication app, ArrayList<NameValuePair> params) {
		this.resultCallback = resultCallback;
		this.callback = callback;
		this.app = app;
		this.params = params;
	}

	private String fetchData() {
		String data = null;
		HttpClient httpclient = new HttpClient();
		// The response is decrypted with the key from the application's key store; null is
		// returned when there is no response or decryption fails.
		String response = httpclient.request(AppConfig.myUrl, 2, params);

		try {
			if (response != null) {
				data = Crypto.decryptWithKey(response,
						app.keyStore.buildSecretKey());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
