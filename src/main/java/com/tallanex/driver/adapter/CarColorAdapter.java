/*
 * Lists plain strings, one text row each. In mode 1 it treats each string as a year-month-day date
 * and shows only the month and day. Rows are inflated once and reused through a TextHolder kept in
 * the view's tag.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import support.StringUtils;

import com.tallanex.driver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CarColorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> items;
	/**
	 * 0 shows strings as given and 1 reformats them as dates. Only the three-argument constructor
	 * sets it.
	 */
	private int mode = 0;

	public CarColorAdapter(Context ctx, List<String> beans) {
		inflater = LayoutInflater.from(ctx);
		this.items = beans;
	}
	public CarColorAdapter(Context ctx, List<String> beans,int mode) {
		inflater = LayoutInflater.from(ctx);
		this.items = beans;
		this.mode = mode;
	}
	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return (items == null) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String bean = items.get(position);
		TextHolder holder;
		if (convertView == null) {
			holder = new TextHolder();
			convertView = inflater.inflate(R.layout.layout_com_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.grade_item_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}
		// In mode 1, a null or empty string, or one that fails to parse, leaves the row blank
		// rather than showing the raw text.
		if(mode == 1){
			String date = "";
			if (!StringUtils.isEmpty(bean)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try{
					Date datetime = sdf.parse(bean);
					// The single-letter M and d drop leading zeros, so a month of 03 and a day of
					// 05 come out as 3月5日.
					sdf = new SimpleDateFormat("M月d日");
					date = sdf.format(datetime.getTime());
				}catch (ParseException e) {
					e.printStackTrace();
				}
			}
			holder.nameView.setText(date);
		}else{
			holder.nameView.setText(bean);	
		}
		
		// Stores the raw string, not the formatted text, under the layout id key, next to the
		// holder in the plain tag.
		convertView.setTag(R.layout.layout_com_item, bean);
		return convertView;
	}

	static class TextHolder {
		TextView nameView;
	}
}
