/*
 * Fills a list with one row per child, showing a photo, name, class and sex icon. getView builds a
 * row's views once, keeps them in a ChildViewHolder tagged on the row, and on reuse only rebinds
 * values. Every field is therefore reset on each bind, so a previous child's data never stays
 * visible. Photos load through ImageLoader2 when a URL is present; otherwise a default drawable is
 * used.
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

import support.StringUtils;

import com.tallanex.driver.R;
import com.tallanex.driver.model.ChildModel;
import com.tallanex.driver.util.ImageLoader2;

import java.util.List;

/**
 * 主要是来处理学生从头像填充列表的
 */
public class ChildListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ChildModel> children;

	public ChildListAdapter(Context ctx, List<ChildModel> beans, int type) {
		inflater = LayoutInflater.from(ctx);
		this.children = beans;
	}

	@Override
	public int getCount() {
		return (children == null) ? 0 : children.size();
	}

	@Override
	public Object getItem(int position) {
		return (children == null) ? null : children.get(position);
	}

	@Override
	public long getItemId(int position) {
		return children.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildModel bean = children.get(position);
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.layout_child_info_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.child_name_tv);
			holder.schoolView = (TextView) convertView.findViewById(R.id.child_school_tv);
			holder.classView = (TextView) convertView.findViewById(R.id.child_class_tv);
			holder.sexView = (ImageView) convertView.findViewById(R.id.child_sex_iv);
			holder.headView = (ImageView) convertView.findViewById(R.id.child_head_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		String url = bean.childImgUrl;
		// Setting the default image when the URL is empty also clears any photo left over from a
		// recycled row.
		if (StringUtils.isEmpty(url)) {
			holder.headView.setImageResource(R.drawable.bg_head_default_img);
		} else {
			ImageLoader2.loadImage(bean.childImgUrl, holder.headView);
		}
		holder.classView.setText("班级：" + bean.childClass);
		holder.nameView.setText("姓名：" + bean.childName);
		// INVISIBLE hides the school text but keeps its space in the row layout.
		holder.schoolView.setVisibility(View.INVISIBLE);
		int picId=R.drawable.activity_child_man_select_img;
		// Only a childSex of 1 gets the male icon. Any other value, such as 0, gets the female
		// icon.
		if(bean.childSex == 1){
			picId= R.drawable.activity_child_man_select_img;
		}else{
			picId = R.drawable.activity_child_feman_select_img;
		}
		holder.sexView.setImageResource(picId);
		// Keys the child model by the layout id so it is stored alongside the holder in the plain
		// tag.
		convertView.setTag(R.layout.layout_child_info_item, bean);
		return convertView;
	}

	static class ChildViewHolder {
		TextView nameView;
		TextView schoolView;
		TextView classView;
		ImageView sexView;
		ImageView headView;
	}
}
