/*
 * Shows UserInfoModel rows with avatar, name, address and a select toggle for AddMemberV2Activity.
 * A row's select state is held three ways: data.isSelected, a keyed tag on the select image naming
 * its current drawable, and the uid's presence in AddMemberV2Activity.instance.selectedIds. Each
 * tap flips all three, updates the activity's select-all image and flag, then calls
 * buildSelectedIds. The activity instance must be set whenever a toggle is tapped.
 */
package com.tallanex.driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.UserInfoModel;
import com.tallanex.driver.ui.AddMemberV2Activity;
import com.tallanex.driver.util.ImageLoader2;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private List<UserInfoModel> users;
    private LayoutInflater inflater;

    public ContactAdapter(Context context, List<UserInfoModel> users) {
        this.inflater = LayoutInflater.from(context);
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list gives null instead of an index error.
        return users == null || !(users.size() > 0) ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        UserInfoModel data = users.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.layout_addmember_child_item, null);
            holder = new ViewHolder();
            holder.selectImg = (ImageView) view.findViewById(R.id.addmember_select_img);
            holder.headImg = (ImageView) view.findViewById(R.id.addmember_head_img);
            holder.nameTv = (TextView) view.findViewById(R.id.addmember_name_tv);
            holder.addressTv = (TextView) view.findViewById(R.id.addmember_address_tv);
            // The layout is shared with ContactGroupAdapter, which leaves the address untouched;
            // here it is made visible once per inflated row.
            holder.addressTv.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The initial state comes from data.isSelected, not from selectedIds.
        int imgId = data.isSelected ? R.drawable.img_addmember_select_pressed : R.drawable.img_addmember_select_normal;
        holder.selectImg.setTag(R.id.addmember_select_img, imgId);
        holder.selectImg.setBackgroundResource(imgId);

        // The plain tag holds the model for the click handler, beside the keyed state tag.
        holder.selectImg.setTag(data);
        holder.selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoModel tmp = (UserInfoModel) v.getTag();
                // The keyed tag decides the direction: the normal drawable id selects, and any
                // other value deselects.
                if ((Integer) v.getTag(R.id.addmember_select_img) == R.drawable.img_addmember_select_normal) {
                    v.setTag(R.id.addmember_select_img, R.drawable.img_addmember_select_pressed);
                    v.setBackgroundResource(R.drawable.img_addmember_select_pressed);
                    tmp.isSelected = true;
                    // The contains check keeps selectedIds free of duplicates, so its size can be
                    // compared with users.size().
                    if (!AddMemberV2Activity.instance.selectedIds.contains(tmp.uid)) {
                        AddMemberV2Activity.instance.selectedIds.add(tmp.uid);
                    }

                    // With 3 users, selecting the third distinct uid makes the size 3 and turns
                    // select-all on.
                    if (AddMemberV2Activity.instance.selectedIds.size() == users.size()) {
                        AddMemberV2Activity.instance.selectAllImg.setBackgroundResource(R.drawable.img_addmember_select_pressed);
                        AddMemberV2Activity.instance.selectAll = true;
                    }

                } else {
                    v.setTag(R.id.addmember_select_img, R.drawable.img_addmember_select_normal);
                    v.setBackgroundResource(R.drawable.img_addmember_select_normal);
                    tmp.isSelected = false;
                    if (AddMemberV2Activity.instance.selectedIds.contains(tmp.uid)) {
                        AddMemberV2Activity.instance.selectedIds.remove(tmp.uid);
                    }

                    // Any deselect with selectedIds no larger than users turns select-all off;
                    // with 3 users all selected, deselecting one leaves 2 <= 3.
                    if (AddMemberV2Activity.instance.selectedIds.size() <= users.size()) {
                        AddMemberV2Activity.instance.selectAllImg.setBackgroundResource(R.drawable.img_addmember_select_normal);
                        AddMemberV2Activity.instance.selectAll = false;
                    }

                }
                // Runs after every toggle, in either direction.
                AddMemberV2Activity.instance.buildSelectedIds();
            }
        });

        if (!TextUtils.isEmpty(data.photo)) {
            ImageLoader2.displayImage(data.photo, holder.headImg);
        } else {
            holder.headImg.setImageResource(R.drawable.bg_head_default_img);
        }

        holder.nameTv.setText(data.name);
        holder.addressTv.setText(data.address);
        return view;
    }

    static class ViewHolder {
        ImageView headImg;
        ImageView selectImg;
        TextView nameTv;
        TextView addressTv;
    }

}
