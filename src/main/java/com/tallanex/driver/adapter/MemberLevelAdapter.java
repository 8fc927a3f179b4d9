/*
 * Shows members under level headings in one list that mixes two row kinds. Member rows have a
 * photo, a nickname and a service end time; heading rows have a single title. itemType picks the
 * layout and typeSort picks what is written into it, so the two must agree for each entry. Because
 * getItemViewType reports the kind, the list only hands back a recycled row for an entry of the
 * same kind, which keeps the holder's fields matching the layout.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.util.ImageLoader2;

import support.StringUtils;

import java.util.List;

public class MemberLevelAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<MembersModel> members;

	public MemberLevelAdapter(Context context, List<MembersModel> members) {

		this.inflater = LayoutInflater.from(context);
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

	@Override
	public int getViewTypeCount() {
		// Two kinds, so every itemType must be 0 or 1; the list uses it as an index into its
		// recycler.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		MembersModel member = (MembersModel) members.get(position);
		return member.itemType;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberLevelViewHolder holder;
		MembersModel member = (MembersModel) members.get(position);
		if (convertView == null) {
			holder = new MemberLevelViewHolder();
			if (member.itemType == 0) {
				convertView = inflater.inflate(R.layout.layout_member_lv1_item,
						null);
			} else {
				convertView = inflater.inflate(R.layout.layout_member_lv2_item,
						null);
			}

			// Only the fields of the inflated layout are looked up; the others stay null in this
			// holder.
			if (member.itemType == 0) {
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.member_head_img);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.member_name_tv);
				holder.serviceTimeText = (TextView) convertView
						.findViewById(R.id.service_avliable_time_tv);
			} else {
				holder.levelTitle = (TextView) convertView
						.findViewById(R.id.lv_title_tv);
			}
			convertView.setTag(holder);
		} else {
			holder = (MemberLevelViewHolder) convertView.getTag();
		}

		// typeSort 1 and 2 use the member-row fields, and 3 to 5 use the heading field. So an
		// entry with typeSort 1 or 2 needs itemType 0, and one with 3 to 5 needs a nonzero
		// itemType. Other values write nothing.
		switch (member.typeSort) {
		case 1:
		case 2:
			if (StringUtils.isNotEmpty(member.photo)) {
				ImageLoader2.load(member.photo, holder.headImage);
			} else {
				holder.headImage.setImageDrawable(null);
			}
			holder.nameText.setText(StringUtils.isEmpty(member.nickname) ? ""
					: member.nickname);
			// The end time is formatted by StringUtils.formatTime and placed on the line after a
			// fixed label.
			holder.serviceTimeText.setText(new StringBuilder("服务可用至\n")
					.append(StringUtils.formatTime(member.availableTime))
					.toString());
			break;
		case 3:
			holder.levelTitle.setText("服务可用状态");
			break;
		case 4:
			holder.levelTitle.setText("正常");
			break;
		case 5:
			holder.levelTitle.setText("已过期");
			break;
		}
		return convertView;
	}

	static class MemberLevelViewHolder {
		ImageView headImage;

		TextView nameText;

		TextView levelTitle;

		TextView serviceTimeText;
	}
}
