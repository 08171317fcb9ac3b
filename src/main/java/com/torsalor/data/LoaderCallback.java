/*
 * Receives loaded data together with the ResultCallback meant to get it.
 */
package com.torsalor.data;

public interface LoaderCallback {
	public void onLoaded(ResultCallback resultCallback,String data);
}
