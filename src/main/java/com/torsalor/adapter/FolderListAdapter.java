/*
 * Lists TextTriple entries in the same item_myfiles row layout as FileListAdapter, putting first
 * on the top line and second below it. The list passed in is shared, and addItems and clear change
 * it before calling notifyDataSetChanged. getView inflates a row only when none is handed back for
 * reuse and keeps its child views in a FolderViewHolder tag.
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
import com.torsalor.model.TextTriple;

import java.util.ArrayList;

public final class FolderListAdapter extends BaseAdapter {
	private static LayoutInflater inflater = null;

	private Activity activity;
	ArrayList<TextTriple> items;
	String keyword = "";
	boolean selectable = false;

	public FolderListAdapter(Activity a, ArrayList<TextTriple> items) {
		activity = a;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		// Delegates so both accessors return the same element for a position; an out-of-range
		// position throws from the list.
		return getEntry(position);
	}

	public final TextTriple getEntry(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public final void addItems(ArrayList<TextTriple> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		FolderViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the list view supplies the row's layout params instead
			// of the XML root.
			vi = inflater.inflate(R.layout.item_myfiles, null);
			holder = new FolderViewHolder();
			holder.folderNameView = (TextView) vi
					.findViewById(R.id.name_folder);
			holder.fileNameView = (TextView) vi.findViewById(R.id.name_file);
			holder.downloadIcon = (ImageView) vi
					.findViewById(R.id.icon_download);
			vi.setTag(holder);
		} else {
			holder = (FolderViewHolder) vi.getTag();
		}

		holder.folderNameView.setText(items.get(position).first);

		holder.fileNameView.setText(items.get(position).second);

		return vi;
	}

	public static final class FolderViewHolder {
		public TextView folderNameView;
		public TextView fileNameView;
		public ImageView downloadIcon;
	}
}
