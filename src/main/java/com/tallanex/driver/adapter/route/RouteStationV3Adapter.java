/*
 * Shows stations as a vertical timeline: each row has a name, either an action label or a
 * distance, and half-line images above and below it that join the rows into one line. Type 3 and
 * type 2 rows show different action texts and hide the distance, and other types show the distance
 * in kilometres. The first row hides its upper half-line, the last row hides its lower one and a
 * row that stands alone hides both. Mode 1 adds 15dp left and 13dp right margins to the row
 * container.
 */
package com.tallanex.driver.adapter.route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.route.RouteStationModel;
import com.tallanex.driver.util.ImageLoader2;

import java.util.List;

import support.StringUtils;

public class RouteStationV3Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RouteStationModel> items;
	private int mode;

	/**
	 * Leaves mode at its default of 0, so no side margins are added; PublishLineAdapter builds the
	 * adapter through this constructor.
	 */
	public RouteStationV3Adapter(Context context, List<RouteStationModel> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

    public RouteStationV3Adapter(Context context, List<RouteStationModel> items, int mode) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.mode = mode;
    }

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.size();
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteStationModel item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_route_station_v3_item, null);
			holder.topLine = (ImageView) convertView.findViewById(R.id.list_line_half_top_iv);
			holder.downLine = (ImageView) convertView.findViewById(R.id.list_line_half_down_iv);
			holder.name = (TextView) convertView.findViewById(R.id.route_station_name_tv);
			holder.distance = (TextView) convertView.findViewById(R.id.route_station_distance_tv);
			holder.apply = (TextView) convertView.findViewById(R.id.route_station_apply_tv);
            holder.container = (LinearLayout) convertView.findViewById(R.id.station_item_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets both the action label and the distance to visible or gone, so a
		// recycled row never keeps the layout of another type.
		if(item.type == 3) {
			holder.apply.setText("查看详情");
			holder.apply.setVisibility(View.VISIBLE);
			holder.distance.setVisibility(View.GONE);
		} else if(item.type == 2) {
			holder.apply.setText("接此路线");
			holder.apply.setVisibility(View.VISIBLE);
			holder.distance.setVisibility(View.GONE);
		} else {
			holder.apply.setVisibility(View.GONE);
			holder.distance.setVisibility(View.VISIBLE);
		}
		holder.name.setText(StringUtils.isEmpty(item.name) ? "" : item.name);
		// The text is set even when the distance is hidden: "1500" metres becomes 1.5 before
		// formatting, between a fixed prefix and suffix. A null or empty value gives an empty
		// string.
		holder.distance.setText(StringUtils.isEmpty(item.distance) ? "" : new StringBuilder().append("距您  ").append(StringUtils.formatDecimal(Double.valueOf(item.distance) / 1000)).append("公里").toString());

		// Example: with three rows, row 0 shows only the lower half-line, row 1 shows both and row
		// 2 shows only the upper one.
		if (items.size() > 1) {
			if (position == 0) {
				holder.topLine.setVisibility(View.INVISIBLE);
				holder.downLine.setVisibility(View.VISIBLE);
			} else if (position == items.size() - 1) {
				holder.topLine.setVisibility(View.VISIBLE);
				holder.downLine.setVisibility(View.INVISIBLE);
			} else {
				holder.topLine.setVisibility(View.VISIBLE);
				holder.downLine.setVisibility(View.VISIBLE);
			}
		} else {
			holder.topLine.setVisibility(View.INVISIBLE);
			holder.downLine.setVisibility(View.INVISIBLE);
		}

        // Copying the container's params keeps its width and height, and only the side margins
        // change.
        if(mode == 1) {
            int left = ImageLoader2.dpToPx(15);
            int right = ImageLoader2.dpToPx(13);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.container.getLayoutParams());
            params.setMargins(left, 0, right, 0);
            holder.container.setLayoutParams(params);
        }

		// The model is stored under the layout id as a tag key, apart from the holder tag.
		convertView.setTag(R.layout.layout_route_station_v3_item, item);
		return convertView;
	}

	static class ViewHolder {
		ImageView topLine;
		ImageView downLine;
		TextView name;
		TextView distance;
		TextView apply;
        LinearLayout container;
	}

}
