/*
 * Holds a title's id, name and icon, as JsonParser.parseCategories fills them from an item's id,
 * name and image; FavoritesFragment passes all three on to DetailContents.
 */
package com.torsalor.model;

public final class Category {
	private String catalogId;
	private String catalogName;
	private String catalogIcon;

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getCatalogIcon() {
		return catalogIcon;
	}

	public void setCatalogIcon(String catalogIcon) {
		this.catalogIcon = catalogIcon;
	}
}
