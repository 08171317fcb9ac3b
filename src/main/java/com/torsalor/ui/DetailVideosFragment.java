/*
 * Lists the videos of the category held by the hosting DetailContents activity and plays, opens or
 * downloads the one chosen. Each request first gets an access token through requestToken.
 * tokenCallback then calls loadVideos for the list, or loadVideoData for the tapped video's stream
 * when a tap set loadingFromToken. Both requests share requestParams and videoLoader, and their
 * answers arrive in videoCallback or streamCallback. The stream answer is split into links and
 * quality labels for a dialog whose buttons start the in-app player, an external player chooser or
 * the system DownloadManager. Banner ads work as in CategoryFragment, with DetailBannerAdListener
 * falling back to StartApp.
 */
package com.torsalor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.dndevteam.megahd.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.torsalor.adapter.VideoListAdapter;
import com.torsalor.config.AppConfig;
import com.torsalor.data.DataTaskManager;
import com.torsalor.data.ResultCallback;
import com.torsalor.lib.MyPlayer;
import com.torsalor.login.LoginManager;
import com.torsalor.login.TokenListener;
import com.torsalor.model.Category;
import com.torsalor.model.Film;
import com.torsalor.model.MovieDetail;
import com.torsalor.request.AdsUtils;
import com.torsalor.request.AppUtils;
import com.torsalor.request.JsonParser;
import com.torsalor.request.ParamBuilder;
import com.startapp.android.publish.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// Fragment tab : Video
public final class DetailVideosFragment extends Fragment {
    // Container for the ad banner
    RelativeLayout adsLayout;
    // Hold reference to the adapter.
    VideoListAdapter videoAdapter;
    // Hold reference to the grid view.
    GridView gridVideos;
    // Hold reference to the loading layout.
    RelativeLayout loadingLayout;
    // Hold reference to the retry layout.
    RelativeLayout retryLayout;
    // Texts of the detail result, the selected video and the chosen stream link
    String resultTitle, resultSubtitle, videoId, selectedLink;
    // Collection contains all videos
    ArrayList<Film> videos;
    // Current Category Item
    Category categoryItem;
    // Hold reference to the loader of videos.
    protected DataTaskManager videoLoader;
    // Tag for log
    String tag = "DetailVideoTab";
    /**
     * Set by tokenCallback before each request and sent as the access_token parameter.
     */
    private String accessToken = "";

    // Stream links offered by the quality dialog
    String streamLinks[];

    /**
     * Set in onCreateView before loadAd, which reads its ad settings. streamCallback passes it
     * when decoding links.
     */
    protected UIApplication app;
    AdView adView;
    /**
     * Created in onCreateView. It is shown while a stream is fetched, and hideProgress hides it.
     */
    ProgressDialog progressDialog;

    Button retryButton;

    protected LoginManager tokenManager;

    /**
     * Starts empty, so the adapter marks no episode at first. It is later taken from the
     * activity's nameEps or from the tapped video.
     */
    String videoName = "";

    /**
     * Picks what the next token starts: true fetches the tapped video's stream and false reloads
     * the list.
     */
    boolean loadingFromToken = false;

    /**
     * Shared by both requests; ParamBuilder fills it and access_token is appended after.
     */
    protected ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();

    /**
     * Take control from Token Listener
     */
    protected TokenListener tokenCallback = new TokenListener() {
        @Override
        public void onToken(String token) {
            // A null or empty token starts nothing and leaves the panels as they are.
            if (token == null || token.equals("")) {
            } else {
                accessToken = token;
                if (loadingFromToken) {
                    loadVideoData();
                } else {
                    loadVideos();
                }
            }
        }
    };

    /**
     * Hides both panels, then shows loading for 1 or retry for 3. Any other number, or show false,
     * leaves both hidden. There is no load-more panel here, so 2 shows nothing.
     */
    private void setLayoutState(boolean show, int state) {

        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);

