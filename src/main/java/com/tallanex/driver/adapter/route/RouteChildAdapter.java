/*
 * Shows children as rows of an avatar and a nickname, reusing inflated rows through a ViewHolder
 * in the view's tag. Mode 1 shrinks the avatar to 15dp square and gives the nickname a 2dp top
 * margin; RouteStationChildAdapter uses that mode for the grid under each station.
 */
package com.tallanex.driver.adapter.route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.route.RouteChildModel;
import com.tallanex.driver.util.ImageLoader2;

import java.util.List;

import support.StringUtils;

public class RouteChildAdapter extends BaseAdapter {
	private LayoutInflater inflater;
    private List<RouteChildModel> items;
    private int mode;
    
    /**
     * Any mode other than 1 leaves the sizes and margins from the layout as they are.
     */
    public RouteChildAdapter(Context context, List<RouteChildModel> items, int mode) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.size();
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
    	RouteChildModel item = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_route_child_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.route_child_head_iv);
            holder.nickname = (TextView) convertView.findViewById(R.id.route_child_nickname_tv);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        // A null or empty nickname becomes an empty string, so a recycled row never keeps the
        // previous child's name.
        holder.nickname.setText(StringUtils.isEmpty(item.nickName) ? "" : item.nickName);
        
        // With an empty image URL no load is issued, so the avatar goes back to the default
        // instead of keeping the previous child's avatar in a recycled row.
        if(StringUtils.isNotEmpty(item.iamgeUrl))
        	ImageLoader2.loadImage(item.iamgeUrl, holder.head);
        else
        	holder.head.setImageResource(R.drawable.wallet_child_head_img);
        
        // The mode is fixed for each adapter, so every row it binds gets the same size changes,
        // whether the row is new or recycled.
        if(mode == 1) {
        	ViewGroup.LayoutParams p = holder.head.getLayoutParams();
	        p.height = ImageLoader2.dpToPx(15);
	        p.width = ImageLoader2.dpToPx(15);
	        holder.head.setLayoutParams(p);
        	
        	int top = ImageLoader2.dpToPx(2);
        	// Copying the nickname's current params keeps its width and height, and only the 2dp
        	// top margin is added.
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.nickname.getLayoutParams());
        	params.setMargins(0, top, 0, 0);
        	holder.nickname.setLayoutParams(params);
        }
        
        // The model is stored under the layout id as a tag key, apart from the holder tag, so it
        // can be read back from the view.
        convertView.setTag(R.layout.layout_route_child_item, item);
        return convertView;
    }

    static class ViewHolder {
        ImageView head;
        TextView nickname;
    }
}
