/*
 * Three open strings; DownloadsFragment plays third as the file and shows second.
 */
package com.torsalor.model;

public final class TextTriple {
	public String first;
	public String second;
	public String third;
}
