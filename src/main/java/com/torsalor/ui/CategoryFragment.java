/*
 * Shows a grid of categories filled page by page from a server, and every load first asks for an
 * access token. requestToken leads to tokenCallback. That callback calls loadMore when pages
 * remain, which runs the page hook loadCategory (empty here), or onTokenReady when lastPage is
 * set. Page results come back in categoryCallback, which feeds the adapter and the page counters.
 * lastPage is the switch shared by the token path, the scroll listener and the retry button.
 * Banner and interstitial ads, and an update or message dialog, are set up when the view is
 * created.
 */
package com.torsalor.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dndevteam.megahd.R;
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
import com.torsalor.request.Dialogs;
import com.torsalor.request.JsonParser;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Base fragment showing a paged grid of categories.
 */
public class CategoryFragment extends Fragment {
    // Array list of the categories.
    ArrayList<Category> categories;
    // Hold reference to the grid view.
    GridView gridView;
    // Total number of pages.
    protected int totalPages;
    /**
     * Total records reported by the server
     */
    protected int totalItems;
    /**
     * True when the last page has been loaded
     */
    protected boolean lastPage;
    /**
     * Status panels over the grid; setLayoutState leaves at most one of the three visible.
     */
    RelativeLayout loadingLayout;
    RelativeLayout loadMoreLayout;
    RelativeLayout retryLayout;
    /**
     * Banner area; its children are replaced each time ads are set up.
     */
    RelativeLayout adsLayout;
    Button retryButton;
    /**
     * Application object set in onCreateView; ad settings and the full-ad counter are read from
     * it.
     */
    protected UIApplication app;
    /**
     * AdMob banner now in adsLayout, destroyed when replaced or in onDestroy.
     */
    AdView adView;
    // Hold reference to the loader from the network.
    protected DataTaskManager categoryLoader;
    // Request parameters
    protected ArrayList<NameValuePair> requestParams = new ArrayList<>();
    protected LoginManager tokenManager;
    /**
     * Read by CategoryInterstitialAdListener, which shows it once loaded.
     */
    InterstitialAd interstitialAd;
    String tag = "FRMBASE";
    /**
     * Access token for Rest API
     */
    protected String accessToken = "";
    /**
     * Hold reference to the adapter.
     */
    CatalogAdapter categoryAdapter;
    /**
     * Current page
     */
    protected int currentPage;
    /**
     * Handles a page response. A non-empty text that parses into a page with a category list is
     * appended to the adapter and updates the page totals. An empty text, an unparsable page or a
     * page without a list clears the grid and shows the retry panel.
     */
    protected ResultCallback categoryCallback = new ResultCallback() {
        @Override
        public void onResult(String result) {
            if (!TextUtils.isEmpty(result)) {
                // Result is the information of the category in text string formats.
                final CategoryPage categoryPage = JsonParser.parseCategories(result);
                if (categoryPage != null) {
                    // The field now points to the page's own list, not the list the adapter was
                    // built on.
                    categories = categoryPage.categories;
                }
                if (categories != null && categoryPage != null) {
                    // Start add mAdapter
                    categoryAdapter.addItems(categories);

                    totalPages = categoryPage.pageCount;

                    totalItems = categoryPage.totalRecords;

                    // Example: with currentPage 3 and pageCount 3, lastPage turns true and
                    // scrolling stops asking for pages.
                    if (currentPage >= totalPages) {
                        lastPage = true;
                    }
                    // showContent hides every status panel, since it passes show as false.
                    showContent();

                } else {
                    showEmpty();
                }
            } else {
                showEmpty();
            }
        }
    };
    /**
     * Runs once a token arrives; a null or empty token starts nothing.
     */
    protected TokenListener tokenCallback = new TokenListener() {
        @Override
        public void onToken(String token) {
            if (token == null || token.equals("")) {
            } else {
                accessToken = token;
                // While pages remain, the token is spent on the next page; otherwise the
                // onTokenReady hook runs.
                if (!lastPage) {
                    loadMore();
                } else {
                    onTokenReady();
                }
            }
        }
    };
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens DetailContents for the tapped category, passing its id, name and icon under
            // the keys ID, NAME and IMAGE.
            Category item = categoryAdapter.getEntry(position);
            Intent intent = new Intent(getActivity(), DetailContents.class);
            intent.putExtra("ID", item.getCatalogId());
            intent.putExtra("NAME", item.getCatalogName());
            intent.putExtra("IMAGE", item.getCatalogIcon());
            startActivity(intent);
        }
    };

    /**
     * Page request hook; empty in this class, so loadMore loads nothing unless a subclass
     * overrides it.
     */
    protected void loadCategory() {

    }

    /**
     * Called instead of loadMore when lastPage is set, which holds for the first token and after a
     * retry.
     */
    public void onTokenReady() {
    }

    protected void onLoadFinished() {
    }

    /**
     * Cancels any earlier token manager before asking for a token for the configured account; the
     * answer arrives in tokenCallback.
     */
    protected final void requestToken() {
        if (tokenManager != null) tokenManager.cancel();
        tokenManager = LoginManager.getInstance();
        tokenManager.requestToken(AppConfig.accountName, tokenCallback, getActivity());
    }

    public final void showContent() {
        setLayoutState(false, 3);
    }

    /**
     * Clears the grid and shows the retry panel; the null check covers a call before onCreateView
     * built the adapter.
     */
    public final void showEmpty() {
        if (categoryAdapter != null) {
            categoryAdapter.clear();
        }
        setLayoutState(true, 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categorybase, container, false);
        gridView = (GridView) rootView.findViewById(R.id.grid_catalog);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rela_load_catalog);
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.rela_load_more_catalog);
        retryLayout = (RelativeLayout) rootView.findViewById(R.id.rela_retry_film);
        retryButton = (Button) rootView.findViewById(R.id.btretry_film);
        adsLayout = (RelativeLayout) rootView.findViewById(R.id.rela_ads_catalog);

        // Must be set before updateAds and the ad counter calls below, which read its settings.
        app = (UIApplication) getActivity().getApplication();

        updateAds();

        // Counted before the check, so this visit already counts toward the next interstitial.
        AdsUtils.incrementFullAdCount(app);

        // An interstitial is loaded only when the counter says one is due and full ads use mode 1.
        if (AdsUtils.shouldShowFullAd(app) && app.adSettings.fullAdMode == 1) {
            interstitialAd = new InterstitialAd(this.getActivity());
            interstitialAd.setAdUnitId(AppConfig.fullAdId);

            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");

            interstitialAd.setAdListener(new CategoryInterstitialAdListener(this));

            interstitialAd.loadAd(builder.build());
        }

        // Number of columns for grid view
        Configuration config = getResources().getConfiguration();
        // Computed from the current configuration; onConfigurationChanged recomputes it.
        int col = AppUtils.getColumnCount(config, getActivity());
        gridView.setNumColumns(col);

        AppUtils.spaceGrid(gridView, getActivity());

        // The adapter starts on an empty list that categoryCallback adds pages to.
        categories = new ArrayList<>();
        categoryAdapter = new CatalogAdapter(getActivity(), categories);
        gridView.setAdapter(categoryAdapter);

        gridView.setOnItemClickListener(itemClickListener);

        // Set before the first token, so tokenCallback calls onTokenReady rather than loadMore.
        // The scroll listener asks for nothing until a page reports that more remain.
        lastPage = true;
        gridView.setOnScrollListener(new EndlessScrollListener() {
            // Load more data to body and header both
            @Override
            public void loadNextPage() {
                // Near the end of the grid a token is requested only while pages remain; that
                // token then leads to loadMore.
                if (!lastPage) {
                    requestToken();
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading panel and sets lastPage, so the retry token goes to
                // onTokenReady.
                setLayoutState(true, 1);
                lastPage = true;
                requestToken();
            }
        });


        //Start add mAdapter
        if (categoryLoader != null) categoryLoader.cancel();
        // Any loader left from an earlier view is cancelled before a new one is taken.
        categoryLoader = DataTaskManager.getInstance();

        // Page counting restarts at 0 for each new view.
        currentPage = 0;

        setHasOptionsMenu(true);

        requestToken();


        // The flag is cleared before the dialog, so the update notice shows only once even if the
        // view is rebuilt.
        if (app.adSettings.hasNewVersion) {

            app.adSettings.hasNewVersion = false;

            Dialogs.showNewVersionDialog(getActivity(), app.adSettings.updateMessage, app.adSettings.apkUrl, app.adSettings.updateVersion);

        } else if (app.adSettings.messageId == null || app.adSettings.messageId.contentEquals("-1") || app.adSettings.messageId.contentEquals(app.pid)) {

        } else {

            // Storing the message id in app.pid keeps the same message from showing again. A null
            // id or -1 means there is no message.
            app.pid = app.adSettings.messageId;

            Dialogs.showMessageDialog(getActivity(), app.adSettings.messageTitle, app.adSettings.messageText, app.adSettings.messageId, app.adSettings.messageLink);
        }


        return rootView;
    }


    /**
     * The column count and the banner are rebuilt for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {

        int col = AppUtils.getColumnCount(configuration, getActivity());
        gridView.setNumColumns(col);

        updateAds();

        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * With banners enabled, provider 1 gets a fresh AdMob banner whose load failure falls back to
     * showBanner. Any other provider gets the StartApp banner at once. With banners off the area
     * is left as it is.
     */
    private void updateAds() {

        if (app.adSettings.bannerEnabled) {
            if (app.adSettings.bannerProvider == 1) {

                if (adsLayout.getChildCount() > 0) {
                    adsLayout.removeAllViews();
                }
                // The AdMob banner wraps its own height, while the StartApp one gets a fixed
                // height.
                adsLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                adsLayout.setVisibility(View.VISIBLE);

                // The replaced banner is destroyed, so it no longer holds the activity.
                if (adView != null) {
                    adView.destroy();
                }
                adView = AdsUtils.createBanner(getActivity());
                adsLayout.addView(adView);
                adView.setAdListener(new CategoryBannerAdListener(this));

            } else {

                showBanner();
            }
        }
    }

    /**
     * Replaces the banner area's content with a StartApp banner at height AppConfig.bannerHeight,
     * centered along the bottom edge.
     */
    final void showBanner() {

        if (adsLayout.getChildCount() > 0) {
            adsLayout.removeAllViews();
        }
        adsLayout.setVisibility(View.VISIBLE);
        adsLayout.getLayoutParams().height = AppConfig.bannerHeight;
        Banner startAppBanner = new Banner(getActivity());
        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adsLayout.addView(startAppBanner, bannerParameters);
    }

    /**
     * Runs the page hook loadCategory for the next page.
     */
    protected final void loadMore() {
        loadCategory();
    }

    /**
     * Hides all three panels, then shows one if show is true: 1 is loading, 2 is load more and 3
     * is retry. Any other number shows none. With show false the number is ignored, so
     * setLayoutState(false, 3) hides everything.
     */
    public final void setLayoutState(boolean show, int state) {

        loadingLayout.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);

        if (show) {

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
            }
        }
    }
}
