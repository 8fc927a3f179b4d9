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

public class DistrictListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DistrictsModel> districts;

	public DistrictListAdapter(Context ctx, List<DistrictsModel> beans) {
		inflater = LayoutInflater.from(ctx);
		this.districts = beans;
	}

	/**
	 * The new list is not announced; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setDistricts(List<DistrictsModel> districts) {
		this.districts = districts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (districts == null) ? 0 : districts.size();
	}

	@Override
	public Object getItem(int position) {
		return (districts == null) ? null : districts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return districts.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the district name is shown on the row.
		DistrictsModel bean = districts.get(position);
		DistrictHolder holder;
		if (convertView == null) {
			holder = new DistrictHolder();
			convertView = inflater.inflate(R.layout.layout_pc_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.pc_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (DistrictHolder) convertView.getTag();
		}
		holder.nameView.setText(bean.name);

		// The model is stored under the layout id so item click handlers can fetch the selected
		// district from the row.
		convertView.setTag(R.layout.layout_pc_item, bean);
		return convertView;
	}

	static class DistrictHolder {
		TextView nameView;
	}
}
