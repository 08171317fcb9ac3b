package com.torsalor.model;

/**
 * A drawer row: its title, its icon resource and an optional count.
 */
public final class StreamItem {
	private final String title;
	private final int icon;
	private final String count;

	public StreamItem(String title, int icon) {
		this(title, icon, null);
	}

	public StreamItem(String title, int icon, String count) {
		this.title = title;
		this.icon = icon;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
