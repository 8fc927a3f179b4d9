/*
 * Binds RouteStationModel entries to rows with an icon, a name and a time. Type 2 stations get a
 * fixed station icon and an icon click that does nothing. Other types show their image URL, or a
 * default head image when it is empty. Their icon click opens PassengerActivity for that stop,
 * with the journey id given at construction. The stops list is kept by reference.
 */
package com.tallanex.driver.adapter.route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.route.RouteStationModel;
import com.tallanex.driver.ui.info.PassengerActivity;
import com.tallanex.driver.util.ImageLoader2;
import support.StringUtils;

import java.util.List;

public class JourneyStationAdapter extends BaseAdapter {

    private List<RouteStationModel> stops;
    private LayoutInflater inflater;
    /**
     * Passed unchanged as the "jourId" extra of every PassengerActivity intent this adapter
     * starts.
     */
    private String jourId;
    private Context context;

    static class JourneyStationViewHolder {
        TextView nameView;
        TextView timeView;
        ImageView iconView;
    }

    public JourneyStationAdapter(Context context, List<RouteStationModel> stops, String jourId) {
        inflater = LayoutInflater.from(context);
        this.stops = stops;
        this.context = context;
        this.jourId = jourId;
    }

    @Override
    public int getCount() {
        return stops == null ? 0 : stops.size();
    }

    @Override
    public Object getItem(int position) {
        return stops == null ? null : stops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return stops.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RouteStationModel station = stops.get(position);
        JourneyStationViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new JourneyStationViewHolder();
            convertView = inflater.inflate(R.layout.layout_journey_station_item, null);
            viewHolder.iconView = convertView.findViewById(R.id.jour_station_iv);
            viewHolder.nameView = convertView.findViewById(R.id.jour_station_name_tv);
            viewHolder.timeView = convertView.findViewById(R.id.jour_station_time_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (JourneyStationViewHolder) convertView.getTag();
        }

        // Every branch sets the icon, so a recycled row never keeps the previous station's image.
        if (station.type != 2) {
            if (StringUtils.isNotEmpty(station.url)) {
                ImageLoader2.loadImage(station.url, viewHolder.iconView);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.bg_head_default_img);
            }
        } else {
            viewHolder.iconView.setImageResource(R.drawable.icon_station_img);
        }

        // A null or empty name clears the text rather than leaving the recycled row's name.
        viewHolder.nameView.setText(StringUtils.isEmpty(station.name) ? "" : station.name);
        // With no time, the view is made INVISIBLE rather than GONE, so it still takes its space
        // and rows keep the same layout. Visibility is set in both branches because a recycled row
        // may arrive in either state.
        if (StringUtils.isEmpty(station.time)) {
            viewHolder.timeView.setText("7:40");
            viewHolder.timeView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.timeView.setText(station.time);
            viewHolder.timeView.setVisibility(View.VISIBLE);
        }

        // Setting a new listener on each bind replaces the old one, so a recycled row's click uses
        // the station bound now. The type check runs at click time.
        viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (station.type != 2) {
                    Intent intent = new Intent(context, PassengerActivity.class);
                    intent.putExtra("jourId", jourId);
                    // For any station whose type is not 2, stopUserModel must be non-null here.
                    intent.putExtra("stopId", station.stopUserModel.stopId);
                    context.startActivity(intent);
                }
            }
        });

        // Keeps the station on the row under a keyed tag, separate from the holder tag.
        convertView.setTag(R.layout.layout_station_item, station);

        return convertView;
    }
}
