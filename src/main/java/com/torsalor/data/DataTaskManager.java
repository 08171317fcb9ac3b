package com.torsalor.data;

import com.torsalor.ui.UIApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Lazily created singleton without synchronization, so it is meant to be used from one thread.
 */
public final class DataTaskManager {
	private static DataTaskManager instance;
	private DataLoadTask loadTask;

	public static DataTaskManager getInstance() {
		if (instance == null) {
			instance = new DataTaskManager();
		}
		return instance;
	}

	/**
	 * Only the most recent task can be cancelled; earlier tasks started by execute lose their
	 * reference.
	 */
	public final void cancel() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	public final void execute(String url, ResultCallback resultCallback,
			UIApplication app, ArrayList<NameValuePair> params) {
		// Each execute replaces the stored task, so cancel afterwards applies to this new one.
		loadTask = new DataLoadTask(resultCallback, new LoaderCallback() {

			@Override
			public final void onLoaded(ResultCallback callback, String data) {
				callback.onResult(data);
			}
		}, app, params);
		loadTask.execute(new String[] { url });
	}
}