        if (show) {
            switch (state) {
                case 1:
                    loadingLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    retryLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    /**
     * Take control from Text result Listener
     */
    protected ResultCallback videoCallback = new ResultCallback() {
        @Override
        public void onResult(String result) {
            if (!TextUtils.isEmpty(result)) {
                // Success depends only on whether the parsed detail has a films list; without one
                // the retry panel shows.
                final MovieDetail videoResult = JsonParser.parseMovieDetail(result);
                if (videoResult.films != null) {
                    videos = videoResult.films;
                    resultTitle = videoResult.info;
                    resultSubtitle = videoResult.description;
                    videoAdapter.addItems(videos);
                    // The current episode name comes from the hosting activity so the adapter can
                    // mark that entry.
                    videoName = ((DetailContents) getActivity()).nameEps;
                    videoAdapter.setCurrentEpisode(videoName);
                    showDetail();
                    hideLoading();
                } else {
                    showRetry();
                }
            } else {
                showRetry();
            }
        }
    };

    /**
     * Passes show as false, so both panels are hidden whatever the state number.
     */
    public final void hideLoading() {
        // Hide the fragment progress bar and remove it from the hierarchy.
        setLayoutState(false, 0);
    }

    /**
     * Shows this tab's retry panel and also calls DetailFragment's static hideLoading.
     */
    public final void showRetry() {
        setLayoutState(true, 3);
        DetailFragment.hideLoading();
    }

    /**
     * Take control from Detail link result Listener
     */
    protected ResultCallback streamCallback = new ResultCallback() {
        @Override
        public void onResult(String result) {
            if (!TextUtils.isEmpty(result)) {
                String decryptedLink = JsonParser.decryptLink(result, app);
                // A decoded link counts as a stream only if it is non-null and longer than 20
                // characters. For example a 15-character result gives the "No have stream" toast
                // instead of the dialog.
                if (decryptedLink != null && decryptedLink.length() > 20) {
                    showQualityDialog(decryptedLink, videoName, getActivity());
                    ((DetailContents) getActivity()).addToHistory(categoryItem, videoName, videoId);
                    hideProgress();
                } else {
                    hideProgress();
                    Toast.makeText(getActivity(), "No have stream", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Loads the list of videos of the current category
     */
    public final void loadVideos() {
        // The loading panel shows until videoCallback hides it or swaps it for retry.
        setLayoutState(true, 1);
        ParamBuilder.fillDetailParams(categoryItem.getCatalogId(), requestParams);

        requestParams.add(new BasicNameValuePair("access_token", accessToken));

        // The answer arrives in videoCallback.
        videoLoader.execute("", videoCallback, app, requestParams);
    }

    final void loadVideoData() {
        // The wait dialog stays up until streamCallback calls hideProgress.
        if (progressDialog != null) {
            progressDialog.show();
        }
        // Same request shape as loadVideos, but with the tapped video's id added; the answer
        // arrives in streamCallback.
        ParamBuilder.fillStreamParams(videoId, categoryItem.getCatalogId(), requestParams);

        requestParams.add(new BasicNameValuePair("access_token", accessToken));

        videoLoader.execute("", streamCallback, app, requestParams);
    }

    /**
     * Hides rather than dismisses, so the same dialog can be shown again on the next tap.
     */
    final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    // Passes the result texts to the detail fragment.
    public final void showDetail() {
        DetailFragment.showContent(resultTitle, resultSubtitle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contentvideos, container, false);
        gridVideos = (GridView) rootView.findViewById(R.id.grid_videos);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rela_load_videos);
        retryLayout = (RelativeLayout) rootView.findViewById(R.id.rela_retry_videos);
        retryButton = (Button) rootView.findViewById(R.id.btretry_videos);
        adsLayout = (RelativeLayout) rootView.findViewById(R.id.rela_ads_videos);
        //Start add mAdapter
        videos = new ArrayList<Film>();
        videoAdapter = new VideoListAdapter(getActivity(), videos, videoName);
        gridVideos.setAdapter(videoAdapter);
        // Must be read before requestToken below, since loadVideos and loadVideoData use its
        // catalog id.
        categoryItem = ((DetailContents) getActivity()).getContentItem();
        // Number of columns for grid view
        Configuration config = getResources().getConfiguration();
        int col = AppUtils.getOrientationMode(config, getActivity());
        gridVideos.setNumColumns(col);
        gridVideos.setOnItemClickListener(itemClickListener);
        app = (UIApplication) getActivity().getApplication();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag makes the retry token reload the list instead of a stream.
                loadingFromToken = false;
                requestToken();
            }
        });

        // Any loader from an earlier view is cancelled before a new one is taken.
        if (videoLoader != null) videoLoader.cancel();
        videoLoader = DataTaskManager.getInstance();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        // Back or touch can close the wait dialog without stopping the request.
        progressDialog.setCancelable(true);

        // The first token of a new view loads the video list.
        loadingFromToken = false;
        requestToken();

        setHasOptionsMenu(true);

        loadAd();

        return rootView;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // The column count follows the new orientation, and the banner is rebuilt.
        int col = AppUtils.getOrientationMode(configuration, getActivity());
        gridVideos.setNumColumns(col);
        loadAd();
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onDestroy() {
        // Releases the AdMob banner with the fragment.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are told apart by their titles "Sort" and "Favorite", which onOptionsItemSelected
        // matches. Renaming one means changing both places.
        MenuItem sortButton = menu.add("Sort");
        sortButton.setIcon(R.drawable.sortza);
        android.support.v4.view.MenuItemCompat.setShowAsAction(sortButton, MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem favButton = menu.add("Favorite");
        // The favorite icon mirrors the activity's current favorite state.
        favButton.setIcon(((DetailContents) getActivity()).isFavorite() ? R.drawable.faved : R.drawable.fav);
        android.support.v4.view.MenuItemCompat.setShowAsAction(favButton, MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sort toggle. It starts false with the sortza icon and flips on each Sort tap before being
     * passed to the adapter.
     */
    boolean reverse = false;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Film selected = videoAdapter.getEntry(position);
            // Stores the tapped video's id and name; loadVideoData and the quality dialog read
            // them later.
            videoId = selected.getFilmId();
            videoName = selected.getFilmName();
            videoAdapter.setCurrentEpisode(videoName);

            ((UIApplication) getActivity().getApplicationContext()).getTracker(UIApplication.TrackerName.APP_TRACKER)
                    .send(new HitBuilders.EventBuilder()
                            .setCategory(AppConfig.analyticsCategory)
                            .setAction(categoryItem.getCatalogId())
                            .setLabel(categoryItem.getCatalogName())
                            .build());

            // Cancels a running list or stream request before the new one. The flag then routes
            // the token to loadVideoData.
            if (videoLoader != null) videoLoader.cancel();
            loadingFromToken = true;
            requestToken();
        }
    };

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        String title = item.getTitle().toString();
        if (title.equals("Sort")) {
            reverse = !reverse;
            // When reversed the icon shows sortaz, otherwise sortza.
            item.setIcon(reverse ? R.drawable.sortaz : R.drawable.sortza);
            videoAdapter.setReversed(reverse);
        } else if (title.equals("Favorite")) {
            ((DetailContents) getActivity()).toggleFavorite();
            // The icon is reread after toggling, so it shows the new state.
            item.setIcon(((DetailContents) getActivity()).isFavorite() ? R.drawable.faved : R.drawable.fav);
        }
        // Both items still go to the superclass, which decides the returned value.
        return super.onOptionsItemSelected(item);
    }

    protected final void requestToken() {
        // Cancels any earlier token manager before asking for a token for the configured account;
        // the answer arrives in tokenCallback.
        if (tokenManager != null) tokenManager.cancel();
        tokenManager = LoginManager.getInstance();
        tokenManager.requestToken(AppConfig.accountName, tokenCallback, getActivity());
    }


    /**
     * Splits the decoded text on # into stream links and quality labels, and shows one radio
     * choice per label. The n-th label picks the n-th link.
     */
    public final void showQualityDialog(String links, String title, Activity activity) {
        // Cleared first so a previous video's link is not reused.
        selectedLink = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.play);
        builder.setTitle(title);

        // Final copy of the activity for use inside the button listeners.
        final Activity ac = activity;
        // Example: "a#720#b#360" gives streams [a, b] and labels ["Video 720p", "Video 360p"].
        String[] values = links.split("#");

        // Each array has room for every part and is cut to what it holds, since a stream may come
        // without its label.
        if (values != null && values.length != 0) {
            String[] streams = new String[values.length];
            String[] qualities = new String[values.length];

            int labelCount = 0;
            int streamCount = 0;

            // Numeric entries are quality labels, the others are stream links
            for (int i = 0; i < values.length; i++) {
                if (!AppUtils.isNumeric(values[i])) {
                    streams[streamCount] = values[i];
                    streamCount++;
                } else {
                    qualities[labelCount] = "Video " + values[i] + "p";
                    labelCount++;
                }
            }
            streams = Arrays.copyOf(streams, streamCount);
            // Labels are capped at the link count, so none points past streamLinks. For example
            // "a#720#360" keeps one link and only "Video 720p".
            qualities = Arrays.copyOf(qualities, Math.min(labelCount, streamCount));
            this.streamLinks = streams;
            // Matches the preselected choice 0, so Play works without a selection.
            selectedLink = this.streamLinks[0];
            builder.setSingleChoiceItems(qualities, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedLink = DetailVideosFragment.this.streamLinks[which];
                }
            });

            // Starts the in-app player with the chosen link and the video's id and name.
            builder.setPositiveButton("Play", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(ac, MyPlayer.class);
                    intent.putExtra("VIDEO", selectedLink);
                    intent.putExtra("ID", videoId);
                    intent.putExtra("NAME", videoName);
                    ac.startActivity(intent);
                }

            });
            // Counts toward the next interstitial, then lets the user pick any app that opens
            // video for the link.
            builder.setNegativeButton("Custom", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    DetailContents contents = (DetailContents) getActivity();
                    AdsUtils.incrementFullAdCount(contents.app);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(selectedLink), "video/*");
                    ac.startActivity(Intent.createChooser(intent, "Choose Player"));

                }

            });
            builder.setNeutralButton("Download", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DetailContents contents = (DetailContents) getActivity();

                    // Downloads also count toward the next interstitial.
                    AdsUtils.incrementFullAdCount(contents.app);

                    //Android Download Manger
                    String filePath = selectedLink;
                    String album = categoryItem.getCatalogName();
                    String title = videoName;
                    Context activity = getActivity();

                    // Any failure in the setup below, such as a bad link or missing service, ends
                    // in the "Can not download" toast.
                    try {
                        // Title and album become path parts, so both are sanitized first.
                        title = AppUtils.sanitizeFileName(title);
                        album = AppUtils.sanitizeFileName(album);

                        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                        Uri uri = Uri.parse(filePath);
                        DownloadManager.Request request = new DownloadManager.Request(uri);

                        // The album folder is created under the download directory before the
                        // request points into it.
                        File dir = new File(AppUtils.getDownloadDir().getAbsolutePath() + File.separator + album);
                        dir.mkdirs();
                        // notify the user that download has started
                        // only honeycomb and above will display it in the notification bar
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                            request.setDescription(title);
                            request.setTitle(album);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        }
                        String path = "/TorsaLorHD/Download/" + album + "/" + title + ".mp4";
                        Toast.makeText(activity, "Download to: " + path, Toast.LENGTH_LONG).show();
                        // Saved as <album>/<title>.mp4 under the public TorsaLorHD/Download folder;
                        // the toast shows the same path. The folder is given as a file, since
                        // Android 10 takes only its standard public folders by name.
                        request.setDestinationUri(Uri.fromFile(new File(dir, title + ".mp4")));
                        dm.enqueue(request);
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(activity, "Can not download this video" , Toast.LENGTH_LONG).show();
                    }
                }

            });
            final AlertDialog dialog = builder.create();
            // A tap outside closes the dialog without playing.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * bannerProvider 1 uses an AdMob banner; any other value uses the StartApp banner. Nothing is shown
     * when banners are off.
     */
    private void loadAd() {
        if (app.adSettings.bannerEnabled) {
            if (app.adSettings.bannerProvider == 1) {
                if (adsLayout.getChildCount() > 0) {
                    adsLayout.removeAllViews();
                }
                adsLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                adsLayout.setVisibility(View.VISIBLE);

                // The replaced banner is destroyed, so it no longer holds the activity.
                if (adView != null) {
                    adView.destroy();
                }
                adView = AdsUtils.createBanner(getActivity());
                adsLayout.addView(adView);
                // A failed AdMob load calls showBanner through DetailBannerAdListener and shows
                // the StartApp banner instead.
                adView.setAdListener(new DetailBannerAdListener(this));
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
}
