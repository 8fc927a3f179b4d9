/*
 * Binds a list of activity models to list rows showing title, content, a formatted creation time
 * and a begin-to-end date range. Each row is inflated once and reused through a view holder kept
 * in the row's plain tag. The bound model is stored beside the holder under a second tag keyed by
 * the layout id.
 */
package com.tallanex.driver.adapter.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.ActivityModel;

import support.StringUtils;

import java.util.List;

/**
 * 活动适配器
 */
public class ActivityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ActivityModel> models;

    /**
     * The list is kept by reference. A null list makes getCount report zero, so the list view asks
     * for no rows.
     */
    public ActivityAdapter(Context context, List<ActivityModel> models) {
        inflater = LayoutInflater.from(context);
        this.models = models;
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int index) {
        return models == null ? null : models.get(index);
    }

    @Override
    public long getItemId(int index) {
        return models.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup root) {
        ActivityModel model = models.get(position);

        ActivityViewHolder holder;
        // A null view means there is no recycled row, so a row is inflated and its child views are
        // looked up once into the holder. Recycled rows reuse the holder from their tag and skip
        // those lookups.
        if (view == null) {
            holder = new ActivityViewHolder();
            view = inflater.inflate(R.layout.layout_activity_inform_item, null);
            holder.timeView = (TextView) view.findViewById(R.id.activity_time_tv);
            holder.titleView = (TextView) view.findViewById(R.id.activity_title_tv);
            holder.iconView = (ImageView) view.findViewById(R.id.activity_inform_iv);
            holder.dateTimeView = (TextView) view.findViewById(R.id.activity_date_time_tv);
            holder.contentView = (TextView) view.findViewById(R.id.activity_content_tv);
            holder.seeView = (TextView) view.findViewById(R.id.activity_see_tv);
            view.setTag(holder);
        } else {
            holder = (ActivityViewHolder) view.getTag();
        }
        // Every text is set again on each call, since a recycled row still shows the previous
        // item's values.
        holder.titleView.setText(model.title);
        holder.contentView.setText(model.content);
        holder.timeView.setText(StringUtils.formatTime(model.createTime));
        // The two dates, each passed through StringUtils.formatDate, are joined by " 至 ". For
        // example, begin A and end B show as "A 至 B".
        holder.dateTimeView.setText(StringUtils.formatDate(model.beginTm) + " 至 " + StringUtils.formatDate(model.endTm));

        // The model goes under its own key so it does not replace the holder stored in the plain
        // tag.
        view.setTag(R.layout.layout_activity_inform_item, model);
        return view;
    }

    static class ActivityViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView contentView;
        TextView seeView;
        TextView timeView;
        TextView dateTimeView;
    }
}
