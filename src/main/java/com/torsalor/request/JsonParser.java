/*
 * Turns the server's decrypted JSON into app state and models. parseConfig writes the remote
 * config into the application's AdSettings and AppConfig, parseCategories builds a page of titles,
 * and parseMovieDetail builds a title's videos and text. decryptLink takes a stream answer's link
 * and decrypts it with the key that app.keyStore builds. The list parser gives null on any error,
 * while the detail parser keeps whatever it read before the error.
 */
package com.torsalor.request;

import com.torsalor.config.AppConfig;
import com.torsalor.model.AdSettings;
import com.torsalor.model.Category;
import com.torsalor.model.CategoryPage;
import com.torsalor.model.Film;
import com.torsalor.model.MovieDetail;
import com.torsalor.ui.UIApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the content server's decrypted answers.
 */
public final class JsonParser {

	/**
	 * Fields the config leaves out keep their current values; an unreadable config changes
	 * nothing.
	 */
	public static void parseConfig(String json, UIApplication app) {
		try {
			JSONObject config = new JSONObject(json);
			AdSettings ads = app.adSettings;
			// Each ad value falls back to its current one, so a config without ad_interval leaves
			// the interval UIApplication set.
			ads.fullAdEnabled = config.optBoolean("full_ad_enabled", ads.fullAdEnabled);
			ads.playerAdEnabled = config.optBoolean("player_ad_enabled", ads.playerAdEnabled);
			ads.bannerEnabled = config.optBoolean("banner_enabled", ads.bannerEnabled);
			ads.adInterval = config.optInt("ad_interval", ads.adInterval);
			ads.adFrequency = config.optInt("ad_frequency", ads.adFrequency);
			ads.fullAdMode = config.optInt("full_ad_mode", ads.fullAdMode);
			ads.playerAdMode = config.optInt("player_ad_mode", ads.playerAdMode);
			ads.bannerProvider = config.optInt("banner_provider", ads.bannerProvider);
			ads.fullAdKey = config.optString("full_ad_key", ads.fullAdKey);
			ads.playerAdKey = config.optString("player_ad_key", ads.playerAdKey);
			ads.bannerKey = config.optString("banner_key", ads.bannerKey);
			ads.bannerAppId = config.optString("banner_app_id", ads.bannerAppId);
			ads.adPid = config.optString("ad_pid", ads.adPid);

			AppConfig.shareLink = config.optString("share_link", AppConfig.shareLink);
			// Unlike the ad values, the package, message and update fields are reset on each
			// parse: missing keys give null for the packages and message_id, and empty text for
			// the rest.
			AppConfig.oldPackage = config.optString("old_package", null);
			AppConfig.newPackage = config.optString("new_package", null);

			ads.messageId = config.optString("message_id", null);
			ads.messageTitle = config.optString("message_title", "");
			ads.messageText = config.optString("message_text", "");
			ads.messageLink = config.optString("message_link", "");

			ads.updateVersion = config.optString("version_name", "");
			ads.updateMessage = config.optString("update_message", "");
			ads.apkUrl = config.optString("apk_url", "");
			// True only when the local versionCode passes isNumeric and the config's version_code
			// is larger: local 11 with version_code 12 gives true, and a missing version_code
			// counts as 0.
			ads.hasNewVersion = AppUtils.isNumeric(AppConfig.versionCode)
					&& config.optInt("version_code", 0) > Integer.parseInt(AppConfig.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when the answer can't be read.
	 */
	public static CategoryPage parseCategories(String json) {
		try {
			JSONObject answer = new JSONObject(json);
			CategoryPage page = new CategoryPage();
			// page_count, total, items and each item's id and name are required; if any one is
			// missing, the parse ends in the catch and returns null, while a missing image gives
			// empty text.
			page.pageCount = answer.getInt("page_count");
			page.totalRecords = answer.getInt("total");
			page.categories = new ArrayList<Category>();
			JSONArray items = answer.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Category category = new Category();
				category.setCatalogId(item.getString("id"));
				category.setCatalogName(item.getString("name"));
				category.setCatalogIcon(item.optString("image"));
				page.categories.add(category);
			}
			return page;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Never null; films stays null when the answer has no videos or can't be read.
	 */
	public static MovieDetail parseMovieDetail(String json) {
		MovieDetail detail = new MovieDetail();
		try {
			JSONObject answer = new JSONObject(json);
			detail.info = answer.optString("info");
			detail.description = answer.optString("description");
			// info and description are already set, as empty text when absent, before videos is
			// required. A missing videos key, a video without id or name, or an empty array all
			// leave films null.
			JSONArray videos = answer.getJSONArray("videos");
			ArrayList<Film> films = new ArrayList<Film>();
			for (int i = 0; i < videos.length(); i++) {
				JSONObject video = videos.getJSONObject(i);
				films.add(new Film(video.getString("id"), video.getString("name")));
			}
			if (!films.isEmpty()) {
				detail.films = films;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * The stream answer's link, decrypted with the key store's key: "label#url#label#url", or
	 * null.
	 */
	public static String decryptLink(String json, UIApplication app) {
		try {
			String link = new JSONObject(json).getString("link");
			// A missing link and a failed Base64 or AES decryption both end in null.
			return Crypto.decryptWithKey(link, app.keyStore.buildSecretKey());
		} catch (Exception e) {
			return null;
		}
	}
}
