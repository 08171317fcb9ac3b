/*
 * Lighter detail screen that reads the same ID, NAME, IMAGE and NAME_EPS extras into a Category,
 * sets the action-bar title and tracks the screen, keeping the display on. It has no tabs, ad
 * display or favorite lookup: isFavorite keeps its default false, and both menu methods only defer
 * to the superclass.
 */
package com.torsalor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.dndevteam.megahd.R;
import com.torsalor.model.Category;
import com.torsalor.request.Analytics;
import com.startapp.android.publish.StartAppAd;

public class DetailContents_Tmp extends Activity {
	String logTag = DetailContents_Tmp.class.getSimpleName();

	String nameEps;

	private StartAppAd startAppAd = new StartAppAd(this);

	protected Category contentItem;
	protected boolean isFavorite = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_content_tmp);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle bundle = getIntent().getExtras();
		contentItem = new Category();
		// Without extras the item stays empty and neither the title nor screen tracking is set.
		if (bundle != null) {
			contentItem.setCatalogId(bundle.getString("ID"));
			contentItem.setCatalogName(bundle.getString("NAME"));
			contentItem.setCatalogIcon(bundle.getString("IMAGE"));
			nameEps = bundle.getString("NAME_EPS");
			this.getActionBar().setTitle(contentItem.getCatalogName());
			Analytics.trackScreen(this, contentItem.getCatalogName());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
