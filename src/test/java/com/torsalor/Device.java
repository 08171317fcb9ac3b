package com.torsalor;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.dndevteam.megahd.R;
import com.torsalor.config.AppConfig;
import com.torsalor.login.LoginManager;
import com.torsalor.model.Category;
import com.torsalor.stubs.ContentServer;
import com.torsalor.ui.HomeActivity;
import com.torsalor.ui.Splash;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the device and the host for the tests and the start: the content server on the port that
 * my_url names, an account with a token, the launcher and the account chooser.
 */
public final class Device {
    public static final String MAIL = "viewer@example.com";

    /** Starts the content server once, with its data's config and no requests recorded. */
    public static void serve() throws Exception {
        ContentServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.my_url)).getPort());
        try (InputStream in = Device.class.getResourceAsStream("/config.json")) {
            ContentServer.config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        ContentServer.requests.clear();
    }

    /** The requests of one kind that the server got, in order. */
    public static List<Map<String, String>> requests(String select) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (ContentServer.requests) {
            for (Map<String, String> request : ContentServer.requests) {
                if (select.equals(request.get("select"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The account is on the device and already chosen, as Splash leaves it. */
    public static void signIn() {
        addAccount();
        AppConfig.accountName = MAIL;
    }

    public static void addAccount() {
        AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(MAIL, LoginManager.ACCOUNT_TYPE);
        shadowOf(manager).addAccount(account);
        manager.setAuthToken(account, LoginManager.TOKEN_TYPE, "token-" + MAIL);
    }

    /** A title as the screens hand it on. */
    public static Category title(String id, String name) {
        Category title = new Category();
        title.setCatalogId(id);
        title.setCatalogName(name);
        title.setCatalogIcon("");
        return title;
    }

    /** An empty file in a folder that was last changed at the given time. */
    public static File file(File folder, String name, long modified) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        file.createNewFile();
        folder.setLastModified(modified);
        return file;
    }

    /** Runs the main looper, its clock moving a frame at a time, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; requests: " + ContentServer.requests);
            }
            Thread.sleep(10);
        }
    }

    /** The options menu as the activity and its fragments make it. */
    public static Menu menu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** Taps the menu item of that title, as the action bar hands it to the activity. */
    public static MenuItem tap(Activity activity, Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Answers the account chooser that the activity started with the device's account. */
    public static void chooseAccount(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", MAIL));
    }

    /** Launches Splash as the launcher does, answers the chooser and follows it to HomeActivity: serve first. */
    public static HomeActivity start() throws Exception {
        addAccount();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        chooseAccount(splash);
        idleUntil(() -> splash.isFinishing());
        Intent home = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }
}
