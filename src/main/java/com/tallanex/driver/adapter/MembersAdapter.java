/*
 * Lists members as rows of a head photo and a nickname. An entry with tag 1 is drawn instead as an
 * add-member tile with its name hidden. Rows are reused through a holder, and the member is kept
 * on the row under a keyed tag.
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

public class MembersAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<MembersModel> members;

	static class MembersViewHolder {
		ImageView headImage;

		TextView nameText;

	}

	public MembersAdapter(Context context, List<MembersModel> members) {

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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MembersViewHolder holder;
		MembersModel member = (MembersModel) members.get(position);
		if (convertView == null) {
			holder = new MembersViewHolder();

			convertView = inflater.inflate(R.layout.layout_member_item, null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.member_head_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.member_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (MembersViewHolder) convertView.getTag();
		}

		// Tag 1 sets the add tile as the background and hides the name with GONE. Other entries
		// make the name visible again, which matters when a recycled row was an add tile.
		if (member.tag == 1) {
			holder.headImage
					.setBackgroundResource(R.drawable.img_add_member_bg);
			holder.nameText.setVisibility(View.GONE);

		} else {
			holder.nameText.setVisibility(View.VISIBLE);
			// An empty nickname is written as an empty string, so the old name on a recycled row
			// is replaced.
			holder.nameText.setText(StringUtils.isEmpty(member.nickname) ? ""
					: member.nickname);
		}
		// With no photo the head image goes back to the default, so no recycled image remains.
		if (StringUtils.isNotEmpty(member.photo)) {
			ImageLoader2.load(member.photo, holder.headImage);
		} else {
			holder.headImage.setImageDrawable(null);
			holder.headImage.setBackgroundResource(R.drawable.bg_head_default_img);
		}
		// The key is the chat item layout id, so code that reads the member back must use that
		// same key.
		convertView.setTag(R.layout.layout_chat_item, member);

		return convertView;
	}
}
