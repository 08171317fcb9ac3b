/*
 * Application object set up once per process before any activity runs, holding state that the
 * screens reach by casting getApplication(). onCreate initializes the image loader, reads the
 * saved pid and account name, fills AppConfig with device and app identifiers and resource
 * strings, sets default AdSettings, and then decrypts the URL and ad ids with the session's
 * account token. DetailFragment reads adSettings here to choose its banner, and Splash passes this
 * object to JsonParser.parseConfig. getTracker creates one analytics Tracker per TrackerName on
 * first request and returns the cached one afterwards.
 */
package com.torsalor.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dndevteam.megahd.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.torsalor.config.AppConfig;
import com.torsalor.model.AdSettings;
import com.torsalor.model.Genre;
import com.torsalor.model.Session;
import com.torsalor.request.AppUtils;
import com.torsalor.request.Crypto;
import com.torsalor.request.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class UIApplication extends Application {
    public ArrayList<Genre> items = new ArrayList<Genre>();
    public AdSettings adSettings = new AdSettings();
    /**
     * Holds the two keys built at startup; the account token serves as the decryption key at the
     * end of onCreate.
     */
    public Session keyStore = new Session();
    public String pid;
    /**
     * Filled lazily by getTracker, one entry per TrackerName.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
    HttpClient appHelper = new HttpClient();
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    @Override
    public void onCreate (){
        super.onCreate();
        // Both values come from Crypto.buildSecretKey and must be set before the decryption at the
        // end of this method.
        keyStore.setAccountName(Crypto.buildSecretKey());
        keyStore.setAccountToken(Crypto.buildSecretKey());

        Context context = getApplicationContext();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO).build();
        // The loader must be initialized once before any displayImage call, such as the one in
        // DetailFragment.showContent; disk cache files are named by MD5 and tasks run in FIFO
        // order.
        ImageLoader.getInstance().init(config);
        SharedPreferences setting = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        // "-1" when no pid has been saved.
        pid = setting.getString("key_pid", "-1");
        adSettings.fullAdMode = 1;

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MAIL", MODE_PRIVATE);
        // Falls back to AppConfig.defaultMail until Splash saves a chosen account under this key.
        AppConfig.accountName = prefs.getString("user_mail", AppConfig.defaultMail);

        AppConfig.packageHash = AppUtils.getPackageNameHash(context);
        AppConfig.signatureHash = AppUtils.getSignatureHash(context);

        AppConfig.deviceName = AppUtils.getDeviceName();
        // The telephony manager may be null, so the device id and network country are read only
        // when it exists.
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if (tManager != null) {
            deviceId = tManager.getDeviceId();
        }
        // When no telephony id is available, as on a device without a phone radio, the ANDROID_ID
        // setting is used instead.
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        }
        AppConfig.deviceId = deviceId;
        AppConfig.androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        AppConfig.countryCode = Locale.getDefault().getCountry();
        // Stays null when there is no telephony manager.
        AppConfig.networkCountry = tManager != null ? tManager.getNetworkCountryIso() : null;
        AppConfig.versionCode = AppUtils.getVersionCode(context);
        AppConfig.versionName = AppUtils.getVersionName(context);
        // These three resource values are replaced by their decrypted form at the end of this
        // method.
        AppConfig.myUrl = getString(R.string.my_url);
        AppConfig.bannerAdId = getString(R.string.gg_ban);
        AppConfig.fullAdId = getString(R.string.gg_full);
        // Default ad settings: full-screen and player ads are off, and the banner is on with
        // provider 1, which sends DetailFragment.loadAds down the AdView path.
        adSettings.fullAdEnabled = false;
        adSettings.playerAdEnabled = false;

        adSettings.fullAdKey = "";
        adSettings.playerAdKey = "";
        adSettings.adInterval = 5;
        adSettings.fullAdMode = 1;
        adSettings.playerAdMode = 1;
        adSettings.bannerEnabled = true;
        adSettings.bannerProvider = 1;
        adSettings.adPid = "-1";
        adSettings.adFrequency = 2;
        adSettings.bannerKey = "";
        adSettings.bannerAppId = "";

        appHelper.initSecurityKeys(this);

        // Decrypt the stored url and ad ids with the account token
        AppConfig.myUrl = Crypto.decrypt(AppConfig.myUrl, keyStore.getAccountToken());
        AppConfig.bannerAdId = Crypto.decrypt(AppConfig.bannerAdId, keyStore.getAccountToken());
        AppConfig.fullAdId = Crypto.decrypt(AppConfig.fullAdId, keyStore.getAccountToken());
    }

    /**
     * synchronized so concurrent callers cannot each create a tracker for the same name; the first
     * call for a name creates and stores it, later calls return the stored one.
     */
    public final synchronized Tracker getTracker (TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
        // The app tracker is built from a property id string, the other two from XML tracker
        // configurations, and any name other than the first two gets the e-commerce configuration.
        if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker("UA-XXXXXXXX-X");
        } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
        } else {
        // (trackerId == TrackerName.ECOMMERCE_TRACKER)
                t = analytics.newTracker(R.xml.ecommerce_tracker);
        }
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }
}
