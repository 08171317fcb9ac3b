/*
 * Shows the stored history entries in a grid and opens a detail screen when one is tapped. The
 * entries are reloaded from the local database by a background task on every resume. onCreateView
 * builds the grid and its adapter, wires the item and clear listeners, and may request a
 * full-screen ad when the ad counter allows it and fullAdMode is 1. When bannerProvider is 1 the
 * banner comes from AdsUtils.createBanner and falls back to a StartApp banner if it fails to load;
 * any other provider gets the StartApp banner directly. Each load result toggles the clear button
 * and the empty message.
 */
package com.torsalor.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dndevteam.megahd.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torsalor.adapter.FileListAdapter;
import com.torsalor.config.AppConfig;
import com.torsalor.data.AppDatabase;
import com.torsalor.model.ServerInfo;
import com.torsalor.request.AdsUtils;
import com.torsalor.request.AppUtils;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;

public final class HistoryFragment extends Fragment {

    GridView historyGrid;

    RelativeLayout loadingLayout;

    RelativeLayout adLayout;

    TextView emptyView;

    Button clearButton;

    AdView adView;

    InterstitialAd interstitialAd;
    String screenTag = "FrmHistory";
    protected UIApplication app;
    ArrayList<ServerInfo> historyItems;
    /**
     * Created in onCreateView; the item click listener and LoadHistoryTask both go through it, so
     * neither works before the view has been built.
     */
    FileListAdapter historyAdapter;

