package com.torsalor.ui;

import com.torsalor.request.ParamBuilder;

import org.apache.http.message.BasicNameValuePair;

/**
 * The movie grid of one genre, a page at a time; GenreSearchFragment asks for TV shows instead.
 */
public class GenreCatalogFragment extends CategoryFragment {
    protected final String genre;

    public GenreCatalogFragment(String genre) {
        this.genre = genre;
    }

    protected void fillParams(String page, String total) {
        ParamBuilder.fillMovieParams(genre, "", page, total, requestParams);
    }

    /**
     * Asks for the page after the current one, sending back the total of the last answer.
     */
    @Override
    protected void loadCategory() {
        currentPage++;
        setLayoutState(true, currentPage == 1 ? 1 : 2);
        fillParams(String.valueOf(currentPage), String.valueOf(totalItems));
        requestParams.add(new BasicNameValuePair("access_token", accessToken));
        categoryLoader.execute("", categoryCallback, app, requestParams);
    }

    /**
     * Starts over at page 1 with an empty grid, and lets scrolling ask for further pages.
     */
    @Override
    public void onTokenReady() {
        currentPage = 0;
        totalItems = 0;
        lastPage = false;
        categoryAdapter.clear();
        loadCategory();
    }
}
