/*
 * Fills the rows of a list of published lines from PublishLineModel items, inflating each row once
 * and reusing it through a ViewHolder kept in the view's tag. getView writes a price line and an
 * income line, adds a tip portion to both when a positive tip amount is set, and colours the
 * pickup-mode label by its code. It then builds a new station list, with the school first and then
 * the stop users, and shows it in a nested list through RouteStationV3Adapter. The top and bottom
 * shade images and the centre margins depend on whether the row is first, last, in the middle or
 * alone.
 */
package com.tallanex.driver.adapter.route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.route.PublishLineModel;
import com.tallanex.driver.model.route.RouteStationModel;
import com.tallanex.driver.model.route.StopUserModel;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import support.StringUtils;

public class PublishLineAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
    private List<PublishLineModel> items;


    /**
     * Holds the given list by reference, so later getView calls see changes the caller makes to
     * it; a null list makes getCount report zero rows.
     */
    public PublishLineAdapter(Context context, List<PublishLineModel> items, int flag) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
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
        PublishLineModel item = items.get(position);
        ViewHolder holder;
        // Only a new row is inflated and searched for its child views; a recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_near_route_item, null);
            holder.date = (TextView) convertView.findViewById(R.id.near_route_date_tv);
            holder.pickupMode = (TextView) convertView.findViewById(R.id.pickup_mode_tv);
            // The label's colour list from the layout is captured once, before any setTextColor
            // call, so the default branch of the switch below can restore it on a recycled row
            // that was coloured for another code.
            holder.defaultPickupModeColor = holder.pickupMode.getTextColors();
            holder.jourDrPrice = (TextView) convertView.findViewById(R.id.jour_dr_price_tv);
            holder.price = (TextView) convertView.findViewById(R.id.near_route_price_tv);
            holder.stops = (MyListView) convertView.findViewById(R.id.address_lv);
            holder.topShade = (ImageView) convertView.findViewById(R.id.near_route_list_top_iv);
            holder.downShade = (ImageView) convertView.findViewById(R.id.near_route_list_down_iv);
            holder.center = (LinearLayout) convertView.findViewById(R.id.near_route_center_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
		// A positive tip amount adds a second part to both the price text and the income text; a
		// null, zero or negative amount takes the plain branch.
		if(item.jourTipAmt != null && item.jourTipAmt>0){
			// Example: jourTipAmt 2 gives 43.5, and pickup mode "3" or "4" doubles that to 87
			// before formatting.
			double jourPrice=item.jourTipAmt*21.75;
			String jourDrPrice = StringUtils.formatAmount(String.valueOf("3".equals(item.pickupMode)||"4".equals(item.pickupMode)?jourPrice*2:jourPrice));
			String price = new StringBuilder().append(item.predictAmt).append("+").append(jourDrPrice).toString();
			
			// The split point counts back two characters from the end of predictAmt: with "120.00"
			// (length 6), the first four characters "120." get the 20dp span and everything after,
			// "00+" plus the tip amount, gets 13dp.
			int dollarIndex = item.predictAmt.length();
			SpannableStringBuilder builder = new SpannableStringBuilder(price);
            AbsoluteSizeSpan textSizeSpan1 = new AbsoluteSizeSpan(20, true);
            builder.setSpan(textSizeSpan1, 0, dollarIndex-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan textSizeSpan2 = new AbsoluteSizeSpan(13, true);
            builder.setSpan(textSizeSpan2, dollarIndex-2, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(builder);
            
			
			// The income line adds the raw tip amount rather than the multiplied one, doubled for
			// modes "3" and "4": jourTipAmt 2 in mode "4" appends the formatted value of 4.
			double jourPrice2=item.jourTipAmt;
			if("3".equals(item.pickupMode)||"4".equals(item.pickupMode))jourPrice2=jourPrice2*2;
			holder.jourDrPrice.setText(new StringBuilder("行程收入：").append(item.jourDrPrice).append("+").append(StringUtils.formatAmount(String.valueOf(jourPrice2))).append("元/天").toString());
		}else{
			// Setting plain text here also replaces any size spans left from an earlier bind of a
			// recycled row.
			holder.price.setText(item.predictAmt);
			holder.jourDrPrice.setText(new StringBuilder("行程收入：").append(item.jourDrPrice).append("元/天").toString());
		}
		holder.pickupMode.setText(item.pickupModeDesc);
		// A null pickupMode is treated like any other unlisted code, which gets the layout's
		// original colour.
		switch(item.pickupMode == null ? "" : item.pickupMode)
		{
		case "1":
		case "5":
			holder.pickupMode.setTextColor(context.getResources().getColor(R.color.pickup_mode_color_1));
			break;
		case "2":
		case "6":
			holder.pickupMode.setTextColor(context.getResources().getColor(R.color.pickup_mode_color_2));
			break;
		case "3":
		case "4":
			holder.pickupMode.setTextColor(context.getResources().getColor(R.color.pickup_mode_color_3));
			break;
		default:
			holder.pickupMode.setTextColor(holder.defaultPickupModeColor);
			break;
		}
		
		// The list is rebuilt on every bind: the school comes first with type 3 when isApplyLine
		// is 1 and type 2 otherwise, followed by one type-1 entry per stop user in list order.
		List<RouteStationModel> stations = new ArrayList<RouteStationModel>();
		stations.add(item.isApplyLine==1?new RouteStationModel(item.schoolName, "", 3):new RouteStationModel(item.schoolName, "", 2));
		for (StopUserModel m : item.stopUsers) {
			stations.add(new RouteStationModel(m.stopName, m.stopDistance, 1));
		}
		// A new adapter is set on each bind, so a recycled row never shows its previous item's
		// stations; the two-argument constructor leaves it in its default mode.
		RouteStationV3Adapter adapter = new RouteStationV3Adapter(context, stations);
        holder.stops.setAdapter(adapter);
        // The nested list is made unfocusable, unclickable, unpressed and disabled, so it does not
        // handle focus or clicks itself.
        holder.stops.setFocusable(false);
        holder.stops.setClickable(false);
        holder.stops.setPressed(false);
        holder.stops.setEnabled(false);
        
        // Example: with three rows, row 0 gets the top shade and a 10dp top margin, row 2 gets the
        // bottom shade and an 18dp bottom margin, and row 1 gets the centre images with 5dp on
        // both sides. A single row gets both end shades with 10dp and 18dp.
        if(this.items.size() > 1) {
        	if(position == 0) {
        		holder.topShade.setBackgroundResource(R.drawable.near_route_list_shade_top_img);
        		holder.downShade.setBackgroundResource(R.drawable.near_route_list_shade_center_down_img);
        		StringUtils.setMargins(holder.center, 0, ImageLoader2.dpToPx(10), 0, ImageLoader2.dpToPx(5));
        	} else if(position == this.items.size() - 1) {
        		holder.topShade.setBackgroundResource(R.drawable.near_route_list_shade_center_top_img);
        		holder.downShade.setBackgroundResource(R.drawable.near_route_list_shade_down_img);
        		StringUtils.setMargins(holder.center, 0, ImageLoader2.dpToPx(5), 0, ImageLoader2.dpToPx(18));
        	} else {
        		holder.topShade.setBackgroundResource(R.drawable.near_route_list_shade_center_top_img);
        		holder.downShade.setBackgroundResource(R.drawable.near_route_list_shade_center_down_img);
        		StringUtils.setMargins(holder.center, 0, ImageLoader2.dpToPx(5), 0, ImageLoader2.dpToPx(5));
        	}
        } else {
        	holder.topShade.setBackgroundResource(R.drawable.near_route_list_shade_top_img);
    		holder.downShade.setBackgroundResource(R.drawable.near_route_list_shade_down_img);
    		StringUtils.setMargins(holder.center, 0, ImageLoader2.dpToPx(10), 0, ImageLoader2.dpToPx(18));
        }
        
        // The model is also stored under the layout id as a tag key, apart from the holder tag, so
        // code that holds the row view can read back which item it shows.
        convertView.setTag(R.layout.layout_near_route_item, item);
        return convertView;
    }

    /**
     * Caches one row's child views and the pickup label's original colour list; it is created once
     * for each inflated row.
     */
    static class ViewHolder {
        TextView date;
        TextView pickupMode;
        ColorStateList defaultPickupModeColor;
        TextView jourDrPrice;
		TextView price;
        MyListView stops;
        ImageView topShade;
        ImageView downShade;
        LinearLayout center;

    }

}
