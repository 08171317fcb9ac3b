package com.torsalor.config;

/**
 * Values filled once per process by UIApplication and HomeActivity and read by the request
 * builders and screens; the chosen account, the grid icon height and the values of the remote
 * config.
 */
public final class AppConfig {
	public static final String PLAYER_ERROR = "Player error";
	public static String analyticsCategory = "Video";
	// The account used when none has been chosen yet; empty makes LoginManager offer the chooser.
	public static String defaultMail = "";

	public static String myUrl;
	public static String bannerAdId;
	public static String fullAdId;
	public static int bannerHeight;

	public static String packageHash;
	public static String signatureHash;
	public static String deviceName;
	public static String deviceId;
	public static String androidId;
	public static String countryCode;
	public static String networkCountry;
	public static String versionCode;
	public static String versionName;

	// Request values set by HttpClient.initSecurityKeys
	public static String extra1 = "";
	public static String extra3 = "";
	public static String extra4 = "";
	public static String extra5 = "";
	public static String tokenPrefix = "";

	public static String accountName;
	public static int iconHeight;
	public static String shareLink = "";
	public static String oldPackage;
	public static String newPackage;
}
