package com.torsalor.config;

/**
 * The chosen account, the grid icon height and the values of the remote config.
 */
public final class AppConfig2 {
	public static String linkBase;
	public static int startIndex;
	public static String shareLink = "";
	public static String oldPackage;
	public static String newPackage;
}
