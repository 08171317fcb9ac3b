package com.torsalor.model;

/**
 * Ad defaults set by UIApplication, replaced by the remote config, with the counters that
 * AdsUtils keeps; and the update and message parts of the remote config.
 */
public final class AdSettings {
	public boolean fullAdEnabled;
	public boolean playerAdEnabled;
	public boolean bannerEnabled;
	public String fullAdKey;
	public String playerAdKey;
	public String bannerKey;
	public String bannerAppId;
	public String adPid;
	// full-screen ads wait for adInterval openings, player ads for adFrequency plays
	public int adInterval;
	public int adFrequency;
	// 1 is AdMob, any other value StartApp
	public int fullAdMode;
	public int playerAdMode;
	public int bannerProvider;
	public int fullAdCount;
	public int playerAdCount;

	public boolean hasNewVersion;
	public String apkUrl;
	public String updateMessage;
	public String updateVersion;
	public String messageId;
	public String messageTitle;
	public String messageText;
	public String messageLink;
}
