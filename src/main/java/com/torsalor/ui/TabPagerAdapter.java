/*
 * Backs a two-page pager: position 0 creates a DetailFragment and position 1 a
 * DetailVideosFragment, each created new when FragmentPagerAdapter asks getItem for a page it does
 * not yet hold.
 */
package com.torsalor.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /*
     * Get fragment based on position
     * @see
     * android.support.v4.app.FragmentPagerAdapter#getItem(int)
     */
    @Override
    public final Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null; the pager asks only for positions below
        // getCount.
        Fragment fragment = null;
        switch (position){
        case 0:
            fragment = new DetailFragment();
            break;
        case 1:
            fragment = new DetailVideosFragment();
            break;
        }
        return fragment;
    }

    /*
     * Get maximum number of tab items
     * (non-Javadoc)
     *
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public final int getCount() {
        // This count must match the cases in getItem, or the pager would request a page getItem
        // returns null for.
        return 2;
    }
}
