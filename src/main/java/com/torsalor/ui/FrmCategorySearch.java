/*
 * Search screen that shows matching catalog entries in a paged grid and opens DetailContents for a
 * tapped entry. Every fetch goes through requestAuthToken. The token listener stores the access
 * token and then either resets and loads page 1, when isLastPage is true as after a new query or a
 * retry, or loads the next page when more pages remain, as the endless-scroll listener asks.
 * requestPage adds the query, page number, total count and token to requestParams and runs
 * DataTaskManager. resultListener then appends the parsed categories to the adapter and sets
 * isLastPage once the last page arrives.
 */
package com.torsalor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.dndevteam.megahd.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torsalor.adapter.CatalogAdapter;
import com.torsalor.config.AppConfig;
import com.torsalor.data.DataTaskManager;
import com.torsalor.data.ResultCallback;
import com.torsalor.login.LoginManager;
import com.torsalor.login.TokenListener;
import com.torsalor.model.Category;
import com.torsalor.model.CategoryPage;
import com.torsalor.request.AdsUtils;
import com.torsalor.request.AppUtils;
import com.torsalor.request.JsonParser;
import com.torsalor.request.ParamBuilder;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FrmCategorySearch extends Activity {

	protected LoginManager authManager;
	protected DataTaskManager requestTask;

	CatalogAdapter categoryAdapter;
	InterstitialAd interstitialAd;
	AdView adView;
	SharedPreferences prefs;
	RelativeLayout loadingLayout, loadMoreLayout, retryLayout, adsLayout;
	Button retryButton;

	GridView gridView;
	SearchView searchView;
	ArrayList<Category> items;
	/**
	 * currentPage counts the pages already requested; totalPages and totalCount come from the
	 * latest parsed response, and totalCount is sent back with the next request.
	 */
	protected int totalPages;
	protected int currentPage;
	protected int totalCount;
	protected boolean isLastPage;
	String logTag = FrmCategorySearch.class.getSimpleName();
	protected UIApplication app;
	String query = "", filter = "";
	protected ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
	/**
	 * Set only by tokenListener and sent as access_token with every page request.
	 */
	private String accessToken = "";

	/**
	 * Any earlier LoginManager request from this screen is cancelled before a new one starts. The
	 * address in AppConfig.accountName, which onActivityResult may replace, is passed along.
	 */
	protected final void requestAuthToken() {
		if (authManager != null)
			authManager.cancel();
		authManager = LoginManager.getInstance();
		authManager.requestToken(AppConfig.accountName, tokenListener, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_categorybase);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setHomeButtonEnabled(true);
		this.getActionBar().setDisplayShowHomeEnabled(true);

		gridView = (GridView) findViewById(R.id.grid_catalog);
		loadingLayout = (RelativeLayout) findViewById(R.id.rela_load_catalog);
		loadMoreLayout = (RelativeLayout) findViewById(R.id.rela_load_more_catalog);
		retryLayout = (RelativeLayout) findViewById(R.id.rela_retry_film);
		retryButton = (Button) findViewById(R.id.btretry_film);
		adsLayout = (RelativeLayout) findViewById(R.id.rela_ads_catalog);
		items = new ArrayList<Category>();
		categoryAdapter = new CatalogAdapter(this, items);
		gridView.setAdapter(categoryAdapter);

		app = (UIApplication) this.getApplication();

		Configuration config = this.getResources().getConfiguration();
		int columnCount = AppUtils.getColumnCount(config, this);
		gridView.setNumColumns(columnCount);
		gridView.setOnItemClickListener(itemClickListener);

		// Starts true, so scrolling does nothing until a search has loaded. The same flag tells
		// tokenListener to start over from page 1.
		isLastPage = true;

		// Unlike DetailContents there is no fallback here: if the interstitial never loads, the
		// counter is not reset and keeps growing.
		AdsUtils.incrementFullAdCount(app);
		// ad type 1 is AdMob
		if (AdsUtils.shouldShowFullAd(app) && app.adSettings.fullAdMode == 1) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AppConfig.fullAdId);
			AdRequest.Builder builder = new AdRequest.Builder();
			builder.addTestDevice("80ABC073921F7A4E98055FB4225246AF");
			AdRequest fadRequest = builder.build();
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitialAd != null && interstitialAd.isLoaded()) {
						interstitialAd.show();
						AdsUtils.resetFullAdCount(app);
					}
				}

				@Override
				public void onAdClosed() {
				}
			});
			interstitialAd.loadAd(fadRequest);
		}

		loadAdView();
		gridView.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void loadNextPage() {
				// A scroll triggers a token fetch only while more pages remain; the token callback
				// then sees isLastPage false and calls loadNextPage.
				if (!isLastPage) {
					requestAuthToken();
				}
			}
		});

		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the loading overlay and sets isLastPage, so the token callback starts over
				// at page 1 with the current query.
				setViewState(true, 1);
				isLastPage = true;
				requestAuthToken();
			}
		});

		// On a new instance requestTask is still null at this point, so this step just takes the
		// shared DataTaskManager.
		if (this.requestTask != null)
			requestTask.cancel();
		requestTask = DataTaskManager.getInstance();
		this.currentPage = 0;
		// Hides every overlay; nothing loads until a query is submitted.
		this.setViewState(false, 1);
	}

	protected TokenListener tokenListener = new TokenListener() {
		@Override
		public void onToken(String result) {
			// A null or empty token stops here and leaves the overlays as they are.
			if (result == null || result.equals(""))
				return;
			accessToken = result;
			if (!isLastPage)
				loadNextPage();
			else
				resetAndReload();
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == LoginManager.REQUEST_CHOOSE_ACCOUNT) {
			if (resultCode == RESULT_OK) {
				// For the account chooser's RESULT_OK, the returned account name replaces
				// AppConfig.accountName and is saved as user_mail in the MAIL preferences before a
				// token is requested with it.
				AppConfig.accountName = data.getStringExtra("authAccount");
				prefs = this.getSharedPreferences("MAIL", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("user_mail", AppConfig.accountName);
				editor.commit();
				try {
					requestAuthToken();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Recomputes the column count for the new configuration and rebuilds the banner, because
		// an activity that handles this change itself is not recreated.
		int columnCount = AppUtils.getColumnCount(newConfig, this);
		gridView.setNumColumns(columnCount);
		loadAdView();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuItem item = menu.add("Search");
		android.support.v4.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		// adding search query listener
		searchView = new SearchView(this);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Empty submissions are ignored but still reported as handled. A real query sets
				// isLastPage, so the token callback resets the grid and loads page 1.
				if (!TextUtils.isEmpty(query)) {
					FrmCategorySearch.this.query = query;
					searchView.clearFocus();
					isLastPage = true;
					requestAuthToken();
				}
				return true;
			}
		});

		searchView.onActionViewExpanded();
		searchView.requestFocus();
		android.support.v4.view.MenuItemCompat.setActionView(item, searchView);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; close the screen
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public final void showResults() {
		setViewState(false, 3);
	}

	public final void showEmpty() {
		setViewState(true, 3);
	}

	// state: 1 = loading, 2 = loading more, 3 = retry
	public final void setViewState(boolean isVisible, int state) {
		// All three overlays are hidden first, so at most one is ever visible; isVisible false or
		// an unknown state leaves them all hidden. Example: showEmpty passes (true, 3), and only
		// the retry layout appears.
		loadingLayout.setVisibility(View.GONE);
		loadMoreLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		if (isVisible) {
			switch (state) {
			case 1:
				loadingLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				loadMoreLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				retryLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	protected final void loadNextPage() {
		requestPage();
	}

	private void requestPage() {
		// The increment comes before the request is built, so the first request after
		// resetAndReload asks for page 1 with totalCount 0; later requests carry the total from
		// the previous response.
		this.currentPage += 1;
		ParamBuilder.fillSearchParams(query, String.valueOf(currentPage), String.valueOf(totalCount), requestParams);
		requestParams.add(new BasicNameValuePair("access_token", accessToken));
		requestTask.execute("", this.resultListener, this.app, requestParams);
	}

	/**
	 * Clears the adapter and the counters before requesting, so a new query never mixes with
	 * earlier results, and isLastPage false lets scrolling fetch more pages.
	 */
	public final void resetAndReload() {
		setViewState(true, 1);
		this.currentPage = 0;
		this.totalCount = 0;
		this.isLastPage = false;
		categoryAdapter.clear();
		requestPage();
	}

	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> adapterView, final View v, final int position, final long id) {
			// Only ID, NAME and IMAGE are passed, so DetailContents receives no NAME_EPS extra
			// from this screen.
			Category item = categoryAdapter.getEntry(position);
			Intent intent = new Intent(FrmCategorySearch.this, DetailContents.class);
			intent.putExtra("ID", item.getCatalogId());
			intent.putExtra("NAME", item.getCatalogName());
			intent.putExtra("IMAGE", item.getCatalogIcon());
			FrmCategorySearch.this.startActivity(intent);
		}
	};

	protected ResultCallback resultListener = new ResultCallback() {
		@Override
		public void onResult(String result) {
			if (!TextUtils.isEmpty(result)) {
				CategoryPage page = JsonParser.parseCategories(result);
				// If parsing returns null, items keeps the previous list, but the check below
				// still shows the empty state because page is null.
				if (page != null)
					items = page.categories;
				if (items == null || page == null) {

					showEmpty();
				} else {
					categoryAdapter.addItems(items);
					totalPages = page.pageCount;
					totalCount = page.totalRecords;
					// Example: with pageCount 3, the third response leaves currentPage at 3, so
					// isLastPage becomes true and scrolling stops requesting.
					if (currentPage >= totalPages)
						isLastPage = true;
					FrmCategorySearch.this.showResults();
				}
			} else {
				// An empty response shows the retry overlay and leaves the entries already in the
				// grid in place.
				showEmpty();
			}
		}
	};

	private void loadAdView() {
		// ad type 1 is AdMob
		if (app.adSettings.bannerEnabled && app.adSettings.bannerProvider == 1) {
			// Old banners are removed first so that repeated calls, such as after rotation, keep a
			// single AdView in the layout.
			if (adsLayout.getChildCount() > 0) {
				adsLayout.removeAllViews();
			}
			adsLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			adsLayout.setVisibility(View.VISIBLE);
			adView = AdsUtils.createBanner(this);
			adsLayout.addView(adView);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

				}
			});
		}
	}

}
