/*
 * Holds a video's id and name, fixed once constructed; JsonParser.parseMovieDetail makes one per
 * video entry.
 */
package com.torsalor.model;

/**
 * One video of a title.
 */
public final class Film {
	private final String filmId;
	private final String filmName;

	public Film(String filmId, String filmName) {
		this.filmId = filmId;
		this.filmName = filmName;
	}

	public String getFilmId() {
		return filmId;
	}

	public String getFilmName() {
		return filmName;
	}
}
