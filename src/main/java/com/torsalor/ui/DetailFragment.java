/*
 * Shows one catalog item from the hosting DetailContents activity, with a favorite toggle in the
 * action bar and a banner area at the bottom. onCreateView binds the views into static fields,
 * takes the item from the activity, enables the options menu and loads an ad. Other code then
 * calls the static showContent or hideLoading, which work on whichever views the most recent
 * onCreateView stored, so they must not run before it. loadAds chooses the banner from the
 * application's ad settings: provider 1 gets an AdView from AdsUtils and falls back to loadBanner
 * when it fails, and any other provider goes straight to loadBanner.
 */
package com.torsalor.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dndevteam.megahd.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.torsalor.config.AppConfig;
import com.torsalor.model.Category;
import com.torsalor.request.AdsUtils;
import com.startapp.android.publish.banner.Banner;

public final class DetailFragment extends Fragment {
    /**
     * The views are static so the static showContent and hideLoading can reach them without an
     * instance, and each new onCreateView overwrites them with that fragment's views.
     */
    static TextView nameText;
    static TextView genresText;
    static TextView descText;
    static RelativeLayout loadingLayout;
    static RelativeLayout adsLayout;
    static ImageView imageView;
    static ScrollView scrollView;
    static DisplayImageOptions imageOptions;
    /**
     * Taken from the host activity in onCreateView; showContent reads its name and icon URL from
     * it.
     */
    static Category detail;
    static String tag = "DetailContent";
    /**
     * Uses the shared loader singleton, which UIApplication.onCreate initializes before any screen
     * can call displayImage.
     */
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    protected UIApplication app;
    AdView adView;
    boolean adsLoaded = false;

    public DetailFragment (){

    }

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_contentinfo, container, false);
        nameText = (TextView) rootView.findViewById(R.id.name_film_content);
        genresText = (TextView) rootView.findViewById(R.id.genres);
        descText = (TextView) rootView.findViewById(R.id.descrip);
        imageView = (ImageView) rootView.findViewById(R.id.image_info);

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rela_load_content_tab);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_desc);
        adsLayout = (RelativeLayout) rootView.findViewById(R.id.rela_contents_ads);
        // The scroll view stays hidden until showContent makes it visible, so the loading layout
        // is what the user sees first.
        scrollView.setVisibility(View.GONE);

        app = (UIApplication) getActivity().getApplication();
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving the memory
        // the item image takes but dropping transparency.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The cast requires the host to be a DetailContents; any other activity throws
        // ClassCastException here, and the menu methods below make the same cast.
        detail = ((DetailContents) getActivity()).getContentItem();

        // Without this call the fragment's onCreateOptionsMenu is never invoked and the favorite
        // item never appears.
        setHasOptionsMenu(true);
        loadAds();

        return rootView;
    }

    @Override
    public final void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
        // The item is recognized only by its title, so this string and the one compared in
        // onOptionsItemSelected must change together.
        MenuItem item = menu.add("Favorite");
        item.setIcon(((DetailContents) getActivity()).isFavorite() ? R.drawable.faved : R.drawable.fav);
        android.support.v4.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected (MenuItem item){
        if (item.getTitle().toString().equals("Favorite")) {
            ((DetailContents) getActivity()).toggleFavorite();
            // The icon is read back from the activity after toggling, so it reflects the state the
            // activity now holds: faved when favorite, fav otherwise.
            item.setIcon(((DetailContents) getActivity()).isFavorite() ? R.drawable.faved : R.drawable.fav);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onConfigurationChanged (Configuration config){
        // When a configuration change reaches the fragment the banner is built again for the new
        // layout; loadAds removes the old views first, so ads do not stack.
        this.loadAds();
        super.onConfigurationChanged(config);
    }

    @Override
    public final void onDestroy() {
        // adView is null when the banner came from loadBanner, so only an AdView created by
        // loadAds is destroyed.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * genres is parsed as HTML through Html.fromHtml, while desc is set as plain text; the name
     * and image come from the stored item, and the call ends by swapping the loading layout for
     * the scroll view.
     */
    public static void showContent (String genres, String desc){
        nameText.setText(detail.getCatalogName());
        imageLoader.displayImage(detail.getCatalogIcon(), imageView, imageOptions);
        genresText.setText(Html.fromHtml(genres));
        descText.setText(desc);
        loadingLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading layout without showing the scroll view, so the content area stays empty.
     */
    public static void hideLoading (){
        loadingLayout.setVisibility(View.GONE);
    }

    private void loadAds() {
        if (this.app.adSettings.bannerEnabled) {
            if (this.app.adSettings.bannerProvider == 1) {
                if (adsLayout.getChildCount() > 0) {
                    adsLayout.removeAllViews();
                }
                // WRAP_CONTENT lets the AdView set its own height, whereas loadBanner fixes the
                // height to AppConfig.bannerHeight.
                adsLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                adsLayout.setVisibility(View.VISIBLE);

                // The replaced banner is destroyed, so it no longer holds the activity.
                if (adView != null) {
                    adView.destroy();
                }
                adView = AdsUtils.createBanner(getActivity());
                adsLayout.addView(adView);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded (){

                    }

                    @Override
                    public void onAdFailedToLoad (int errorCode){
                        // On failure the other banner is shown instead; loadBanner clears
                        // adsLayout, which removes the AdView from the screen.
                        loadBanner();
                    }

                });
            }
            else {
                this.loadBanner();
            }
        }
    }

    final void loadBanner (){
        if (adsLayout.getChildCount() > 0) {
            adsLayout.removeAllViews();
        }
        adsLayout.setVisibility(View.VISIBLE);
        // AppConfig.bannerHeight is set in HomeActivity.onCreate as 50 density-independent pixels
        // converted to pixels.
        adsLayout.getLayoutParams().height = AppConfig.bannerHeight;
        Banner banner = new Banner(this.getActivity());
        // The banner wraps its content and sits centered at the bottom of the fixed-height
        // container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adsLayout.addView(banner, params);
    }
}
