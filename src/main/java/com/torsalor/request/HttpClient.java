/*
 * Sends requests over HttpURLConnection with 15-second connect and read timeouts. request posts a
 * URL-encoded form and httpGet a plain GET, and both go through open and readBody, which turn any
 * failure or non-200 status into null and always disconnect. initSecurityKeys copies device values
 * into AppConfig, storing null as empty text.
 */
package com.torsalor.request;

import com.torsalor.config.AppConfig;
import com.torsalor.ui.UIApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Blocking requests to the content server; run off the main thread.
 */
public final class HttpClient {
	private static final int TIMEOUT = 15000;

	/**
	 * Posts the pairs as a form and gives the body, or null on any failure.
	 */
	public String request(String url, int method, ArrayList<NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Each name and value is URL-encoded in UTF-8 and the pairs are joined with &. For
				// example, the pairs (select, list) and (page, 2) give select=list&page=2, and a
				// space becomes +.
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
			}
			HttpURLConnection connection = open(url);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return readBody(connection);
		} catch (Exception e) {
			return null;
		}
	}

	public static String httpGet(String url) {
		try {
			return readBody(open(url));
		} catch (Exception e) {
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	private static String readBody(HttpURLConnection connection) throws Exception {
		try {
			// Any status other than 200 gives null without reading the body; the finally block
			// still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the stream 4096 bytes at a time until read returns -1, then decodes the whole
			// body as UTF-8.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Sets the values every request carries from the device values UIApplication has computed.
	 */
	public void initSecurityKeys(UIApplication app) {
		// Because valueOf maps null to empty text, none of these request values is null
		// afterwards, even when UIApplication left a device value unset.
		AppConfig.extra1 = valueOf(AppConfig.packageHash);
		AppConfig.extra3 = valueOf(AppConfig.signatureHash);
		AppConfig.extra4 = valueOf(AppConfig.countryCode);
		AppConfig.extra5 = valueOf(AppConfig.networkCountry);
		AppConfig.tokenPrefix = valueOf(AppConfig.androidId);
	}

	private static String valueOf(String value) {
		return value == null ? "" : value;
	}
}
