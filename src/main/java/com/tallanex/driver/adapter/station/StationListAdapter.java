/*
 * Shows stations as numbered names with a mark on the one whose sblsId equals the selected id. The
 * selection is a plain field read on each bind, so a change shows only after the list redraws.
 */
package com.tallanex.driver.adapter.station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.bus.StationModel;
import support.StringUtils;

import java.util.List;

public class StationListAdapter extends BaseAdapter {
    private List<StationModel> stations;
    private LayoutInflater inflater;

    static class StationViewHolder {
        TextView nameView;
        ImageView chooseView;
    }

    /**
     * Takes effect on the next bind. A null or unmatched id leaves every row unmarked, since
     * equals returns false for it.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Starts empty, so no row is marked until an id is set, unless a station's sblsId is itself
     * empty.
     */
    private String selectedId = "";

    public StationListAdapter(Context context, List<StationModel> stations) {
        inflater = LayoutInflater.from(context);
        this.stations = stations;
    }

    @Override
    public int getCount() {
        return stations == null ? 0 : stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations == null ? null : stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return stations.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final StationModel station = stations.get(position);
        StationViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new StationViewHolder();
            convertView = inflater.inflate(R.layout.layout_station_item, null);
            viewHolder.chooseView = convertView.findViewById(R.id.station_item_choose);
            viewHolder.nameView = convertView.findViewById(R.id.station_item_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StationViewHolder) convertView.getTag();
        }

        // For example order 3 and name "North Gate" gives "3.North Gate". An empty name clears the
        // text.
        if (StringUtils.isNotEmpty(station.name)) {
            viewHolder.nameView.setText(station.order + "." + station.name);
        } else {
            viewHolder.nameView.setText("");
        }

        // sblsId must be non-null because equals is called on it.
        boolean isChoose = station.sblsId.equals(selectedId);
        // INVISIBLE keeps the mark's space, so names stay aligned whether or not a row is chosen.
        viewHolder.chooseView.setVisibility(isChoose ? View.VISIBLE : View.INVISIBLE);

        // Stores the station on the row under a keyed tag, apart from the holder tag.
        convertView.setTag(R.layout.layout_station_item, station);

        return convertView;
    }
}
