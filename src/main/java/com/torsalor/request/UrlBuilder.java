/*
 * Builds relative query strings that start with "?" and carry no host, for list, stream, search
 * and error requests. Each one ends with commonParams. commonParams adds app and device fields,
 * the current Unix time in seconds, and a token that is the MD5 of that time text. Only the search
 * text and some config fields are percent-encoded; other arguments are joined as given.
 */
package com.torsalor.request;

import com.torsalor.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlBuilder {

	public static String tag = "TAG_URL_PROVIDER";
	
	// gets movies url
	public static String movieListUrl(String genreId, String filter, String page, String total) {
		
		// The filter argument is sent as sort and genreId as filter.
		String url = "?select=main&type=movie&page=" + page + "&total=" + total + "&sort=" + filter + "&filter=" + genreId + "&" + commonParams();
		
		return url;
	}
	
	// for tv show list
	public static String tvShowListUrl(String genreId, String filter, String page, String total) {
		
		String url = "?select=main&type=tvshow&page=" + page + "&total=" + total + "&sort=" + filter + "&filter=" + genreId + "&" + commonParams();
		
		return url;
	}

	// for stream
	public static String streamUrl(String id, String catId) {
		
		String url = "?select=stream&id=" + id + "&cataid=" + catId + "&" + commonParams();
		
		return url;
	}

	// for search
	public static String searchUrl(String queryStr, String page, String total) {
		
		try {
			String title = URLEncoder.encode(queryStr, "UTF-8");
			
			String url = "?select=search&q=" + title + "&page=" + page + "&total=" + total + "&" + commonParams();
			
			return url;
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Reached only if UTF-8 encoding is unsupported.
		return null;
	}
	
	// for report error
	public static String errorUrl(String passedUrl) {
		
		// passedUrl is inserted without encoding.
		String url = "?select=error&id=" + passedUrl + "&" + commonParams();
		
		return url;
	}

	private static String commonParams() {
		
		// the first ten digits of the millisecond clock are the time in seconds
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		// The token is md5Hex of the same ten-digit string sent as time, so both values change
		// once per second.
		String token = AppUtils.md5Hex(time);
		
		String params = "";
		
		try {
			params += "os=android";
			params += "&version=" + AppConfig.versionName;
			params += "&versioncode=" + AppConfig.versionCode.toString();
			params += "&extra_1=" + AppConfig.extra1.toString();
			params += "&deviceid=" + AppConfig.deviceId.toString();
			params += "&extra_3=" + AppConfig.extra3.toString();
			params += "&extra_4=" + URLEncoder.encode(AppConfig.extra4.toString(), "UTF-8");
			params += "&extra_5=" + URLEncoder.encode(AppConfig.extra5, "UTF-8");
			params += "&token=" + token;
			params += "&time=" + time;
			params += "&devicename=" + URLEncoder.encode(AppConfig.deviceName, "UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a null config field, discards all common params instead of
			// keeping the pairs built so far.
			params = "";
		}
		
		return params;
	}

}
