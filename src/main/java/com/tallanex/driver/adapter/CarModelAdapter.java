/*
 * Adapts a list of BrandCarModel for a flat list view, showing each entry's carModel and tagging
 * the row with that model, keyed by the row layout's id, for later lookup.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.BrandCarModel;

import java.util.List;

public class CarModelAdapter extends BaseAdapter {

    private List<BrandCarModel> models;
    private LayoutInflater inflater;

    public CarModelAdapter(Context context, List<BrandCarModel> contacts) {
        this.inflater = LayoutInflater.from(context);
        this.models = contacts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any row.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models == null ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return models.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Unguarded read that relies on position being below getCount.
        BrandCarModel data = models.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_car_model_item, null);
            holder.modelTv = (TextView) view.findViewById(R.id.carmodel_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.modelTv.setText(data.carModel);
        // Reset on every bind so a recycled row carries the model it currently displays.
        view.setTag(R.layout.layout_car_model_item, data);
        return view;
    }

    static class ViewHolder {
        TextView modelTv;
    }

}
