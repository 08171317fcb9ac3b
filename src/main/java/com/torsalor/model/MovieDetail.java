package com.torsalor.model;

import java.util.ArrayList;

/**
 * A title's detail answer: its videos (null when there are none), its genres and description.
 */
public final class MovieDetail {
	public ArrayList<Film> films;
	public String info;
	public String description;
}
