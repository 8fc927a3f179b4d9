/*
 * Shows each station of a journey with its icon, its name and a grid of the children linked to it,
 * reusing rows through a ViewHolder. Every bind indents the name 25dp, sets the row container to
 * 49dp high and puts a new mode-1 RouteChildAdapter on the grid, fed from the station's
 * routeChildModels list.
 */
package com.tallanex.driver.adapter.route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.route.RouteStationModel;
import com.tallanex.driver.util.ImageLoader2;

import java.util.List;

import support.StringUtils;

public class RouteStationChildAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
    private List<RouteStationModel> items;

    /**
     * Holds the station list by reference; the context is kept so each row can build its own child
     * adapter.
     */
    public RouteStationChildAdapter(Context context, List<RouteStationModel> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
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
            convertView = inflater.inflate(R.layout.layout_my_jour_station_item, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.route_station_ll);
            holder.icon = (ImageView) convertView.findViewById(R.id.route_station_iv);
            holder.name = (TextView) convertView.findViewById(R.id.route_station_name_tv);
            holder.grid = (GridView) convertView.findViewById(R.id.child_gridview);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // Type 2 gets the school icon and every other type the plain station icon, the same rule
        // RouteStationAdapter uses.
        if(item.type == 2)
        	holder.icon.setImageResource(R.drawable.icon_station_school_img);
        else
        	holder.icon.setImageResource(R.drawable.icon_station_img);
        holder.name.setText(StringUtils.isEmpty(item.name) ? "" : item.name);
        // The margin and height are the same for every row and are applied on every bind, whether
        // the row is new or recycled.
        StringUtils.setMargins(holder.name, ImageLoader2.dpToPx(25), 0, 0, 0);
        
        // The container's existing params are changed in place and then set back, which asks for a
        // new layout with the 49dp height.
        ViewGroup.LayoutParams p = holder.container.getLayoutParams();
        p.height = ImageLoader2.dpToPx(49);
        holder.container.setLayoutParams(p);
        
        // A new child adapter on each bind keeps a recycled row from showing the previous
        // station's children; mode 1 gives the small avatar size.
        RouteChildAdapter adapter = new RouteChildAdapter(context, item.routeChildModels, 1);
        holder.grid.setAdapter(adapter);
        
        // The model is stored under the layout id as a tag key, apart from the holder tag.
        convertView.setTag(R.layout.layout_my_jour_station_item, item);
        return convertView;
    }

    static class ViewHolder {
    	LinearLayout container;
        ImageView icon;
        TextView name;
        GridView grid;
    }

}
