/*
 * Shows the favorites stored in AppDatabase as a grid of titles and opens DetailContents for a
 * tapped one. The grid and an empty CatalogAdapter are set up in onCreateView. onResume reads the
 * database again through a fresh AppDatabase, so favorites added or removed on the detail screen
 * show on return.
 */
package com.torsalor.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dndevteam.megahd.R;
import com.torsalor.adapter.CatalogAdapter;
import com.torsalor.data.AppDatabase;
import com.torsalor.model.Category;
import com.torsalor.request.AppUtils;

import java.util.ArrayList;

/**
 * The saved favorites in a grid, read again on every resume; a tap opens the title's detail.
 */
public final class FavoritesFragment extends Fragment {
    GridView favoriteGrid;
    TextView emptyView;
    CatalogAdapter favoriteAdapter;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The title's id, name and icon travel as the ID, NAME and IMAGE extras, the same
            // three values a Category holds.
            Category item = favoriteAdapter.getEntry(position);
            Intent intent = new Intent(getActivity(), DetailContents.class);
            intent.putExtra("ID", item.getCatalogId());
            intent.putExtra("NAME", item.getCatalogName());
            intent.putExtra("IMAGE", item.getCatalogIcon());
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the history layout with its loading view and clear button hidden; the empty text
        // names Favorites in place of #.
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        favoriteGrid = (GridView) root.findViewById(R.id.grid_catalog_his);
        emptyView = (TextView) root.findViewById(R.id.txt_empty_his);
        root.findViewById(R.id.rela_load_catalog_his).setVisibility(View.GONE);
        root.findViewById(R.id.button_clear).setVisibility(View.GONE);
        emptyView.setText(AppUtils.replaceText(getResources().getString(R.string.txt_empty_fav_download), "#", "Favorites"));

        favoriteAdapter = new CatalogAdapter(getActivity(), new ArrayList<Category>());
        favoriteGrid.setAdapter(favoriteAdapter);
        favoriteGrid.setNumColumns(AppUtils.getColumnCount(getResources().getConfiguration(), getActivity()));
        // spaced as CategoryFragment spaces the genre grids
        AppUtils.spaceGrid(favoriteGrid, getActivity());
        favoriteGrid.setOnItemClickListener(itemClickListener);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getFavorites gives null, not an empty list, when there are none.
        ArrayList<Category> favorites = new AppDatabase(getActivity()).getFavorites();
        // Clearing before adding keeps repeated resumes from duplicating entries; the empty text
        // follows whether the database gave null.
        favoriteAdapter.clear();
        if (favorites != null) {
            favoriteAdapter.addItems(favorites);
        }
        emptyView.setVisibility(favorites == null ? View.VISIBLE : View.GONE);
    }
}
