package com.torsalor.model;

import java.util.ArrayList;

/**
 * One page of a list answer, with the server's page count and record total.
 */
public final class CategoryPage {
	public ArrayList<Category> categories;
	public int pageCount;
	public int totalRecords;
}
