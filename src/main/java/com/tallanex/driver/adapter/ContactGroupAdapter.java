/*
 * Feeds an ExpandableListView of ContactGroupModel groups for AddMemberActivity, with group names
 * as headers and children shown as avatar, nickname and a select toggle. The toggle state lives in
 * AddMemberActivity.instance.pendingIds, with selectedNames kept beside it. Each bind derives the
 * image from pendingIds, and each tap adds or removes the child's uid and nickname together. Rows
 * are recycled through holder tags, and children themselves are not selectable.
 */
package com.tallanex.driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.ContactChildModel;
import com.tallanex.driver.model.ContactGroupModel;
import com.tallanex.driver.ui.AddMemberActivity;
import com.tallanex.driver.util.ImageLoader2;

import java.util.List;

public class ContactGroupAdapter extends BaseExpandableListAdapter {

    private List<ContactGroupModel> groups;
    private LayoutInflater inflater;

    public ContactGroupAdapter(Context context, List<ContactGroupModel> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Null or empty child lists give null here and 0 from getChildrenCount.
        if (groups.get(groupPosition).list == null || !(groups.get(groupPosition).list.size() > 0)) {
            return null;
        }
        return groups.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // Unguarded read that relies on positions below getChildrenCount.
        final ContactChildModel data = groups.get(groupPosition).list.get(childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_addmember_child_item, null);
            holder = new ChildHolder();
            holder.selectImg = (ImageView) convertView.findViewById(R.id.addmember_select_img);
            holder.headImg = (ImageView) convertView.findViewById(R.id.addmember_head_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.addmember_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // This keyed tag records the current select state. Every bind sets it and the background
        // from pendingIds, so a recycled or rebound row shows this child's own state.
        int selectRes = AddMemberActivity.instance != null && AddMemberActivity.instance.pendingIds.contains(data.uid)
                ? R.drawable.img_addmember_select_pressed : R.drawable.img_addmember_select_normal;
        holder.selectImg.setTag(R.id.addmember_select_img, selectRes);
        holder.selectImg.setBackgroundResource(selectRes);

        // The plain tag carries the model to the click handler, beside the keyed state tag.
        holder.selectImg.setTag(data);
        // Unlike ContactAdapter, a tap here updates no select-all state and touches nothing beyond
        // the two activity collections.
        holder.selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactChildModel tmp = (ContactChildModel) v.getTag();
                // The normal drawable id means unselected, so the tap selects; any other value
                // deselects.
                if ((Integer) v.getTag(R.id.addmember_select_img) == R.drawable.img_addmember_select_normal) {
                    v.setTag(R.id.addmember_select_img, R.drawable.img_addmember_select_pressed);
                    v.setBackgroundResource(R.drawable.img_addmember_select_pressed);
                    // The contains check stops duplicate uids, and adding the nickname in the same
                    // branch keeps the two collections in step.
                    if (!AddMemberActivity.instance.pendingIds.contains(tmp.uid)) {
                        AddMemberActivity.instance.pendingIds.add(tmp.uid);
                        AddMemberActivity.instance.selectedNames.add(tmp.nickname);
                    }

                } else {
                    v.setTag(R.id.addmember_select_img, R.drawable.img_addmember_select_normal);
                    v.setBackgroundResource(R.drawable.img_addmember_select_normal);
                    // Names are removed only alongside a present uid, keeping the two collections
                    // paired.
                    if (AddMemberActivity.instance.pendingIds.contains(tmp.uid)) {
                        AddMemberActivity.instance.pendingIds.remove(tmp.uid);
                        AddMemberActivity.instance.selectedNames.remove(tmp.nickname);
                    }

                }
            }
        });

        // Setting the default in the empty case stops a recycled row from keeping the last child's
        // avatar.
        if (!TextUtils.isEmpty(data.photo)) {
            ImageLoader2.displayImage(data.photo, holder.headImg);
        } else {
            holder.headImg.setImageResource(R.drawable.bg_head_default_img);
        }

        holder.nameTv.setText(data.nickname);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups.get(groupPosition).list == null || !(groups.get(groupPosition).list.size() > 0)) {
            return 0;
        }
        return groups.get(groupPosition).list.size();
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
        // Group ids are positions and change when groups shift, matching hasStableIds returning
        // false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupHolder gCholder;
        ContactGroupModel gData = groups.get(groupPosition);
        if (view == null) {
            gCholder = new GroupHolder();
            view = inflater.inflate(R.layout.layout_group_item, null);
            gCholder.nameTv = (TextView) view.findViewById(R.id.black_group_name_tv);
            view.setTag(gCholder);
        } else {
            gCholder = (GroupHolder) view.getTag();
        }
        gCholder.nameTv.setText(gData.name);
        // A clickable header handles taps itself rather than leaving them to the list's expand and
        // collapse handling.
        view.setClickable(true);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; selection goes only through the select image.
        return false;
    }

    static class GroupHolder {
        TextView nameTv;
    }

    static class ChildHolder {
        ImageView headImg;
        ImageView selectImg;
        TextView nameTv;
    }

}
