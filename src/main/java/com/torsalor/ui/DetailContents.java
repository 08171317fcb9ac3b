/*
 * Shows one catalog entry in two tabs, "Information" and "Videos", built from the ID, NAME, IMAGE
 * and NAME_EPS intent extras. onCreate fills contentItem and may show a full-screen ad. It then
 * hands a TabPagerAdapter to the ViewPager and adds one action-bar tab per title, so that choosing
 * a tab and changing the page keep each other in step. The favorite flag is read once from
 * AppDatabase at startup and afterwards changed only by toggleFavorite. onResume runs a second ad
 * check that uses the player-ad counter instead of the full-ad counter.
 */
package com.torsalor.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.dndevteam.megahd.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torsalor.config.AppConfig;
import com.torsalor.data.AppDatabase;
import com.torsalor.model.Category;
import com.torsalor.request.AdsUtils;
import com.torsalor.request.Analytics;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

public class DetailContents extends FragmentActivity implements ActionBar.TabListener {
	String logTag = DetailContents.class.getSimpleName();
	Activity activity;

	private ViewPager pager;
	private ActionBar actionBar;
	protected UIApplication app;
	private TabPagerAdapter pagerAdapter;
	InterstitialAd interstitialAd;
	/**
	 * Tab positions follow this array's order, 0 then 1, and onTabSelected passes
	 * tab.getPosition() on to the pager.
	 */
	private String[] tabTitles = new String[] { "Information", "Videos" };
	/**
	 * Read from AppDatabase in onCreate and flipped by toggleFavorite after each add or remove;
	 * nothing else in this class re-reads it.
	 */
	protected boolean isFavorite = false;
	String nameEps;
	AppDatabase favoriteManager;

	/**
	 * Built during field initialization with this activity; its onPause and onResume are forwarded
	 * from the lifecycle methods below.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	protected Category contentItem;

	public final Category getContentItem() {
		return this.contentItem;
	}
	public final boolean isFavorite(){
		return this.isFavorite;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_content);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Without extras, contentItem stays an empty Category, and the title and screen tracking
		// are skipped; the favorite lookup further down still runs with that empty item's id.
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
		pager = (ViewPager) findViewById(R.id.pager);

		actionBar = this.getActionBar();
		app = (UIApplication) this.getApplication();

		// The counter is bumped before the check, so each opening counts toward the next
		// full-screen ad. It is reset only once an ad loads or the fallback is chosen.
		AdsUtils.incrementFullAdCount(app);
		if (AdsUtils.shouldShowFullAd(app)) {
			// ad type 1 is AdMob
			if (app.adSettings.fullAdMode == 1) {
				interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AppConfig.fullAdId);
			AdRequest fadRequest = new AdRequest.Builder().build();

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// isLoaded is checked again inside onAdLoaded; if that check fails, the
					// fallback ad is requested instead. Either way the counter is reset, so the
					// next ad waits for a fresh count.
					if (interstitialAd != null && interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						loadStartAppAd();
					}
					AdsUtils.resetFullAdCount(app);
				}

				@Override
				public void onAdClosed() {
				}
			});
			interstitialAd.loadAd(fadRequest);
			}else{
				// Any ad type other than 1 skips the interstitial and goes straight to the
				// fallback, resetting the counter at once without waiting for a load result.
				loadStartAppAd();
				AdsUtils.resetFullAdCount(app);
			}
		}
		// Initialise the TabPagerAdapter
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		// Set navigation mode to Tab mode
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Enable Home Button in the ActionBar
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Make the ActionBar clickable on the Home Icon, so Up Navigation can
		// happen
		actionBar.setHomeButtonEnabled(true);

		// Show the App Icon on the ActionBar, using the Setting for Show Home
		// as enabled
		actionBar.setDisplayShowHomeEnabled(true);
		favoriteManager = new AppDatabase(this);

		// Has to run after favoriteManager is built; the result seeds the cached flag that
		// toggleFavorite later flips.
		isFavorite = favoriteManager.isFavorite(contentItem.getCatalogId());
		// Tabs are added only after tab navigation mode is set and the pager exists, because each
		// tab reports its selection back to onTabSelected, which uses the pager.
		for (String tab_name : tabTitles) {
			actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(this));
		}

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Set then ActionBar Selected Tab to be the same as
				// current
				// View Pager Tab
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Stored for the Toast calls in toggleFavorite; it is assigned last, so it is null until
		// onCreate completes.
		activity = this;
	}

	/**
	 * Requests a fallback ad; when one arrives it is shown and loadAd() is called again so that a
	 * further ad is preloaded. A failed request is ignored and nothing is shown.
	 */
	final void loadStartAppAd() {

		startAppAd.loadAd(new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {

				startAppAd.showAd();
				startAppAd.loadAd();
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {

			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
		// Uses the player-ad counter, not the full-ad counter from onCreate. onResume also runs
		// right after onCreate, so a single launch can pass through both checks.
		if (AdsUtils.shouldShowPlayerAd(app)) {
			// ad type 1 is AdMob
			if (app.adSettings.playerAdMode == 1) {
				interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AppConfig.fullAdId);
			AdRequest fadRequest = new AdRequest.Builder().build();

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitialAd != null && interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						loadStartAppAd();
					}
					AdsUtils.resetPlayerAdCount(app);
				}

				@Override
				public void onAdClosed() {
				}
			});
			interstitialAd.loadAd(fadRequest);
			}else{
				loadStartAppAd();
				AdsUtils.resetPlayerAdCount(app);
			}
		}
	}

	@Override
	public void onTabReselected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {

	}

	/** TabListener implementation */

	@Override
	public void onTabSelected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {
		// When the tab is selected, switch to the
		// corresponding page in the ViewPager.
		pager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(android.app.ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go back
			onBackPressed();
			return true;
		default:
			return super.onMenuItemSelected(featureId, item);
		}
	}

	/**
	 * Writes to the database first and then flips the cached flag. Removal needs only the id,
	 * while adding stores the whole contentItem.
	 */
	public final void toggleFavorite() {
		if (this.isFavorite) {
			favoriteManager.removeFavorite(contentItem.getCatalogId());
			Toast.makeText(activity, "Deleted Favorite", Toast.LENGTH_LONG).show();
		} else {
			favoriteManager.addFavorite(contentItem);
			Toast.makeText(activity, "Favorited", Toast.LENGTH_SHORT).show();
		}
		this.isFavorite = !this.isFavorite;
	}

	/**
	 * Passes straight through to AppDatabase and leaves isFavorite unchanged.
	 */
	public final void addToHistory(Category category, String episodeName, String videoId) {
		this.favoriteManager.addHistory(category, episodeName, videoId);
	}
}
