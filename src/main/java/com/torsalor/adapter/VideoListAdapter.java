/*
 * Shows Film names in a list, optionally in reverse order, coloring the name that matches
 * currentEpisode green and all others light grey. Every lookup goes through getEntry, which maps a
 * display position to a list index, so getItem and getView both follow the current order.
 * setReversed and setCurrentEpisode change state and trigger a redraw, while addItems appends to
 * the shared list.
 */
package com.torsalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dndevteam.megahd.R;
import com.torsalor.model.Film;

import java.util.ArrayList;

/**
 * Lists videos and highlights the current one.
 */
public final class VideoListAdapter extends BaseAdapter {
	private static LayoutInflater inflater = null;

	private Activity activity;
	ArrayList<Film> items;
	/**
	 * Starts empty so the comparison in getView always has a string; the null checks in the
	 * constructor and setter never let null replace it.
	 */
	String currentEpisode = "";
	boolean reversed = false;

	public VideoListAdapter(Activity a, ArrayList<Film> items,
			String currentEpisode) {
		activity = a;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (currentEpisode != null) {
			this.currentEpisode = currentEpisode;
		}
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return getEntry(position);
	}

	public final Film getEntry(int position) {
		// When reversed with five items, position 0 maps to index 4 and position 4 to index 0, so
		// appended items appear at the top.
		return reversed ? items.get(items.size() - 1 - position) : items
				.get(position);
	}

	public final long getItemId(int position) {
		// Stays the display position, not the underlying list index, even when reversed.
		return position;
	}

	/**
	 * Appends new data to the list.
	 */
	public final void addItems(ArrayList<Film> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public final void setReversed(Boolean reversed) {
		this.reversed = reversed;
		notifyDataSetChanged();
	}

	public final void setCurrentEpisode(String episode) {
		// A null episode is ignored and causes no refresh.
		if (episode != null) {
			currentEpisode = episode;
			notifyDataSetChanged();
		}
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		VideoViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_videos, null);
			holder = new VideoViewHolder();
			holder.nameView = (TextView) vi.findViewById(R.id.name_videos);
			holder.playIcon = (ImageView) vi.findViewById(R.id.icon_play);
			vi.setTag(holder);
		} else {
			holder = (VideoViewHolder) vi.getTag();
		}

		Film entry = getEntry(position);

		String filmName = entry.getFilmName();
		holder.nameView.setText(filmName);

		// Green for the current episode, light grey for the others.
		if (!currentEpisode.contentEquals(filmName)) {
			holder.nameView.setTextColor(Color.parseColor("#FFE2E2E2"));
		} else {
			holder.nameView.setTextColor(Color.GREEN);
		}

		return vi;
	}

	public static final class VideoViewHolder {
		public TextView nameView;
		public ImageView playIcon;
	}
}
