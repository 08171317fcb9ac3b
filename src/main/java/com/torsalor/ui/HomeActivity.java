/*
 * Main screen: a navigation drawer with 13 entries grouped into movie, TV show and extra sections,
 * each opening a fragment in the content frame. onCreate builds the drawer list from two resource
 * arrays, wires an ActionBarDrawerToggle to the action bar, shows the first entry on a fresh
 * start, and stores the icon and banner sizes in AppConfig for other screens. selectItem maps a
 * drawer position to a fragment and a title, and the overridden setTitle records that title so
 * closing the drawer restores it. The settings menu item is hidden while the drawer is open, and
 * Back opens an exit dialog.
 */
package com.torsalor.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dndevteam.megahd.R;
import com.torsalor.adapter.DrawerAdapter;
import com.torsalor.config.AppConfig;
import com.torsalor.model.StreamItem;
import com.torsalor.request.AppUtils;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;

/**
 * Marks the class as built for API level 14, so lint does not flag framework calls such as
 * getActionBar and invalidateOptionsMenu.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class HomeActivity extends Activity {

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    // nav drawer title
    private CharSequence drawerOpenedTitle;
    /**
     * Title restored when the drawer closes; setTitle replaces it on every navigation, while the
     * opened title keeps the activity title set once in onCreate.
     */
    private CharSequence drawerClosedTitle;
    /**
     * Must hold at least 13 titles, since entries 0 to 12 are read below and selectItem indexes it
     * by position.
     */
    private String[] navTitles;

    // nav drawer icons
    private TypedArray navIcons;

    /**
     * Its order defines the drawer positions that selectItem switches on, so adding or moving an
     * entry means changing selectItem too.
     */
    private ArrayList<StreamItem> navItems;
    private DrawerAdapter navAdapter;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Keeps the screen from dimming or sleeping while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

        // Both titles start as the activity title; only the closed title changes later.
        drawerClosedTitle = drawerOpenedTitle = getTitle();

        // load slide menu items
        navTitles = getResources().getStringArray(R.array.nav_drawer_items);

        // nav drawer icons from resources
        navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.list_slidermenu);

        navItems = new ArrayList<StreamItem>();

        // Movie sub menu
        navItems.add(new StreamItem(navTitles[0], navIcons.getResourceId(0, -1)));
        // Only this entry and the second TV show entry pass a third argument, the text given to
        // DrawerAdapter for that row.
        navItems.add(new StreamItem(navTitles[1], navIcons.getResourceId(1, -1), "22"));
        navItems.add(new StreamItem(navTitles[2], navIcons.getResourceId(2, -1)));
        navItems.add(new StreamItem(navTitles[3], navIcons.getResourceId(3, -1)));
        navItems.add(new StreamItem(navTitles[4], navIcons.getResourceId(4, -1)));

        // TVShow sub menu
        navItems.add(new StreamItem(navTitles[5], navIcons.getResourceId(5, -1)));
        // The TV show entries reuse icon indices 1 to 4 of the movie group, so the icon array is
        // read only at 0 to 5 and 10 to 12.
        navItems.add(new StreamItem(navTitles[6], navIcons.getResourceId(1, -1), "50+"));
        navItems.add(new StreamItem(navTitles[7], navIcons.getResourceId(2, -1)));
        navItems.add(new StreamItem(navTitles[8], navIcons.getResourceId(3, -1)));
        navItems.add(new StreamItem(navTitles[9], navIcons.getResourceId(4, -1)));

        // Extra sub menu
        navItems.add(new StreamItem(navTitles[10], navIcons.getResourceId(10, -1)));
        // All icon lookups happen before recycle, since a recycled TypedArray must not be read
        // again.
        navItems.add(new StreamItem(navTitles[11], navIcons.getResourceId(11, -1)));
        navItems.add(new StreamItem(navTitles[12], navIcons.getResourceId(12, -1)));
        // Recycle the typed array
        navIcons.recycle();

        // Each click passes its list position to selectItem, so positions match the order of
        // navItems.
        drawerList.setOnItemClickListener(new ItemClickListener());

        navAdapter = new DrawerAdapter(getApplicationContext(), navItems);
        drawerList.setAdapter(navAdapter);

        // enabling action bar app icon and behaving it as toggle button
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        getActionBar().setDisplayShowHomeEnabled(true);

        // The same string resource serves as the accessibility text for opening and closing; the
        // overridden callbacks swap the action bar title and invalidate the menu so
        // onPrepareOptionsMenu runs again.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
                                                        R.string.app_name, // open drawer
                                                        R.string.app_name // close drawer
                                                         ) {
            public void onDrawerClosed (View view){
                getActionBar().setTitle(drawerClosedTitle);
                // calling onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
            }

            public void onDrawerOpened (View drawerView){
                getActionBar().setTitle(drawerOpenedTitle);
                // calling onPrepareOptionsMenu() to hide action bar icons
                invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        // Only on first creation; on recreation the fragment manager restores the fragment that
        // was showing, so calling selectItem would replace it.
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            selectItem(0);
        }

        Configuration config = getResources().getConfiguration();

        // Worked example for the next line: width 1080 px and 3 columns gives 1080 / 3 = 360,
        // times 3 is 1080, divided by 2 is 540, minus 30 gives an icon height of 510. The integer
        // division by the column count happens first.
        int numberOfColumn = AppUtils.getColumnCount(config, this);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        AppConfig.iconHeight = (((screenWidth / numberOfColumn * 3) / 2) - 30);

        // Converts 50 dp to pixels, rounding by adding 0.5 before truncation: density 1.5 gives
        // 75.5 and so 75, density 2.0 gives 100.5 and so 100.
        AppConfig.bannerHeight = (int) (50 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Inner class so a click can call the private selectItem.
     */
    private final class ItemClickListener implements ListView.OnItemClickListener {
        @Override
        public final void onItemClick (AdapterView<?> parent, View view, int position, long id){
            selectItem(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu){
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // The toggle takes taps on the home icon and opens or closes the drawer; only other items
        // reach the switch below.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_settings:
                // The settings item is consumed here without opening anything.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu){
        // Runs after each invalidateOptionsMenu from the drawer callbacks, so the settings item
        // disappears while the drawer is open and returns when it closes.
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
        menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    private void selectItem (int position){
        Fragment fragment = null;
        String newTitle = "";
        // Positions 0 and 1 open the same movie catalog and 0 is rewritten to 1, as 5 is to 6 for
        // TV shows, so the checked row and title belong to the first sub entry. Example:
        // selectItem(0) from onCreate shows GenreCatalogFragment("1"), checks row 1 and titles the
        // screen "Movie - " plus navTitles[1].
        switch (position) {
            case 0:
            case 1:
                fragment = new GenreCatalogFragment("1");
                position = 1;
                newTitle += "Movie - ";
                break;
            case 2:
                fragment = new GenreCatalogFragment("2");
                newTitle += "Movie - ";
                break;
            case 3:
                fragment = new GenreCatalogFragment("3");
                newTitle += "Movie - ";
                break;
            case 4:
                fragment = new GenreCatalogFragment("4");
                newTitle += "Movie - ";
                break;
            case 5:
            case 6:
                fragment = new GenreSearchFragment("1");
                position = 6;
                newTitle += "TVShow - ";
                break;
            case 7:
                fragment = new GenreSearchFragment("2");
                newTitle += "TVShow - ";
                break;
            case 8:
                fragment = new GenreSearchFragment("3");
                newTitle += "TVShow - ";
                break;
            case 9:
                fragment = new GenreSearchFragment("4");
                newTitle += "TVShow - ";
                break;
            case 10:
                // The extra entries add no prefix, so their title is only the entry's own name.
                fragment = new FavoritesFragment();
                break;
            case 11:
                fragment = new DownloadsFragment();
                break;
            case 12:
                fragment = new HistoryFragment();
                break;
            // An unknown position leaves fragment null, which only logs an error and leaves the
            // screen unchanged.
            default:
                break;
        }

        if (fragment != null) {
            // The transaction replaces whatever is in frame_container and is not added to the back
            // stack, so Back never returns to the previous entry.
            getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();

            drawerList.setItemChecked(position, true);
            drawerList.setSelection(position);
            // Uses the possibly rewritten position, for example position 7 gives "TVShow - " plus
            // navTitles[7].
            setTitle(newTitle + navTitles[position]);
            drawerLayout.closeDrawer(drawerList);
        }
        else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    @Override
    public void setTitle (CharSequence title){
        drawerClosedTitle = title;
        getActionBar().setTitle(drawerClosedTitle);
    }

    @Override
    protected void onPostCreate (Bundle savedInstanceState){
        // The toggle's indicator is synced only after the activity has restored its state, so it
        // matches whether the drawer was left open.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig){
        // The toggle must hear configuration changes to redraw its indicator for the new
        // configuration.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event){
        // Every Back press shows this dialog instead of the default handling, and the method
        // returns false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setIcon(R.drawable.ic_exit);
            dialog.setTitle("Do you want to exit?");
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick (DialogInterface dialog, int which){
                    // Ends the whole process at once instead of finishing only this activity.
                    System.exit(0);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick (DialogInterface dialog, int which){
                    dialog.cancel();
                }
            });
            // The share button is added only when a share link is configured, otherwise the dialog
            // offers just OK and Cancel.
            if (!AppConfig.shareLink.isEmpty())
                dialog.setNeutralButton("Share It!", new DialogInterface.OnClickListener() {
                    public void onClick (DialogInterface dialog, int which){
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The link is appended to a fixed sentence and sent as plain text through
                        // the system chooser.
                        String productLink = "\n Torsalor HD is best entertainment app for you and your family." + " Download app: " + AppConfig.shareLink;
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Torsalor HD");
                        intent.putExtra(Intent.EXTRA_TEXT, productLink);
                        startActivity(Intent.createChooser(intent, "Share via"));
                        // The activity finishes right after the chooser opens, so sharing also
                        // leaves the app's main screen.
                        finish();
                    }
                });
            AlertDialog alert = dialog.create();
            // A touch outside the dialog dismisses it, just as Cancel does.
            alert.setCanceledOnTouchOutside(true);
            alert.show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
