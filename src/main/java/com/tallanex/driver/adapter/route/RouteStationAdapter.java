/*
 * Shows route stations as rows with an icon, a name and, outside mode 1, either a distance or a
 * fixed location label, reusing rows through a ViewHolder. Type 2 stations get the school icon and
 * every other type gets the plain station icon. Mode 1 is a compact form: the distance is hidden,
 * the name is indented 25dp and the row container is set to 42dp high.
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

public class RouteStationAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
    private List<RouteStationModel> items;
    private int mode = 0;

    /**
     * The mode is set once here and picks between the compact layout (1) and the layout with
     * distances (any other value).
     */
    public RouteStationAdapter(Context context, List<RouteStationModel> items, int mode) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.mode = mode;
        this.context = context;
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
            convertView = inflater.inflate(R.layout.layout_route_station_item, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.route_station_ll);
            holder.icon = (ImageView) convertView.findViewById(R.id.route_station_iv);
            holder.name = (TextView) convertView.findViewById(R.id.route_station_name_tv);
            holder.distance = (TextView) convertView.findViewById(R.id.route_station_distance_tv);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set an image, so a recycled row never keeps the icon of the station it
        // showed before.
        if(item.type == 2)
        	holder.icon.setImageResource(R.drawable.icon_station_school_img);
        else
        	holder.icon.setImageResource(R.drawable.icon_station_img);
        holder.name.setText(StringUtils.isEmpty(item.name) ? "" : item.name);
        
        if(mode == 1) {
        	holder.distance.setVisibility(View.GONE);
        	StringUtils.setMargins(holder.name, ImageLoader2.dpToPx(25), 0, 0, 0);
        	
        	ViewGroup.LayoutParams p = holder.container.getLayoutParams();
	        p.height = ImageLoader2.dpToPx(42);
	        holder.container.setLayoutParams(p);
        } else {
        	// Type 3 shows the fixed label in the red colour instead of a distance, and every
        	// other type shows its distance.
        	holder.distance.setVisibility(View.VISIBLE);
        	if(item.type == 3) {
        		holder.distance.setText("您的位置");
        		holder.distance.setTextColor(context.getResources().getColor(R.color.com_color_red_tv));
        	} else {
        		// distance holds metres: "2500" becomes 2.5 before formatDecimal, and "km" is
        		// added after. A null or empty value shows nothing, and a non-numeric value makes
        		// Double.valueOf throw NumberFormatException.
        		holder.distance.setText(StringUtils.isEmpty(item.distance) ? "" : StringUtils.formatDecimal(Double.valueOf(item.distance) / 1000) + "km");
            	// The colour is set again for every non-type-3 row, so a recycled row that showed
            	// the red label goes back to the normal distance colour.
            	holder.distance.setTextColor(context.getResources().getColor(R.color.station_distance_tv));
        	}
        }
        
        // The model is stored under the layout id as a tag key, apart from the holder tag.
        convertView.setTag(R.layout.layout_route_station_item, item);
        return convertView;
    }

    static class ViewHolder {
    	LinearLayout container;
        ImageView icon;
        TextView name;
        TextView distance;

    }

}
