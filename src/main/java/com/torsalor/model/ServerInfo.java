package com.torsalor.model;

/**
 * A history entry: the title's id, name and icon, and the episode that was played.
 */
public final class ServerInfo {
	public String id;
	public String name;
	public String icon;
	public String link;
}
