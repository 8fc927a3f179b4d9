/*
 * Backs a member list in which at most one row is marked as selected; each row shows a nickname, a
 * head photo and a select marker. The caller replaces the list and the selected index together
 * through updateMembers. Neither method calls notifyDataSetChanged, so the caller must ask for the
 * redraw. getView reuses recycled rows through a holder kept as the row's plain tag.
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

@SuppressLint("InflateParams")
public class AddMemberAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<MembersModel> members;

	/**
	 * Index of the marked row; -1 matches no position, so nothing is marked until updateMembers
	 * sets one.
	 */
	private int selectedPosition = -1;

	static class AddMemberViewHolder {
		ImageView selectImage;

		ImageView headImage;

		TextView nameText;

	}

	public AddMemberAdapter(Context context, List<MembersModel> members) {

		this.inflater = LayoutInflater.from(context);
		this.members = members;
	}

	/**
	 * Sets the data and the selection in one call, so the marker index always refers to the new
	 * list. For example, passing 2 marks the third row on the next redraw.
	 */
	public void updateMembers(List<MembersModel> members, int selectedPosition) {

		this.members = members;
		this.selectedPosition = selectedPosition;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		AddMemberViewHolder holder;
		MembersModel member = (MembersModel) members.get(position);
		if (convertView == null) {
			holder = new AddMemberViewHolder();
			convertView = inflater.inflate(R.layout.layout_addmember_child_item,
					null);
			holder.selectImage = (ImageView) convertView
					.findViewById(R.id.addmember_select_img);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.addmember_head_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.addmember_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (AddMemberViewHolder) convertView.getTag();
		}

		holder.nameText.setText(member.nickname);

		// The marker is set on every bind, either way, because a recycled row may have been the
		// selected one.
		if (selectedPosition == position) {
			holder.selectImage
					.setBackgroundResource(R.drawable.img_addmember_select_pressed);
		} else {
			holder.selectImage
					.setBackgroundResource(R.drawable.img_addmember_select_normal);
		}
		// The default image is set as a background, and the image loaded into the view is
		// cleared so a recycled view does not show the previous photo on top of it.
		if(!TextUtils.isEmpty(member.photo)){
			ImageLoader2.load(member.photo, holder.headImage);
		}else{
			holder.headImage.setImageDrawable(null);
			holder.headImage.setBackgroundResource(R.drawable.bg_head_default_img);
		}


		// The member is also stored under the layout id as a keyed tag, apart from the holder tag,
		// so it can be read back from the row view.
		convertView.setTag(R.layout.layout_addmember_child_item, member);

		return convertView;
	}
}
