package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import support.StringUtils;

import com.tallanex.driver.R;
import com.tallanex.driver.fragment.FoundFragment;
import com.tallanex.driver.model.UserInfoModel;
import com.tallanex.driver.ui.InfoActivity;
import com.tallanex.driver.util.ImageLoader2;

import java.util.List;

public class GreetAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<UserInfoModel> users;
	private Context context;

	public GreetAdapter(Context ctx, List<UserInfoModel> beans) {
		inflater = LayoutInflater.from(ctx);
		this.users = beans;
		this.context = ctx;
	}
	
	/**
	 * The new list is not announced; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setUsers(List<UserInfoModel> users) {
		this.users = users;
	}

	@Override
	public int getCount() {
		return (users == null) ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return (users == null) ? null : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return users.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfoModel bean = users.get(position);
		NewFriendHolder holder;
		if (convertView == null) {
			holder = new NewFriendHolder();
			convertView = inflater.inflate(R.layout.layout_newfriends_item, null);
			holder.headView = (ImageView) convertView.findViewById(R.id.newfriends_head_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.newfriends_name_tv);
			holder.contentView = (TextView) convertView.findViewById(R.id.newfriends_content_tv);
			holder.deleteButton = (Button) convertView.findViewById(R.id.newfriends_delete_btn);
			holder.addButton = (Button) convertView.findViewById(R.id.newfriends_add_btn);
			holder.distanceView = (TextView) convertView.findViewById(R.id.newfriends_distance_tv);
			// These two visibilities are set only at inflation. Every row, new or recycled, shows
			// the distance and hides the add button.
			holder.distanceView.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.GONE);
			
			holder.frontLayout = convertView.findViewById(R.id.id_front_layout);
			convertView.setTag(holder);
		} else {
			holder = (NewFriendHolder) convertView.getTag();
		}
		// The user is tagged on each bind, and the handler reads the tag, so a recycled row acts
		// on the user it now shows.
		holder.frontLayout.setTag(R.id.id_front_layout, bean);
		holder.frontLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoModel bean = (UserInfoModel)v.getTag(R.id.id_front_layout);
				// Rows with isKefu 1 open the customer dialog; all others are greeted. Both calls
				// go through the static FoundFragment.instance, which must be live.
				if(bean.isKefu == 1){
					FoundFragment.instance.showCustomerDialog();
				}else{
					FoundFragment.instance.greetUser(bean);
				}
			}
		});
		
		holder.contentView.setText(bean.address);
		//距离
		if(StringUtils.isNumeric(bean.distance)){
			holder.distanceView.setText(StringUtils.formatDistance(Integer.valueOf(bean.distance)/1000.0)+"km");
		}else{
			holder.distanceView.setText("");
		}
		
		
		// Here the user is kept in the plain tag with no key. A head tap does nothing for isKefu 1
		// rows and opens InfoActivity for all others.
		holder.headView.setTag(bean);
		holder.headView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoModel bean = (UserInfoModel)v.getTag();
				if(bean.isKefu != 1){
					Intent intent = new Intent(context,InfoActivity.class);
					intent.putExtra("check_uid", bean.uid);
					context.startActivity(intent);
				}
			}
		});
		holder.nameView.setText(bean.name);
		if (!TextUtils.isEmpty(bean.photo)){
			ImageLoader2.loadImage(bean.photo, holder.headView);
		}else{
			holder.headView.setImageResource(R.drawable.profiles_head_default_img);
		}
		

		
		convertView.setTag(R.layout.layout_newfriends_item, bean);
		return convertView;
	}

	static class NewFriendHolder {
		View frontLayout ;
		ImageView headView;
		TextView nameView;
		TextView contentView;
		TextView distanceView;
		Button deleteButton;
		Button addButton;
	}
}
