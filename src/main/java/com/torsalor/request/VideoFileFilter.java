/*
 * Accepts only paths ending in lowercase ".mp4" or ".avi"; matching is case-sensitive.
 */
package com.torsalor.request;

import java.io.File;
import java.io.FileFilter;

final class VideoFileFilter implements FileFilter {
	
	@Override
	public boolean accept(File file) {
		return file.getPath().endsWith(".mp4") || file.getPath().endsWith(".avi");
	}
	
}
