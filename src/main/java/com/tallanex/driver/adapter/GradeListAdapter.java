package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.GradeModel;

import java.util.List;

/**
 * This adapter shows one grade name per row.
 */
public class GradeListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GradeModel> grades;

	public GradeListAdapter(Context ctx, List<GradeModel> beans) {
		inflater = LayoutInflater.from(ctx);
		this.grades = beans;
	}

	@Override
	public int getCount() {
		// A null list counts as empty and shows no rows.
		return (grades == null) ? 0 : grades.size();
	}

	@Override
	public Object getItem(int position) {
		return (grades == null) ? null : grades.get(position);
	}

	@Override
	public long getItemId(int position) {
		return grades.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GradeModel bean = grades.get(position);
		GradeHolder holder;
		if (convertView == null) {
			holder = new GradeHolder();
			convertView = inflater.inflate(R.layout.layout_grade_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.grade_item_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (GradeHolder) convertView.getTag();
		}
		// The text comes from getName(), not from a field as in the other adapters.
		holder.nameView.setText(bean.getName());
		// The grade is tagged under the layout id so click handlers can read the selected model
		// from the row.
		convertView.setTag(R.layout.layout_grade_item, bean);
		return convertView;
	}

	static class GradeHolder {
		TextView nameView;
	}
}
