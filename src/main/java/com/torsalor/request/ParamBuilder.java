package com.torsalor.request;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.torsalor.config.AppConfig;

/**
 * Builds the same request fields as UrlBuilder, but as name/value pairs for a form body.
 */
public final class ParamBuilder {

	public static String tag = "TAG_URL_PROVIDER";
	
	// for movie list
	public static void fillMovieParams(String filter, String genreName, String page, String total, ArrayList<NameValuePair> params) {
		
		// Each fill method clears the list first, so a reused list never keeps pairs from an
		// earlier request.
		params.clear();
		params.add(new BasicNameValuePair("select", "main"));
		params.add(new BasicNameValuePair("type", "movie"));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("total", total));
		// In the list requests, "sort" gets genreName and "filter" gets the filter argument.
		params.add(new BasicNameValuePair("sort", genreName));
		params.add(new BasicNameValuePair("filter", filter));
		
		addCommonParams(params);
	}
	
	// for tv show list
	public static void fillTvShowParams(String filter, String genreName, String page, String total, ArrayList<NameValuePair> params) {
		
		params.clear();
		params.add(new BasicNameValuePair("select", "main"));
		params.add(new BasicNameValuePair("type", "tvshow"));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("total", total));
		params.add(new BasicNameValuePair("sort", genreName));
		params.add(new BasicNameValuePair("filter", filter));
		
		addCommonParams(params);
	}

	// for detail
	public static void fillDetailParams(String id, ArrayList<NameValuePair> params) {
		
		params.clear();
		params.add(new BasicNameValuePair("select", "detail"));
		params.add(new BasicNameValuePair("id", id));
		
		addCommonParams(params);
	}

	// for stream
	public static void fillStreamParams(String id, String catId, ArrayList<NameValuePair> params) {
		
		params.clear();
		params.add(new BasicNameValuePair("select", "stream"));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("cataid", catId));
		
		addCommonParams(params);
	}

	// for search
	public static void fillSearchParams(String queryStr, String page, String total, ArrayList<NameValuePair> params) {
		
		params.clear();
		
		params.add(new BasicNameValuePair("select", "search"));
		// The form body encodes the text, so it goes as typed.
		params.add(new BasicNameValuePair("q", "" + queryStr));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("total", total));
		
		addCommonParams(params);
	}

	// for getting configurations
	public static void fillConfigParams(ArrayList<NameValuePair> params) {
		
		params.clear();
		params.add(new BasicNameValuePair("select", "config"));
		
		addCommonParams(params);
	}
	
	/**
	 * Unlike UrlBuilder, no token or time is added here. Pairs added before an exception stay in
	 * the list, so a failure can leave a partial set. Nothing is percent-encoded here; the form body
	 * encodes every value.
	 */
	private static void addCommonParams(ArrayList<NameValuePair> params) {
		
		try {
			params.add(new BasicNameValuePair("os", "android"));
			params.add(new BasicNameValuePair("version", AppConfig.versionName.toString()));
			params.add(new BasicNameValuePair("versioncode", AppConfig.versionCode.toString()));
			params.add(new BasicNameValuePair("extra_1", AppConfig.extra1));
			params.add(new BasicNameValuePair("deviceid", AppConfig.deviceId));
			params.add(new BasicNameValuePair("devicename", AppConfig.deviceName));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
