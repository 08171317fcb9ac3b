/*
 * Loads one catalog entry's details and lists its videos in a grid, using the ID, NAME, IMAGE and
 * NAME_EPS extras. onCreate builds an empty adapter and sends the entry's id through
 * DataTaskManager. When a non-empty response with films arrives, responseListener fills the
 * adapter, hides the loading overlay, shows the description area and marks NAME_EPS as the current
 * episode.
 */
package com.torsalor.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dndevteam.megahd.R;
import com.torsalor.adapter.VideoListAdapter;
import com.torsalor.data.DataTaskManager;
import com.torsalor.data.ResultCallback;
import com.torsalor.model.Category;
import com.torsalor.model.Film;
import com.torsalor.model.MovieDetail;
import com.torsalor.request.AppUtils;
import com.torsalor.request.Analytics;
import com.torsalor.request.JsonParser;
import com.torsalor.request.ParamBuilder;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class FrmContentVideoNew extends Activity {

	protected Category contentItem;
	String logTag = FrmContentVideoNew.class.getSimpleName();
	GridView videoGrid;
	RelativeLayout loadingLayout;
	RelativeLayout adsLayout;
	ArrayList<Film> videos;
	protected boolean loaded = false;
	TextView titleView;
	ImageView posterView;
	ScrollView descView;
	protected UIApplication app;
	VideoListAdapter videoAdapter;
	protected DataTaskManager requestTask;
	private StartAppAd startAppAd = new StartAppAd(this);
	String nameEps;
	String currentName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contentinfo_tmp);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		videoGrid = (GridView) findViewById(R.id.grid_videos_tmp);
		loadingLayout = (RelativeLayout) findViewById(R.id.rela_load_content_tab_tmp);
		adsLayout = (RelativeLayout) findViewById(R.id.rela_contents_ads_tmp);
		titleView = (TextView) findViewById(R.id.name_film_content_tmp);
		posterView = (ImageView) findViewById(R.id.image_info_tmp);
		descView = (ScrollView) findViewById(R.id.scroll_desc_tmp);
		descView.setVisibility(View.GONE);

		videos = new ArrayList<Film>();
		// currentName is still empty when the adapter is built; the episode name is applied later
		// through setCurrentEpisode.
		videoAdapter = new VideoListAdapter(this, videos, currentName);
		videoGrid.setAdapter(videoAdapter);
		Configuration config = this.getResources().getConfiguration();
		// Picks the column count with getOrientationMode, not getColumnCount as the
		// search screen does.
		int columnCount = AppUtils.getOrientationMode(config, this);
		videoGrid.setNumColumns(columnCount);
		Bundle bundle = getIntent().getExtras();
		contentItem = new Category();
		if (bundle != null) {
			contentItem.setCatalogId(bundle.getString("ID"));
			contentItem.setCatalogName(bundle.getString("NAME"));
			contentItem.setCatalogIcon(bundle.getString("IMAGE"));
			nameEps = bundle.getString("NAME_EPS");
			this.getActionBar().setTitle(contentItem.getCatalogName());
			Analytics.trackScreen(this, contentItem.getCatalogName());
		}
		if (requestTask != null)
			requestTask.cancel();
		requestTask = DataTaskManager.getInstance();
		app = (UIApplication) this.getApplication();
		// requestParams is declared below but, as a field initializer, is set before onCreate
		// runs; the id is null when there were no extras.
		ParamBuilder.fillDetailParams(contentItem.getCatalogId(), requestParams);
		requestTask.execute("", responseListener, app, requestParams);
	}

	protected ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();

	protected ResultCallback responseListener = new ResultCallback() {
		@Override
		public void onResult(String result) {
			// An empty result leaves the loading overlay showing and the description hidden, with
			// no retry offered.
			if (!TextUtils.isEmpty(result)) {
				MovieDetail detail = JsonParser.parseMovieDetail(result);
				if (detail.films != null) {
					videos = detail.films;
					loadingLayout.setVisibility(View.GONE);
					descView.setVisibility(View.VISIBLE);
					videoAdapter.addItems(videos);
					currentName = nameEps;
					videoAdapter.setCurrentEpisode(currentName);
				}
			}
		}
	};

}
