/*
 * Runs the app from launch to the home screen under Robolectric and prints what it shows. start
 * serves content, adds the account, launches Splash, answers its account chooser, follows it into
 * HomeActivity and waits for the grid; screenshot renders each activity to a PNG.
 */
package com.torsalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dndevteam.megahd.R;
import com.torsalor.model.Category;
import com.torsalor.model.StreamItem;
import com.torsalor.ui.HomeActivity;
import com.torsalor.ui.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not part of the test run): Robolectric plays the device and the launcher, and the
 * content-server stand-in answers on this machine. It prints what each screen shows and saves a
 * screenshot of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Serving comes first because the screens request the content server, and addAccount puts
        // the account with its token on the device before the chooser is answered.
        Device.serve();
        Device.addAccount();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.txtversion)).getText());
        screenshot(splash, "splash");

        // Splash has started the account chooser during setup; answering it with the account lets
        // Splash go on and finish.
        Device.chooseAccount(splash);
        Device.idleUntil(() -> splash.isFinishing());
        // HomeActivity is built from the intent Splash started, so it gets the same extras a real
        // launch would.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.grid_catalog);
        // The grid fills only once the category answer arrives, so the looper runs until it has
        // items.
        Device.idleUntil(() -> grid.getCount() > 0);
        System.out.println("Home: " + home.getActionBar().getTitle());
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("  drawer: " + ((StreamItem) drawer.getItemAtPosition(i)).getTitle());
        }
        for (int i = 0; i < grid.getCount(); i++) {
            System.out.println("  grid: " + ((Category) grid.getItemAtPosition(i)).getCatalogName());
        }
        screenshot(home, "home");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out at the display's full size so that draw paints
        // the whole screen; native graphics mode makes the bitmap hold real pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
