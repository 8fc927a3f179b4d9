/*
 * Lists stations in route order, labelling each row by position: start, middle stop with its
 * index, or destination. The mode given at construction picks the boarding detail (0) or the
 * alighting detail (1) for the address and time.
 */
package com.tallanex.driver.adapter.station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.bus.StationModel;

import java.util.List;

public class StationDetailAdapter extends BaseAdapter {

    private List<StationModel> stations;
    private LayoutInflater inflater;
    /**
     * Fixed at construction. Only 0 and 1 set the address and time; any other value leaves them as
     * the recycled row had them.
     */
    private int mode = 0;

    static class StationDetailViewHolder {
        TextView orderView;
        TextView addressView;
        TextView timeView;
    }

    public StationDetailAdapter(Context context, List<StationModel> stations, int mode) {
        inflater = LayoutInflater.from(context);
        this.stations = stations;
        this.mode = mode;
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
        StationDetailViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new StationDetailViewHolder();
            convertView = inflater.inflate(R.layout.layout_stationdetail_item, null);
            viewHolder.orderView = convertView.findViewById(R.id.stationdetail_order_tv);
            viewHolder.addressView = convertView.findViewById(R.id.stationdetail_address_tv);
            viewHolder.timeView = convertView.findViewById(R.id.stationdetail_time_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StationDetailViewHolder) convertView.getTag();
        }

        // Position 0 is checked first, so a one-station list shows only the start label.
        if (position == 0) {
            viewHolder.orderView.setText("起点");
        } else if (position == stations.size() - 1) {
            viewHolder.orderView.setText("目的地");
        } else {
            // Middle rows append their position, so position 2 ends in "2".
            viewHolder.orderView.setText("途径站点" + position);
        }

        // The chosen detail, its location and a non-empty timeDetailModels list must be present,
        // because get(0) throws on an empty list.
        if (mode == 0) {
            viewHolder.addressView.setText(station.detail.onDetail.location);
            // Only the first time entry of the detail is shown.
            viewHolder.timeView.setText(station.detail.onDetail.timeDetailModels.get(0).time);
        } else if (mode == 1) {
            viewHolder.addressView.setText(station.detail.offDetail.location);
            viewHolder.timeView.setText(station.detail.offDetail.timeDetailModels.get(0).time);
        }

        // Keeps the station on the row under a keyed tag, apart from the holder tag.
        convertView.setTag(R.layout.layout_stationdetail_item, station);

        return convertView;
    }
}
