/*
 * Shows a list of plain name strings, one text per row. Each row keeps its name under a keyed tag.
 * The names list is kept by reference.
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
import support.StringUtils;

import java.util.List;

public class NaviStationAdapter extends BaseAdapter {
    private List<String> names;
    private LayoutInflater inflater;

    /**
     * Holds the single text view so recycled rows skip the lookup.
     */
    static class NaviViewHolder {
        TextView nameView;
    }

    public NaviStationAdapter(Context context, List<String> names) {
        inflater = LayoutInflater.from(context);
        this.names = names;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names == null ? null : names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return names.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Names are read by position, so the list must not shrink between getCount and getView
        // without a redraw.
        final String name = names.get(position);
        NaviViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new NaviViewHolder();
            convertView = inflater.inflate(R.layout.layout_navi_list_item, null);
            viewHolder.nameView = convertView.findViewById(R.id.station_item_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NaviViewHolder) convertView.getTag();
        }

        // An empty name clears the text, so a recycled row does not keep the previous name.
        if (StringUtils.isNotEmpty(name)) {
            viewHolder.nameView.setText(name);
        } else {
            viewHolder.nameView.setText("");
        }

        // The keyed tag keeps the name alongside the holder tag; an empty name is still stored as
        // is.
        convertView.setTag(R.layout.layout_navi_list_item, name);

        return convertView;
    }
}
