/*
 * Fills a grid of member cells, each with a head photo and a name. Every cell gets one of two
 * backgrounds, chosen by a single shared pressed flag. setPressed and setMembers only change
 * fields, so the grid shows the change once the caller asks for a redraw. A member with neither a
 * name nor a uid is drawn as a blank cell that still holds its place.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.util.ImageLoader2;

import java.util.List;

public class GridMemberAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<MembersModel> members;

	/**
	 * Applies to all cells at once, not to one position.
	 */
	private boolean pressed = false;

	static class GridMemberViewHolder {
		ImageView headImage;

		TextView nameText;
	}

	public GridMemberAdapter(Context context, List<MembersModel> members) {

		this.inflater = LayoutInflater.from(context);
		this.members = members;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public void setMembers(List<MembersModel> members) {
		this.members = members;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members == null ? null : members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return members.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridMemberViewHolder holder;
		MembersModel member = (MembersModel) members.get(position);
		if (convertView == null) {
			holder = new GridMemberViewHolder();

			convertView = inflater.inflate(R.layout.layout_grideview_item, null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.gridview_head_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.gridview_name_tv);

			convertView.setTag(holder);
		} else {
			holder = (GridMemberViewHolder) convertView.getTag();
		}

		// Set on every bind because a recycled cell may carry the other background.
		convertView
				.setBackgroundResource(pressed ? R.drawable.img_gridview_pressed_item
						: R.drawable.img_gridview_item);

		// INVISIBLE rather than GONE keeps a blank cell's size. The else branch restores
		// visibility for a recycled cell that was blank before.
		if (TextUtils.isEmpty(member.name) && TextUtils.isEmpty(member.uid)) {
			holder.headImage.setVisibility(View.INVISIBLE);
			holder.nameText.setVisibility(View.INVISIBLE);
		} else {
			holder.headImage.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.VISIBLE);

			holder.nameText.setText(member.name);
		}

		// The photo is checked apart from the name, so a blank cell with a photo still loads it
		// into its hidden image.
		if (!TextUtils.isEmpty(member.photo)) {
			ImageLoader2.load(member.photo, holder.headImage);
		} else {
			holder.headImage.setImageDrawable(null);
		}

		convertView.setTag(R.layout.layout_chat_item, member);

		return convertView;
	}
}
