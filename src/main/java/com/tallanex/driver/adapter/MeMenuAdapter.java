/*
 * Shows a fixed menu from two parallel arrays of resource ids, where position n uses titles[n] and
 * icons[n]. Rows are inflated once and rebound through a MeItemHolder.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;

public class MeMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] icons ;
	/**
	 * Holds string resource ids. The row count follows this array, so icons must be at least as
	 * long.
	 */
	private int[] titles ;

	public MeMenuAdapter(Context ctx, int[] icons, int[] titles) {
		inflater = LayoutInflater.from(ctx);
		this.icons = icons;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return (titles == null) ? 0 : titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the title resource id boxed as an Integer, or 0 when no titles were given.
		return (titles == null) ? 0 : titles[position];
	}

	@Override
	public long getItemId(int position) {
		return titles.length;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeItemHolder holder;
		if (convertView == null) {
			holder = new MeItemHolder();
			convertView = inflater.inflate(R.layout.layout_fragment_me_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.me_v2_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.me_v2_tv);
			convertView.setTag(holder);
		} else {
			holder = (MeItemHolder) convertView.getTag();
		}
		// An int passed to setText is read as a string resource id, not shown as a number.
		holder.titleView.setText(titles[position]);
		// The icon is set as the view's background, not its image source.
		holder.iconView.setBackgroundResource(icons[position]);
		convertView.setTag(R.layout.layout_fragment_me_item, "");
		return convertView;
	}

	static class MeItemHolder {
		ImageView iconView;
		TextView titleView;
	}
}
