package com.torsalor.ui;

import android.widget.AbsListView;

/**
 * Calls loadNextPage once the user scrolls near the end, then waits until the item count grows
 * before it can call again.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    //The minimum amount of items to have below your current page before we load more
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded ( RETURNED BY LAST REQUEST)
    private int currentPage = 0;
    // The total number (including the last loading) of items
    private int previousTotal = 0;
    /**
     * True if we are still waiting for the last set of data to load
     */
    private boolean loading = true;
    /**
     * Page index restored when the list shrinks
     */
    private int startingPage = 0;

    public EndlessScrollListener() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list shrank, for example after a clear. The count baseline is reset, and an empty
        // list is treated as still loading.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }

        // If it's still loading then check have loaded further requset
        if (loading && (totalItemCount > previousTotal)) {
            // Result loaded to new request
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }

        // Triggers when at most 11 items (threshold 5 plus 6) remain past the first visible one.
        // For example, with 40 items, 10 visible and the first at 20: 30 <= 31, so it loads.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold + 6)) {
            loadNextPage();
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public abstract void loadNextPage();
}
