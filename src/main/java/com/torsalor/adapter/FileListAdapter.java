/*
 * Shows ServerInfo entries in the item_myfiles row layout, with the name on the first line, the
 * link on the second and a fixed history icon. addItems and clear modify the list passed to the
 * constructor and then refresh the view, and getView reuses rows through a tag-held
 * FileViewHolder. In AppDatabase.getHistory, name holds the category name and link holds the
 * episode, so history rows read as category and episode.
 */
package com.torsalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dndevteam.megahd.R;
import com.torsalor.model.ServerInfo;

import java.util.ArrayList;

public final class FileListAdapter extends BaseAdapter {
	/**
	 * Shared by all instances, and each constructor overwrites it.
	 */
	private static LayoutInflater inflater = null;

	private Activity activity;
	ArrayList<ServerInfo> items;
	String keyword = "";
	boolean selectable = false;

	public FileListAdapter(Activity a, ArrayList<ServerInfo> items) {
		activity = a;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final ServerInfo getEntry(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public final void addItems(ArrayList<ServerInfo> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		FileViewHolder holder;
		// Child views are looked up only once per inflated row; recycled rows reuse the holder
		// stored as their tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_myfiles, null);
			holder = new FileViewHolder();
			holder.folderNameView = (TextView) vi
					.findViewById(R.id.name_folder);
			holder.fileNameView = (TextView) vi.findViewById(R.id.name_file);
			holder.downloadIcon = (ImageView) vi
					.findViewById(R.id.icon_download);
			vi.setTag(holder);
		} else {
			holder = (FileViewHolder) vi.getTag();
		}

		holder.folderNameView.setText(items.get(position).name);

		holder.fileNameView.setText(items.get(position).link);
		holder.downloadIcon.setImageResource(R.drawable.icon_item_history);

		return vi;
	}

	public static final class FileViewHolder {
		public TextView folderNameView;
		public TextView fileNameView;
		public ImageView downloadIcon;
	}
}
