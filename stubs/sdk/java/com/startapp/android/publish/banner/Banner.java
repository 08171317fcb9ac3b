/*
 * Stand-in for the StartApp SDK's banner view: no ad can be had, so it stays an empty view in the
 * space the app gives it.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
	public Banner(Context context) {
		super(context);
	}
}
