/*
 * Drives an expandable list of contact groups. Each group header shows the group's name, and each
 * child row shows a contact's photo, nickname, a delete button and a tappable front layout.
 * Children come from each group's list field, which may be null or empty. Child rows are inflated
 * once, given a SwipeItemTouchListener built from the measured delete button width, and rebound on
 * reuse. Deleting goes through ContactActivity.instance.removeFriend, and tapping the front layout
 * opens InfoActivity for that contact's uid.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.ContactChildModel;
import com.tallanex.driver.model.ContactGroupModel;
import com.tallanex.driver.ui.ContactActivity;
import com.tallanex.driver.ui.InfoActivity;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.view.SwipeItemTouchListener;

import java.util.List;

@SuppressLint("InflateParams")
public class ContactGroupAdapter2 extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<ContactGroupModel> groups;
	private Context context;
	/**
	 * Handed to each SwipeItemTouchListener together with a row's front layout and the delete
	 * button width.
	 */
	private ListView listView;

	public ContactGroupAdapter2(Context ctx, List<ContactGroupModel> groups, ListView listView) {
		inflater =  LayoutInflater.from(ctx);
		this.groups = groups;
		this.context = ctx;
		this.listView = listView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A null or empty child list gives null here and 0 from getChildrenCount, so such a group
		// expands to no rows.
		if(groups.get(groupPosition).list == null || groups.get(groupPosition).list.size() <= 0){
			return null;
		}else{
			return groups.get(groupPosition).list.get(childPosition);
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ContactChildModel bean =  groups.get(groupPosition).list.get(childPosition);
		ContactHolder holder;
		if (convertView == null) {
			holder = new ContactHolder();
			convertView = inflater.inflate(R.layout.layout_blaklist_item, null);
			holder.headView = (ImageView) convertView.findViewById(R.id.child_head_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.child_name_tv);
			holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
			holder.deleteButton.setText(context.getString(R.string.adapter_contact_delete_friend));
			holder.frontLayout = convertView.findViewById(R.id.id_front_layout);
			// The button has not been laid out yet, so it is measured with UNSPECIFIED specs to
			// get its natural width before that width is passed to the swipe listener.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);//测量delete button的宽度
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			holder.deleteButton.measure(widthSpec, heightSpec);
			int mBtnWidth = holder.deleteButton.getMeasuredWidth();
			// The listener is created only when a row is inflated, so a recycled row keeps the one
			// it got then. The object is not kept by the adapter.
			@SuppressWarnings("unused")
			SwipeItemTouchListener mListener = new SwipeItemTouchListener(holder.frontLayout, listView, mBtnWidth);
			convertView.setTag(holder);
		} else {
			holder = (ContactHolder) convertView.getTag();
		}

		holder.nameView.setText(bean.nickname);
		if (!TextUtils.isEmpty(bean.photo)){
			ImageLoader2.loadImage(bean.photo , holder.headView);
		} else {
			holder.headView.setImageResource(R.drawable.profiles_head_default_img);
		}
		
		// The current contact is stored on the button itself, and the click handler reads it back
		// from there, so a reused row always acts on the contact it now shows.
		holder.deleteButton.setTag(R.layout.layout_blaklist_item, bean);
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactChildModel bean = (ContactChildModel)v.getTag(R.layout.layout_blaklist_item);
				// Relies on ContactActivity.instance being set while this list is on screen.
				ContactActivity.instance.removeFriend(bean.uid);
			}
		});
		
		convertView.setTag(R.layout.layout_blaklist_item, bean);
		// Uses the same tag pattern for the front layout, whose click sends the contact's uid to
		// InfoActivity under "check_uid".
		holder.frontLayout.setTag(R.layout.layout_blaklist_item, bean);
		holder.frontLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactChildModel bean = (ContactChildModel)v.getTag(R.layout.layout_blaklist_item);
				Intent intent = new Intent(context,InfoActivity.class);
				intent.putExtra("check_uid", bean.uid);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(groups.get(groupPosition).list == null || groups.get(groupPosition).list.size() <= 0){
			return 0;
		}else{
			return groups.get(groupPosition).list.size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group headers show only the name; their expanded state is not used.
		ContactGroupModel bean = groups.get(groupPosition);
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.layout_group_item, null);
			holder.groupNameView = (TextView) convertView.findViewById(R.id.black_group_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		holder.groupNameView.setText(bean.name);
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GroupHolder {
		TextView groupNameView;
	}

	static class ContactHolder {
		ImageView headView;
		TextView nameView;
		View frontLayout ;
		Button deleteButton;
	}
}
