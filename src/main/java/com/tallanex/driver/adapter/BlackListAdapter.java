/*
 * Feeds an ExpandableListView from ContactGroupModel groups whose child lists may be null. Group
 * rows show the group name. Child rows show a nickname and avatar, open InfoActivity with the
 * child's uid when the avatar is tapped, and pass the uid to
 * BlackListActivity.instance.removeFromBlackList when the delete button is tapped. Rows are
 * recycled through holder objects stored as view tags, and each freshly inflated child row gets a
 * SwipeItemTouchListener sized to its delete button.
 */
package com.tallanex.driver.adapter;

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
import com.tallanex.driver.ui.BlackListActivity;
import com.tallanex.driver.ui.InfoActivity;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.view.SwipeItemTouchListener;

import java.util.List;

public class BlackListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ContactGroupModel> groups;
    private LayoutInflater inflater;
    private ListView listView;

    /**
     * The groups list is kept by reference, so edits to it appear on the next rebind; listView is
     * used only to build each row's swipe listener.
     */
    public BlackListAdapter(Context context, List<ContactGroupModel> groups, ListView listView) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null or empty child list gives null instead of an index error; a non-empty list still
        // throws for an out-of-range childPosition.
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
        // Reads the child list directly, so this relies on being asked only for positions below
        // getChildrenCount, which is 0 for a null list.
        final ContactChildModel data = groups.get(groupPosition).list.get(childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_blaklist_item, null);
            holder = new ChildHolder();
            holder.deleteBtn = (Button) convertView.findViewById(R.id.btn_delete);
            holder.headImg = (ImageView) convertView.findViewById(R.id.child_head_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.child_name_tv);
            holder.frontLayout = convertView.findViewById(R.id.id_front_layout);
            int realWidth;
            // Measuring with UNSPECIFIED specs yields the button's natural width before any layout
            // pass, when getWidth would still report 0.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.deleteBtn.measure(w, h);
            realWidth = holder.deleteBtn.getMeasuredWidth();
            // Built only when a row is first inflated, so a recycled row keeps its original
            // listener; no reference to it is held here.
            new SwipeItemTouchListener(holder.frontLayout, listView, realWidth);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        holder.nameTv.setText(data.nickname);

        if (!TextUtils.isEmpty(data.photo)) {
            ImageLoader2.displayImage(data.photo, holder.headImg);
        } else {
            holder.headImg.setImageResource(R.drawable.profiles_head_default_img);
        }

        // A new listener on each bind captures this bind's data, so a recycled row opens the uid
        // it currently shows.
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InfoActivity.class);
                intent.putExtra("check_uid", data.uid);
                context.startActivity(intent);
            }
        });

        // setTag with a key needs a resource id as that key; the model is rebound on every call,
        // so the delete handler reads the row's current child.
        holder.deleteBtn.setTag(R.layout.layout_blaklist_item, data);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactChildModel tmp = (ContactChildModel) v.getTag(R.layout.layout_blaklist_item);
                // Requires BlackListActivity.instance to be set at tap time; the row itself is not
                // removed from groups here.
                BlackListActivity.instance.removeFromBlackList(tmp.uid);
            }
        });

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
        // A clickable header handles taps itself, so they do not reach the list's group-click
        // handling that normally expands or collapses the group.
        view.setClickable(true);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; the avatar, the delete button and the swipe listener handle
        // interaction instead.
        return false;
    }

    static class GroupHolder {
        TextView nameTv;
    }

    static class ChildHolder {
        ImageView headImg;
        TextView nameTv;
        View frontLayout;
        Button deleteBtn;
    }

}
