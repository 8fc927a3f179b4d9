/*
 * Shows stations as a timeline like RouteStationV3Adapter, but each row has an icon instead of an
 * action text: the school picture for type 2 and the home picture for every other type. Every row
 * shows a name and a distance in kilometres, and its upper and lower half-lines are shown or
 * hidden by position so the rows join into one line.
 */
package com.tallanex.driver.adapter.route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.route.RouteStationModel;

import java.util.List;

import support.StringUtils;

public class RouteStationV4Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<RouteStationModel> items;

	public RouteStationV4Adapter(Context context, List<RouteStationModel> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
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
			convertView = inflater.inflate(R.layout.layout_route_station_v4_item, null);
			holder.topLine = (ImageView) convertView.findViewById(R.id.list_line_half_top_iv);
			holder.downLine = (ImageView) convertView.findViewById(R.id.list_line_half_down_iv);
			holder.stationIcon = (ImageView) convertView.findViewById(R.id.station_iv);
			holder.name = (TextView) convertView.findViewById(R.id.route_station_name_tv);
			holder.distance = (TextView) convertView.findViewById(R.id.route_station_distance_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The distance is made visible on every bind, whatever the station type.
		holder.distance.setVisibility(View.VISIBLE);
		// The name is trimmed of leading and trailing whitespace; a null or empty name shows as
		// empty.
		holder.name.setText(StringUtils.isEmpty(item.name) ? "" : item.name.trim());
		// Metres become kilometres: "800" becomes 0.8 before formatDecimal, and a null or empty
		// value shows nothing.
		holder.distance.setText(StringUtils.isEmpty(item.distance) ? "" : new StringBuilder().append("距您  ").append(StringUtils.formatDecimal(Double.valueOf(item.distance) / 1000)).append("公里").toString());
		
		if(item.type == 2) {
			holder.stationIcon.setImageResource(R.drawable.station_school_img);
		}else{
			holder.stationIcon.setImageResource(R.drawable.station_home_img);
		}
		// A single row hides both half-lines; otherwise the first row hides the upper one and the
		// last row hides the lower one.
		if (this.items.size() > 1) {
			if (position == 0) {
				holder.topLine.setVisibility(View.INVISIBLE);
				holder.downLine.setVisibility(View.VISIBLE);
			} else if (position == this.items.size() - 1) {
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

		// The model is stored with the R.layout.layout_route_station_v3_item id as the tag key, so
		// code reading it back from these rows must use that key.
		convertView.setTag(R.layout.layout_route_station_v3_item, item);
		return convertView;
	}

	static class ViewHolder {
		ImageView topLine;
		ImageView downLine;
		TextView name;
		TextView distance;
		ImageView stationIcon;
	}

}
