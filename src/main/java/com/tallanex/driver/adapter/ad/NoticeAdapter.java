/*
 * Renders notice models in the same row layout the activity list uses. Each row gets a fixed
 * system icon, the title, content read from the notice's parsed content model, a formatted
 * creation time and the creation date alone, and the "see" view is hidden. Rows are reused through
 * a view holder in the plain tag, and the notice is stored under a second tag keyed by the layout
 * id.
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
import com.tallanex.driver.model.NoticeModel;

import support.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NoticeModel> notices;

	/**
	 * The list is kept by reference. A null list reports zero rows.
	 */
	public NoticeAdapter(Context context, List<NoticeModel> notices) {
		this.inflater = LayoutInflater.from(context);
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices == null ? 0 : notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices == null ? null : notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return notices.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeModel noticeModel = notices.get(position);
		NoticeViewHolder holder = null;

		// Inflation and view lookups happen only for a new row. A recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new NoticeViewHolder();
			convertView = inflater.inflate(R.layout.layout_activity_inform_item, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.activity_time_tv);
			holder.titleView = (TextView) convertView.findViewById(R.id.activity_title_tv);
			holder.iconView = (ImageView) convertView.findViewById(R.id.activity_inform_iv);
			holder.dateTimeView = (TextView) convertView.findViewById(R.id.activity_date_time_tv);
			holder.contentView = (TextView) convertView.findViewById(R.id.activity_content_tv);
			holder.seeView = (TextView)convertView.findViewById(R.id.activity_see_tv);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}
		// Every notice shows the same icon, set on each bind rather than taken from the model.
		holder.iconView.setImageResource(R.drawable.icon_system_inform_img);
		holder.titleView.setText(StringUtils.isEmpty(noticeModel.title) ? "" : noticeModel.title);
		
		// Content stays empty unless both the notice's raw content and getConModel().content are
		// non-empty. Because the raw content is tested first, getConModel() is only reached when
		// raw content exists.
		String content = "";
		if (!StringUtils.isEmpty(noticeModel.content) && !StringUtils.isEmpty(noticeModel.getConModel().content) ) {
			 content = noticeModel.getConModel().content;
		}
		holder.contentView.setText(content);
		holder.timeView.setText(StringUtils.formatTime(noticeModel.createTime));

        // The creation time is parsed with the pattern yyyy-MM-dd HH:mm:ss and written back as
        // yyyy-MM-dd, dropping the time of day. A string that fails to parse prints its stack
        // trace and leaves the date view empty.
        String createTimeStr = "";
        String createTime = noticeModel.createTime;
        if (!StringUtils.isEmpty(createTime)) {
            // Parsing and formatting both use the device's default time zone, so the calendar date
            // read in is the one written out.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse(createTime);
                long time = date.getTime();
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                // DateFormat.format accepts a Number and treats it as milliseconds, so the long
                // from getTime can be passed directly.
                createTimeStr = sdf.format(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        holder.dateTimeView.setText(createTimeStr);

		// Set on every bind; nothing in this adapter makes the view visible again.
		holder.seeView.setVisibility(View.GONE);
		
		convertView.setTag(R.layout.layout_activity_inform_item, noticeModel);
		return convertView;
	}

	static class NoticeViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView contentView;
		TextView seeView;
		TextView timeView;
		TextView dateTimeView;
	}

}
