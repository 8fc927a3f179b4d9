/*
 * Shows districts as single text rows, each displaying the district name in the grade item layout.
 * Rows are reused through a holder kept as the row's plain tag. The district itself stays on the
 * row under a keyed tag.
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
import com.tallanex.driver.model.DistrictsModel;

import java.util.List;

public class DistrictAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<DistrictsModel> districts;

	static class DistrictViewHolder {
		TextView nameText;
	}

	public DistrictAdapter(Context context, List<DistrictsModel> districts) {
		this.inflater = LayoutInflater.from(context);
		this.districts = districts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return districts == null ? 0 : districts.size();
	}

	@Override
	public Object getItem(int position) {
		return districts == null ? null : districts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return districts.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DistrictViewHolder holder;
		DistrictsModel district = (DistrictsModel) districts.get(position);
		if (convertView == null) {
			holder = new DistrictViewHolder();
			convertView = inflater.inflate(R.layout.layout_grade_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.grade_item_name_tv);

			convertView.setTag(holder);
		} else {
			holder = (DistrictViewHolder) convertView.getTag();
		}

		holder.nameText.setText(district.name);

		// The keyed tag uses the layout id, so it does not overwrite the holder stored by
		// setTag(holder).
		convertView.setTag(R.layout.layout_grade_item, district);

		return convertView;
	}
}
