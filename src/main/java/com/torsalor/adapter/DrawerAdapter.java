/*
 * Builds navigation drawer rows from StreamItem entries, each with an icon resource and a title.
 * Rows at positions 0, 5 and 10 onward show their icon with no title padding, while the rest hide
 * the icon and indent the title.
 */
package com.torsalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dndevteam.megahd.R;
import com.torsalor.model.StreamItem;

import java.util.ArrayList;

public final class DrawerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StreamItem> items;

	public DrawerAdapter(Context context, ArrayList<StreamItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.drawer_list_item, null);
		}
		ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.title);

		// The resource id comes from getIcon and the title from getTitle.
		icon.setImageResource(items.get(position).getIcon());
		// Rows are first set to the hidden, indented style because a recycled row may come from a
		// visible one. Positions 0, 5 and 10 onward then switch back; position 3, for example,
		// stays indented by 80 px.
		icon.setVisibility(View.INVISIBLE);
		txtTitle.setPadding(80, 0, 0, 0);
		if (position == 0 || position == 5 || position >= 10) {
			icon.setVisibility(View.VISIBLE);
			txtTitle.setPadding(0, 0, 0, 0);
		}
		txtTitle.setText(items.get(position).getTitle());
		return rowView;
	}
}
