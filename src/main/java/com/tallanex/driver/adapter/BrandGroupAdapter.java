/*
 * Feeds an ExpandableListView with BrandGroupModel groups, whose child lists may be null, and
 * their BrandCarModel children. Group rows show the group name and child rows the brand, both
 * recycled through holder tags. Each child row also carries its BrandCarModel under a keyed tag,
 * so code handling a child click can read the model back from the view.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.BrandCarModel;
import com.tallanex.driver.model.BrandGroupModel;

import java.util.List;

@SuppressLint("InflateParams")
public class BrandGroupAdapter extends BaseExpandableListAdapter {

    private List<BrandGroupModel> groups;
    private LayoutInflater inflater;

    public BrandGroupAdapter(Context context, List<BrandGroupModel> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Null or empty child lists give null here and 0 from getChildrenCount, so such a group
        // expands to nothing.
        if (groups.get(groupPosition).list == null || !(groups.get(groupPosition).list.size() > 0)) {
            return null;
        }
        return groups.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // Relies on positions below getChildrenCount, which returns 0 for a null list, so this
        // unguarded get is not reached for it.
        BrandCarModel data = groups.get(groupPosition).list.get(childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_car_brand_item, null);
            holder = new ChildHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.child_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.nameTv.setText(data.brand);
        // Rebinding the keyed tag on every call keeps a recycled row pointing at the model it now
        // shows, not the one it was inflated for.
        convertView.setTag(R.layout.layout_car_brand_item, data);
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
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupHolder gCholder;
        BrandGroupModel gData = groups.get(groupPosition);
        if (view == null) {
            gCholder = new GroupHolder();
            view = inflater.inflate(R.layout.layout_group_item, null);
            gCholder.nameTv = (TextView) view.findViewById(R.id.black_group_name_tv);
            view.setTag(gCholder);
        } else {
            gCholder = (GroupHolder) view.getTag();
        }
        gCholder.nameTv.setText(gData.name);
        // Being clickable, the header handles taps itself instead of letting the list expand or
        // collapse the group.
        view.setClickable(true);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable here, so the list treats child rows as clickable items.
        return true;
    }

    static class GroupHolder {
        TextView nameTv;
    }

    static class ChildHolder {
        TextView nameTv;
    }

}
