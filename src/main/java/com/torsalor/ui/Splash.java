/*
 * Startup screen that gets an access token, loads the remote configuration with it and then
 * decides which screen comes next. The chain runs through callbacks: fetchToken asks LoginManager
 * for a token for AppConfig.accountName, tokenListener calls requestContent on a non-empty token,
 * that request reports to loadListener, and loadListener parses any result into the application
 * before calling launchNextScreen. If the user must pick an account, onActivityResult stores the
 * choice and starts fetchToken again. launchNextScreen opens the app named by AppConfig.newPackage
 * when it is installed, offers to uninstall AppConfig.oldPackage when that package still exists,
 * and otherwise opens HomeActivity.
 */
package com.torsalor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.dndevteam.megahd.R;
import com.torsalor.config.AppConfig;
import com.torsalor.data.DataTaskManager;
import com.torsalor.data.ResultCallback;
import com.torsalor.login.LoginManager;
import com.torsalor.login.TokenListener;
import com.torsalor.request.JsonParser;
import com.torsalor.request.ParamBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Splash extends Activity {
    TextView versionText;
    SharedPreferences prefs;
    protected LoginManager tokenFetcher;
    protected DataTaskManager requestTask;
    protected UIApplication app;
    /**
     * Filled by ParamBuilder.fillConfigParams, and requestContent adds the access token to it on
     * each call.
     */
    protected ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    String TAG = "Splash";
    /**
     * Set only by tokenListener, before requestContent sends it.
     */
    private String accessToken = "";
    protected ResultCallback loadListener = new ResultCallback() {

        @Override
        public final void onResult (String result){
            // An empty result skips parsing but still moves on, so a failed request reaches the
            // next screen with the defaults UIApplication set.
            if (!TextUtils.isEmpty(result)) {
                JsonParser.parseConfig(result, app);
            }
            launchNextScreen();
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Hides the status bar while the splash screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        app = (UIApplication) getApplication();

        versionText = (TextView) findViewById(R.id.txtversion);
        versionText.setText("Version " + AppConfig.versionName);

        // Starts the token, request and launch chain; nothing else moves the splash forward.
        fetchToken();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        // The account chooser returns the chosen account name. It is saved under MAIL/user_mail,
        // which UIApplication reads on the next start, and then the token is requested again with
        // it.
        if (requestCode == LoginManager.REQUEST_CHOOSE_ACCOUNT && resultCode == RESULT_OK) {
            // "authAccount" is the key under which the account chooser puts the selected account
            // name.
            AppConfig.accountName = data.getStringExtra("authAccount");
            prefs = getSharedPreferences("MAIL", MODE_PRIVATE);
            SharedPreferences.Editor mailEditor = prefs.edit();
            mailEditor.putString("user_mail", AppConfig.accountName);
            mailEditor.commit();
            // A failure during the retry is printed and dropped, which leaves the splash on
            // screen.
            try {
                fetchToken();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected TokenListener tokenListener = new TokenListener() {
        @Override
        public final void onToken (String token){
            // A null or empty token stops the chain here, so the splash stays on screen and no
            // request is made.
            if (token != null && !token.equals("")) {
                accessToken = token;
                requestContent();
            }
        }
    };

    private void fetchToken (){
        // Any earlier token request is cancelled before a new one starts.
        if (tokenFetcher != null)
            tokenFetcher.cancel();
        tokenFetcher = LoginManager.getInstance();
        tokenFetcher.requestToken(AppConfig.accountName, tokenListener, this);
    }

    public final void requestContent (){
        ParamBuilder.fillConfigParams(params);
        // Any request still running is cancelled first, so only the latest request reports to
        // loadListener.
        if (requestTask != null) {
            requestTask.cancel();
        }
        requestTask = DataTaskManager.getInstance();
        params.add(new BasicNameValuePair("access_token", accessToken));

        // The result arrives in loadListener.onResult, which parses it into the application and
        // launches the next screen.
        requestTask.execute("", loadListener, app, params);
    }

    /**
     * Returns true only when getPackageInfo finds the package; a null name or
     * NameNotFoundException gives false.
     */
    private boolean isPackageInstalled (String packageName){
        if (packageName != null) {
            PackageManager pm = getPackageManager();
            boolean installed = false;
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            }
            catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            return installed;
        }
        return false;
    }

    /**
     * True only when the old package has a launch intent and at least one activity matches it
     * under MATCH_DEFAULT_ONLY.
     */
    private boolean existOldPackage (){
        boolean exists = false;
        if (AppConfig.oldPackage != null) {
            PackageManager pm = getPackageManager();
            Intent start = pm.getLaunchIntentForPackage(AppConfig.oldPackage);
            if (start != null) {
                List<ResolveInfo> list = pm.queryIntentActivities(start, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0)
                    exists = true;
            }
        }
        return exists;
    }

    public final void launchNextScreen (){
        // When the new package is installed, control passes to it and this app's home screen is
        // never opened.
        if (this.isPackageInstalled(AppConfig.newPackage)) {
            startActivity(getPackageManager().getLaunchIntentForPackage(AppConfig.newPackage));
            finish();
        }
        else {
            if (this.existOldPackage()) {
                AlertDialog alert = new AlertDialog.Builder(Splash.this).create();
                alert.setMessage("Do you want to remove old version?");
                // OK opens the system uninstall screen for the old package and closes the splash
                // without going to HomeActivity.
                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which){
                        Uri packageUri = Uri.fromParts("package", AppConfig.oldPackage, null);

                        Intent uninstall = new Intent(Intent.ACTION_DELETE, packageUri);
                        startActivity(uninstall);
                        finish();
                    }
                });
                // Cancel keeps the old package and continues to HomeActivity as if it did not
                // exist.
                alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which){
                        Intent intent = new Intent(Splash.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                alert.show();
            }
            else {
                Intent intent = new Intent(Splash.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
