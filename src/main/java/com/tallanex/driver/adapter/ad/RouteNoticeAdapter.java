/*
 * Renders route notices as rows with the creation time, a price line, the expected per-trip driver
 * pay, the pickup mode, a nested list of stops and an icon that opens the route screen. Each row
 * reads a PublishLineModel from the notice's content model. When that line has a positive tip, a
 * scaled tip is appended to the price and the text uses two sizes; otherwise the predicted amount
 * shows as is. Rows reuse a view holder kept in the plain tag.
 */
package com.tallanex.driver.adapter.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.adapter.route.RouteStationV3Adapter;
import com.tallanex.driver.model.NoticeModel;
import com.tallanex.driver.model.route.PublishLineModel;
import com.tallanex.driver.model.route.RouteStationModel;
import com.tallanex.driver.model.route.StopUserModel;
import com.tallanex.driver.ui.route.ApplyRouteActivity;
import com.tallanex.driver.view.MyListView;

import support.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线通知适配器
 */
public class RouteNoticeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NoticeModel> notices;
	private Context context;
	
	/**
	 * The context is kept for building the nested stop adapter and for starting the route screen
	 * from the row's icon.
	 */
	public RouteNoticeAdapter(Context context, List<NoticeModel> notices) {
		this.inflater = LayoutInflater.from(context);
		this.notices = notices;
		this.context = context;
	}

	@Override
	public int getCount() {
		return notices == null ? 0 : notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices == null ? null : notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return notices.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each notice here must have a content model whose lineVo is set, because the line is read
		// before the row is built.
		NoticeModel noticeModel = notices.get(position);
		RouteViewHolder holder = null;
		// 路线详情model
		final PublishLineModel lineModel = noticeModel.getConModel().lineVo;
		
		if (convertView == null) {
			holder = new RouteViewHolder();
			convertView = inflater.inflate(R.layout.layout_activity_inform_xb_help_item, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.activity_time_tv);
			holder.priceView = (TextView) convertView.findViewById(R.id.route_price_tv);
			holder.jourPriceView = (TextView) convertView.findViewById(R.id.jour_dr_price_tv);
			holder.pickupModeView = (TextView) convertView.findViewById(R.id.pickup_mode_tv);
			holder.stopsView = (MyListView) convertView.findViewById(R.id.address_lv);
			holder.lineIconView = (ImageView) convertView.findViewById(R.id.line_detail_iv);
			convertView.setTag(holder);
		} else {
			holder = (RouteViewHolder) convertView.getTag();
		}
		
		holder.timeView.setText(StringUtils.formatTime(noticeModel.createTime));
		
        // The tip is multiplied by 21.75, and doubled again when pickupMode is "3". For example, a
        // tip of 4 gives 87.0, or 174.0 with mode "3". That value is formatted by
        // StringUtils.formatAmount and appended after "+".
        if (lineModel.jourTipAmt != null && lineModel.jourTipAmt > 0) {
            double x = lineModel.jourTipAmt;
        	double y = x * 21.75;
            if ("3".equals(lineModel.pickupMode)) {
                y *= 2;
            }
            String tip = StringUtils.formatAmount(String.valueOf(y));
            String content = lineModel.predictAmt + "+" + tip;
            // The first span covers predictAmt without its last two characters at 20dp, and the
            // second covers the rest at 13dp. For example, "150.00" (length 6) shows "150." large
            // and "00+" plus the tip small.
            int length = lineModel.predictAmt.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(20, true);
            builder.setSpan(sizeSpan1, 0 , length- 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(13, true);
            builder.setSpan(sizeSpan2, length - 2 , content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            holder.priceView.setText(builder);

            // This line adds the unscaled tip to the driver price, unlike the price line above,
            // which uses the scaled tip.
            holder.jourPriceView.setText(lineModel.jourDrPrice + "+" + StringUtils.formatAmount(String.valueOf(lineModel.jourTipAmt)) + "元/趟（预计）");
        } else {
            // 没有小费，显示原价
            holder.priceView.setText(lineModel.predictAmt);

            holder.jourPriceView.setText(lineModel.jourDrPrice + "元/趟（预计）");
        }
		
		
		holder.pickupModeView.setText(lineModel.pickupModeDesc);

        // The stop list is rebuilt on each bind: the school goes first, then each stop user's stop
        // in list order. stopUsers must be non-null for the loop.
        ArrayList<RouteStationModel> stationVos = new ArrayList<RouteStationModel>();
        // 先添加学校
        RouteStationModel stationModel = new RouteStationModel(lineModel.schoolName, "", 1);
        stationVos.add(stationModel);
        for (StopUserModel model : lineModel.stopUsers) {
            RouteStationModel stationModel1 = new RouteStationModel(model.stopName, "", 1);
            stationVos.add(stationModel1);
        }
        // A new nested adapter is created on every bind, so a recycled row shows only the current
        // line's stops.
        RouteStationV3Adapter adapter = new RouteStationV3Adapter(context, stationVos, 1);
		holder.stopsView.setAdapter(adapter);
		// The nested list is made unfocusable, unclickable and disabled so it does not take focus
		// or presses from the outer row.
		holder.stopsView.setFocusable(false);
		holder.stopsView.setClickable(false);
		holder.stopsView.setPressed(false);
		holder.stopsView.setEnabled(false);
		
		// A new listener is set on every bind and captures this row's final lineModel, so a
		// recycled row opens the line it currently shows.
		holder.lineIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplyRouteActivity.start(context, lineModel.lineId);
			}
		});
		
		// Unlike the notice adapters, this key stores the line model rather than the notice.
		convertView.setTag(R.layout.layout_activity_inform_xb_help_item, lineModel);
		return convertView;
	}

	static class RouteViewHolder {
		ImageView lineIconView;
		TextView timeView;
		TextView priceView, jourPriceView, pickupModeView;
		MyListView stopsView;
	}

}
