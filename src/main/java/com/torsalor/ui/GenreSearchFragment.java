/*
 * Keeps GenreCatalogFragment's paging and swaps only the request parameters, which loadCategory
 * fills through fillParams before each page.
 */
package com.torsalor.ui;

import com.torsalor.request.ParamBuilder;

/**
 * The TV-show grid of one genre.
 */
public class GenreSearchFragment extends GenreCatalogFragment {

    public GenreSearchFragment(String genre) {
        super(genre);
    }

    @Override
    protected void fillParams(String page, String total) {
        ParamBuilder.fillTvShowParams(genre, "", page, total, requestParams);
    }
}
