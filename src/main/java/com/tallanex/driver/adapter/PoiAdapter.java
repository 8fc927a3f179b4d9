/*
 * Lists AMap PoiItem search results, each row showing the POI title and an address line, and tags
 * every row with its PoiItem for later lookup.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.tallanex.driver.R;

import support.StringUtils;

import java.util.List;

public class PoiAdapter extends BaseAdapter {

    private List<PoiItem> pois;
    private LayoutInflater inflater;

    public PoiAdapter(Context context, List<PoiItem> pois) {
        this.inflater = LayoutInflater.from(context);
        this.pois = pois;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, and getItem returns null for it.
        return pois == null ? 0 : pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois == null ? null : pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return pois.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Unguarded read that relies on position being below getCount.
        PoiItem poi = pois.get(position);
        if (view == null) {
            holder = new ViewHolder();
            // Views are looked up only on first inflate; later binds reach them through the
            // holder.
            view = inflater.inflate(R.layout.layout_address_item, null);
            holder.nameTv = (TextView) view.findViewById(R.id.pc_name_tv);
            holder.addressTv = (TextView) view.findViewById(R.id.pc_address_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameTv.setText(poi.getTitle());
        boolean b = StringUtils.isEmpty(poi.getSnippet());
        // When StringUtils.isEmpty holds for the snippet, the address falls back to city and area joined by
        // "--". For example, city "X" and area "Y" give "X--Y".
        String address = b ? poi.getCityName() + "--" + poi.getAdName() : poi.getSnippet();
        holder.addressTv.setText(address);
        // Keyed by the inflated layout's id and reset each bind, so a recycled row carries the POI
        // it now shows.
        view.setTag(R.layout.layout_address_item, poi);
        return view;
    }

    static class ViewHolder {
        TextView nameTv;
        TextView addressTv;
    }

}
