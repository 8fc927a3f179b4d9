/*
 * Shows TimeDetailModel entries as rows of a day text and a time text. Each row keeps its entry
 * under a keyed tag, and the list is kept by reference.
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
import com.tallanex.driver.model.bus.TimeDetailModel;
import support.StringUtils;

import java.util.List;

public class SchoolTimeAdapter extends BaseAdapter {

    private List<TimeDetailModel> times;
    private LayoutInflater inflater;

    /**
     * Holds the two text views found once when the row is inflated.
     */
    static class SchoolTimeViewHolder {
        TextView weekView;
        TextView timeView;
    }

    public SchoolTimeAdapter(Context context, List<TimeDetailModel> times) {
        inflater = LayoutInflater.from(context);
        this.times = times;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return times == null ? 0 : times.size();
    }

    @Override
    public Object getItem(int position) {
        return times == null ? null : times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return times.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The entry is read by position; getView runs only for positions below getCount.
        final TimeDetailModel time = times.get(position);
        SchoolTimeViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SchoolTimeViewHolder();
            convertView = inflater.inflate(R.layout.layout_school_time_item, null);
            viewHolder.weekView = convertView.findViewById(R.id.week);
            viewHolder.timeView = convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SchoolTimeViewHolder) convertView.getTag();
        }

        // Empty day or time clears the field, so a recycled row does not keep the previous
        // entry's text.
        if (StringUtils.isNotEmpty(time.day)) {
            viewHolder.weekView.setText(time.day);
        } else {
            viewHolder.weekView.setText("");
        }
        if (StringUtils.isNotEmpty(time.time)) {
            viewHolder.timeView.setText(time.time);
        } else {
            viewHolder.timeView.setText("");
        }

        // Stores the time entry under a keyed tag, so the holder set by setTag(viewHolder) stays
        // in place.
        convertView.setTag(R.layout.layout_station_item, time);

        return convertView;
    }
}
