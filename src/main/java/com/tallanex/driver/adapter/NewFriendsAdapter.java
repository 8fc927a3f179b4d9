/*
 * Shows pending friend requests and group invitations. Each row has a photo, a name line, a
 * message, and delete and accept buttons revealed by swiping. Clicks are routed to the static
 * NewFriendsActivity.instance, which must be set while this list is shown. Accept and delete call
 * sendFriendRequest or startGroupChatRequest with 1 or -1, and tapping the row front asks the
 * activity to show the member on a map. A group_type of "1" marks a friend request; any other
 * value marks a group invitation.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.ui.InfoActivity;
import com.tallanex.driver.ui.NewFriendsActivity;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.view.SwipeItemTouchListener;

import support.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class NewFriendsAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<MembersModel> members;

	private Context context;

	/**
	 * Passed to each row's swipe listener together with that row's front layout.
	 */
	private ListView listView;

	static class NewFriendsViewHolder {
		ImageView headImage;

		TextView nameText;

		TextView contentText;

		Button deleteButton;

		Button addButton;

		View frontLayout;
	}

	public NewFriendsAdapter(Context context, List<MembersModel> members,
			ListView listView) {

		this.inflater = LayoutInflater.from(context);
		this.members = members;
		this.context = context;
		this.listView = listView;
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
		NewFriendsViewHolder holder;
		MembersModel member = members.get(position);
		if (convertView == null) {
			holder = new NewFriendsViewHolder();

			convertView = inflater.inflate(R.layout.layout_newfriends_item,
					null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.newfriends_head_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.newfriends_name_tv);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.newfriends_content_tv);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.newfriends_delete_btn);
			holder.addButton = (Button) convertView
					.findViewById(R.id.newfriends_add_btn);

			holder.frontLayout = convertView.findViewById(R.id.id_front_layout);
			// measure the delete button so the swipe distance matches its width
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			holder.deleteButton.measure(w, h);

			int btnWidth = holder.deleteButton.getMeasuredWidth();

			// The listener is created once per inflated row, not on every bind, so a recycled row
			// keeps the swipe setup it got when first built. The object is not stored here.
			new SwipeItemTouchListener(holder.frontLayout, listView, btnWidth);

			convertView.setTag(holder);
		} else {
			holder = (NewFriendsViewHolder) convertView.getTag();
		}

		// 设置 点击事件
		holder.frontLayout.setTag(R.id.id_front_layout, member);
		// Each clickable view carries the member in its tag, and the handlers read it back from
		// the clicked view. So after a recycled row is rebound, the handlers act on the current
		// member, not the one the row was built for.
		holder.frontLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MembersModel member = (MembersModel) v
						.getTag(R.id.id_front_layout);
				NewFriendsActivity.instance.showLocationOnMap(member);
			}
		});
		holder.contentText.setText(StringUtils.isEmpty(member.mContent) ? ""
				: member.mContent);
		// group_type must be non-null. "1" appends a string resource to the name, and any other
		// value appends a fixed invitation phrase.
		holder.nameText.setText(member.group_type.equals("1") ? new StringBuilder()
				.append(member.name)
				.append(context.getString(R.string.adapter_new_friend_add))
				.toString() : new StringBuilder().append(member.name)
				.append("邀请您加入群聊").toString());

		holder.addButton.setTag(member);
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MembersModel friend = (MembersModel) v.getTag();

				if (friend.group_type.equals("1")) {
					NewFriendsActivity.instance.sendFriendRequest(
							friend.greet_uid, 1, friend.name, friend.schoolName);

					// After a friend request is accepted, the sender's uid, name and photo refresh
					// the RongIM user info cache.
					UserInfo userInfo = new UserInfo(friend.greet_uid,
							friend.name, Uri.parse(friend.photo));
					RongIM.getInstance().refreshUserInfoCache(userInfo);

				} else {
					NewFriendsActivity.instance.startGroupChatRequest(
							friend.group_id, 1);
				}
			}
		});

		holder.headImage.setTag(member);
		holder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MembersModel member = (MembersModel) v.getTag();
				Intent intent = new Intent(context, InfoActivity.class);
				intent.putExtra("check_uid", member.greet_uid);
				context.startActivity(intent);
			}
		});

		holder.deleteButton.setTag(member);
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MembersModel member = (MembersModel) v.getTag();
				// Delete mirrors accept, passing -1 in place of 1 for both request kinds.
				if (member.group_type.equals("1")) {
					NewFriendsActivity.instance.sendFriendRequest(
							member.greet_uid, -1, member.name, member.schoolName);
				} else {
					NewFriendsActivity.instance.startGroupChatRequest(
							member.group_id, -1);
				}
			}
		});

		// With no photo the head image goes back to the default, so no recycled image remains.
		if (!TextUtils.isEmpty(member.photo)) {
			ImageLoader2.load(member.photo, holder.headImage);
		} else {
			holder.headImage.setImageResource(R.drawable.profiles_head_default_img);
		}
		convertView.setTag(R.layout.layout_newfriends_item, member);

		return convertView;
	}
}
