/*
 * Feeds a list view with Category rows, each showing the category name and an icon that Universal
 * Image Loader loads from the category's icon string. The constructor stores the caller's list and
 * sets up the inflater and RGB_565 display options. addItems and clear change that same list and
 * then ask the view to refresh, and getView binds each row through a cached holder.
 */
package com.torsalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dndevteam.megahd.R;
import com.torsalor.config.AppConfig;
import com.torsalor.model.Category;

import java.util.ArrayList;

/**
 * Lists categories with their name and icon.
 */
public final class CatalogAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance shares it and each constructor overwrites it.
	 */
	private static LayoutInflater inflater = null;

	Activity activity;
	ArrayList<Category> items;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;

	public CatalogAdapter(Activity a, ArrayList<Category> items) {
		activity = a;
		// Kept by reference, so addItems and clear also change the caller's list.
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public Category getEntry(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItems(ArrayList<Category> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		CatalogViewHolder holder;
		// Only a freshly inflated row looks up its child views and sets the icon height. A
		// recycled row already carries its holder as tag and keeps that height.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_catalog, null);
			holder = new CatalogViewHolder();
			holder.nameView = (TextView) vi.findViewById(R.id.name_category);
			holder.iconView = (ImageView) vi.findViewById(R.id.icon_category);

			// give the icon its configured height
			holder.iconView.getLayoutParams().height = AppConfig.iconHeight;

			vi.setTag(holder);
		} else {
			holder = (CatalogViewHolder) vi.getTag();
		}

		Category e = items.get(position);
		holder.nameView.setText(e.getCatalogName());

		imageLoader.displayImage(e.getCatalogIcon(), holder.iconView, displayOptions);
		return vi;
	}

	public static final class CatalogViewHolder {
		public TextView nameView;
		public ImageView iconView;
	}
}