    /**
     * Open the details of the selected history item
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's current entries, which LoadHistoryTask replaces on
            // every reload.
            ServerInfo historyItem = historyAdapter.getEntry(position);

            Intent intent = new Intent(getActivity(), DetailContents.class);
            // The entry's link is sent under the key NAME_EPS and its icon under IMAGE, so the
            // receiving screen must read those exact keys.
            intent.putExtra("ID", historyItem.id);
            intent.putExtra("NAME", historyItem.name);
            intent.putExtra("IMAGE", historyItem.icon);
            intent.putExtra("NAME_EPS", historyItem.link);
            startActivity(intent);
        }

    };

	/*
     * Clear history
	 */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getActivity().getResources().getString(R.string.title_clear_history));
            // "No" only cancels, while "Yes" sits in the neutral button slot and performs the
            // wipe.
            builder.setNegativeButton(getActivity().getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.setNeutralButton(getActivity().getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppDatabase db = new AppDatabase(getActivity());
                            // After the table is wiped, loadHistory reruns the query, so
                            // onPostExecute sees an empty result, hides the clear button and shows
                            // the empty message.
                            db.clearHistory();
                            loadHistory();
                            Toast.makeText(getActivity(), "Done", Toast.LENGTH_LONG).show();
                        }
                    });
            AlertDialog dialog = builder.create();
            // Touching outside the dialog dismisses it the same way as "No".
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_history, container, false);

        historyGrid = (GridView) root.findViewById(R.id.grid_catalog_his);
        loadingLayout = (RelativeLayout) root.findViewById(R.id.rela_load_catalog_his);
        adLayout = (RelativeLayout) root.findViewById(R.id.rela_ads_catalog_his);
        emptyView = (TextView) root.findViewById(R.id.txt_empty_his);
        clearButton = (Button) root.findViewById(R.id.button_clear);

        // Stays hidden until LoadHistoryTask returns at least one entry.
        clearButton.setVisibility(View.GONE);

        // Starts empty; entries only appear once LoadHistoryTask finishes.
        historyItems = new ArrayList<ServerInfo>();

        historyAdapter = new FileListAdapter(getActivity(), historyItems);
        historyGrid.setAdapter(historyAdapter);

        Configuration config = getResources().getConfiguration();
        // The column count depends on the current configuration; onConfigurationChanged repeats
        // this so rotation updates the grid.
        int numberColumns = AppUtils.getOrientationMode(config, getActivity());
        historyGrid.setNumColumns(numberColumns);
        historyGrid.setOnItemClickListener(itemClickListener);

        clearButton.setOnClickListener(clearClickListener);

        // Without this call, onCreateOptionsMenu is never invoked and the Search item never
        // appears.
        setHasOptionsMenu(true);

        // Must be assigned before the ad code below, because AdsUtils and refreshAds read
        // app.adSettings.
        app = (UIApplication) getActivity().getApplication();

        // The counter grows each time this view is created; shouldShowFullAd decides from it, and
        // it is reset only after an ad is actually shown.
        AdsUtils.incrementFullAdCount(app);

        // Full screen ad
        if (AdsUtils.shouldShowFullAd(app) && app.adSettings.fullAdMode == 1) {
            interstitialAd = new InterstitialAd(getActivity());
            // Set the adUnitId
            interstitialAd.setAdUnitId(AppConfig.fullAdId);

            // Create ad request.
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice("8089605639F5ED5194D1ECA296260B92");
            // Add a AdListener
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // The ad is shown only once it has loaded, and the counter is reset only then,
                    // so a load that never completes leaves the count building toward the next
                    // attempt.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        AdsUtils.resetFullAdCount(app);
                    }
                }

                @Override
                public void onAdClosed() {
                }
            });
            // Start loading the ad.
            interstitialAd.loadAd(adRequestBuilder.build());
        }
        // Create an ad
        refreshAds();
        return root;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Recomputes columns exactly as onCreateView does, then rebuilds the banner for the new
        // configuration.
        int numberColumns = AppUtils.getOrientationMode(newConfig, getActivity());
        historyGrid.setNumColumns(numberColumns);
        refreshAds();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        // adView is set only when provider 1 has created a banner, so it may still be null here.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is identified only by its title; onOptionsItemSelected compares the same
        // "Search" literal, so both places must change together.
        MenuItem item = menu.add("Search");
        item.setIcon(R.drawable.icon_search);
        android.support.v4.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

	/*
     * Handle events on Optionmenu
	 */

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().toString().equals("Search")) {
            Intent intent = new Intent(getActivity(), FrmCategorySearch.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading on each resume lets entries added on other screens appear when the user
        // returns.
        loadHistory();
    }

    /**
     * Both status views are hidden first. If visible is true, messageType 1 shows the loading
     * layout and 2 shows the empty text; any other value leaves both hidden. If visible is false,
     * both stay hidden whatever messageType is, so (false, 1) hides everything.
     */
    private void setViewState(boolean visible, int messageType) {
        loadingLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (visible) {
            switch (messageType) {
                case 1:
                    loadingLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Every "#" in the shared empty-state string is replaced with "History".
                    emptyView.setText(AppUtils.replaceText(getActivity().getResources().getString(R.string.txt_empty_fav_download), "#", "History"));
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * Hide all views on tab
     */
    public final void hideStatusViews() {
        setViewState(false, 1);
    }

    /*
     * Show empty text message for history
     */
    public final void showEmptyMessage() {
        setViewState(true, 2);
    }

    public final void loadHistory() {
        // A fresh task is created each time because an AsyncTask instance can be executed only
        // once.
        new LoadHistoryTask().execute();
    }

	/*
     * Show banner ads
	 */

    private void refreshAds() {
        // When banners are disabled, the ad layout is left untouched.
        if (app.adSettings.bannerEnabled) {
            if (app.adSettings.bannerProvider == 1) {
                if (adLayout.getChildCount() > 0) {
                    adLayout.removeAllViews();
                }
                // The height returns to WRAP_CONTENT because showBannerAd may have fixed it to
                // bannerHeight on an earlier call.
                adLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                adLayout.setVisibility(View.VISIBLE);
                // The replaced banner is destroyed, so it no longer holds the activity.
                if (adView != null) {
                    adView.destroy();
                }
                // The listener is attached after the view is added; on load failure, showBannerAd
                // clears this banner out of adLayout and puts the StartApp banner in its place.
                adView = AdsUtils.createBanner(getActivity());
                adLayout.addView(adView);
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        showBannerAd();
                    }
                });
            } else {
                showBannerAd();
            }
        }
    }

    final void showBannerAd() {
        if (adLayout.getChildCount() > 0) {
            adLayout.removeAllViews();
        }

        adLayout.setVisibility(View.VISIBLE);
        // The height is fixed to AppConfig.bannerHeight here, which is why refreshAds restores
        // WRAP_CONTENT before it adds a provider-1 banner.
        adLayout.getLayoutParams().height = AppConfig.bannerHeight;

        //StartApp
        Banner banner = new Banner(getActivity());
        // The StartApp banner is centered horizontally and pinned to the bottom of the ad layout.
        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLayout.addView(banner, bannerParameters);
    }

    final class LoadHistoryTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... objects) {
            AppDatabase db = new AppDatabase(getActivity());
            // The query runs off the main thread; its result goes to onPostExecute, which runs on
            // the main thread.
            return db.getHistory();
        }

        @Override
        protected void onPostExecute(Object o) {
            // This unchecked cast relies on getHistory returning a list of ServerInfo.
            ArrayList<ServerInfo> listHistory = (ArrayList<ServerInfo>) o;
            if (historyAdapter != null) {
                historyAdapter.clear();
            }
            // A null result and an empty list are treated alike: the clear button is hidden and
            // the empty message is shown.
            if (listHistory != null && listHistory.size() > 0) {
                historyAdapter.addItems(listHistory);
                clearButton.setVisibility(View.VISIBLE);
                hideStatusViews();
            } else {
                clearButton.setVisibility(View.GONE);
                showEmptyMessage();
            }
            super.onPostExecute(listHistory);
        }
    }

}
