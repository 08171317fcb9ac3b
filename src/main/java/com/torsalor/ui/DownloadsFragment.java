/*
 * Lists the video files of the download folder in a grid and plays one in MyPlayer when tapped.
 * onCreateView builds the grid with an empty FolderListAdapter, and onResume refills it from
 * AppUtils.listVideoFiles, so files added or removed while away show on return.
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
import com.torsalor.adapter.FolderListAdapter;
import com.torsalor.lib.MyPlayer;
import com.torsalor.model.TextTriple;
import com.torsalor.request.AppUtils;

import java.util.ArrayList;

/**
 * The downloaded videos, newest folder first, read again on every resume; a tap plays the file.
 */
public final class DownloadsFragment extends Fragment {
    GridView fileGrid;
    TextView emptyView;
    FolderListAdapter fileAdapter;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each entry is a TextTriple whose third string is the file path handed to the player
            // as VIDEO and whose second is the NAME shown.
            TextTriple file = fileAdapter.getEntry(position);
            Intent intent = new Intent(getActivity(), MyPlayer.class);
            intent.putExtra("VIDEO", file.third);
            // A local file has no server id, so a playback error is not reported.
            intent.putExtra("ID", "-1");
            intent.putExtra("NAME", file.second);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the history layout with its loading view and clear button hidden; the empty text
        // is the shared favorites and downloads string with Downloads given for #.
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        fileGrid = (GridView) root.findViewById(R.id.grid_catalog_his);
        emptyView = (TextView) root.findViewById(R.id.txt_empty_his);
        root.findViewById(R.id.rela_load_catalog_his).setVisibility(View.GONE);
        root.findViewById(R.id.button_clear).setVisibility(View.GONE);
        emptyView.setText(AppUtils.replaceText(getResources().getString(R.string.txt_empty_fav_download), "#", "Downloads"));

        fileAdapter = new FolderListAdapter(getActivity(), new ArrayList<TextTriple>());
        fileGrid.setAdapter(fileAdapter);
        fileGrid.setNumColumns(AppUtils.getOrientationMode(getResources().getConfiguration(), getActivity()));
        fileGrid.setOnItemClickListener(itemClickListener);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps a resume from adding the same files twice; the empty text shows
        // only when no file was found.
        fileAdapter.clear();
        fileAdapter.addItems(AppUtils.listVideoFiles(AppUtils.getDownloadFolder().getPath()));
        emptyView.setVisibility(fileAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
