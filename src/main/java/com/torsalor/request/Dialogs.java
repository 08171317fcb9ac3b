package com.torsalor.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The dialogs of the remote config: a new version and a message.
 */
public final class Dialogs {

	public static void showNewVersionDialog(final Activity activity, String message, final String apkUrl, String version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("New version " + version);
		builder.setMessage(message);
		builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
			}
		});
		builder.setNegativeButton("Later", null);
		builder.create().show();
	}

	/**
	 * The id is saved at once, so the same message is not shown again, also after a restart.
	 */
	public static void showMessageDialog(final Activity activity, String title, String text, String id, final String link) {
		AppUtils.saveProviderId(activity, id);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(text);
		if (!TextUtils.isEmpty(link)) {
			builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				}
			});
		}
		builder.setNegativeButton("Close", null);
		builder.create().show();
	}
}
