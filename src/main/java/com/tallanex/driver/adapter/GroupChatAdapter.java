/*
 * Lists group chats, one row per chat with an avatar and a name. Rows are inflated once, their
 * views kept in a GroupChatHolder tagged on the row, and rebound on reuse.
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
import com.tallanex.driver.model.GroupChatModel;
import com.tallanex.driver.util.ImageLoader2;

import java.util.List;

public class GroupChatAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GroupChatModel> chats;

	public GroupChatAdapter(Context ctx, List<GroupChatModel> beans) {
		inflater = LayoutInflater.from(ctx);
		this.chats = beans;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of a crash.
		return (chats == null) ? 0 : chats.size();
	}

	@Override
	public Object getItem(int position) {
		return (chats == null) ? null : chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return chats.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupChatModel bean = chats.get(position);
		GroupChatHolder holder;
		if (convertView == null) {
			holder = new GroupChatHolder();
			convertView = inflater.inflate(R.layout.layout_groupchat_item, null);
			holder.headView = (ImageView) convertView.findViewById(R.id.groupitem_head_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.groupitem_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupChatHolder) convertView.getTag();
		}
		
		holder.nameView.setText(bean.name);
		// TextUtils.isEmpty treats both a null and an empty photo as missing. The default image
		// then replaces any avatar left over from a recycled row.
		if (!TextUtils.isEmpty(bean.photo))
		{
			ImageLoader2.loadImage(bean.photo, holder.headView);
		} else {
			holder.headView.setImageResource(R.drawable.bg_head_default_img);
		}
		
		// Stores the chat model on the row under the layout id key, beside the holder in the plain
		// tag.
		convertView.setTag(R.layout.layout_groupchat_item, bean);
		return convertView;
	}

	static class GroupChatHolder {
		ImageView headView;
		TextView nameView;
	}
}
