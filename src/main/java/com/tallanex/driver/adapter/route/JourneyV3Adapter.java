/*
 * Binds JourneyV3Model journeys to main rows with a type label, a status icon, an operate button
 * and a nested stop list drawn by JourneyStationAdapter. Each stop becomes a RouteStationModel:
 * type 1 when schoolFlag is "0", otherwise type 2. The operate button's top margin is derived from
 * the stop count. jourState "1", "2" or "3" picks the icons. Clicks post a JourneyEvent through
 * EventBusHelper; for state "1" this happens only when the operator's code matches the journey
 * driver's code. The setters only assign fields, which are read at bind and click time, so values
 * set after display need a redraw.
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
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.model.route.JourneyV3Model;
import com.tallanex.driver.model.route.RouteStationModel;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.view.MyListView;
import support.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JourneyV3Adapter extends BaseAdapter {

    private Context context;
    private List<JourneyV3Model> journeys;
    private LayoutInflater inflater;

    /**
     * Read both when binding and inside each click listener, so it must be set before rows are
     * drawn for the selected state to match.
     */
    private String operatorId;
    private String driverId;

    /**
     * Stored only: whether the operate button is enabled for a journey that has not started is
     * decided by comparing the operator id with that journey's own driverId.
     */
    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    // The date of the journeys shown and the server's current date.
    private String jourDate;
    private String currentDate;

    public void setJourDate(String jourDate) {
        this.jourDate = jourDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    /**
     * Child views found once at inflation and reused when the row is recycled.
     */
    static class JourneyV3ViewHolder {

        TextView typeView;
        ImageView operateIcon;
        ImageView statusIcon;

        MyListView stopList;
    }

    public JourneyV3Adapter(Context context, List<JourneyV3Model> journeys) {
        inflater = LayoutInflater.from(context);
        this.journeys = journeys;
        this.context = context;
    }

    @Override
    public int getCount() {
        return journeys == null ? 0 : journeys.size();
    }

    @Override
    public Object getItem(int position) {
        return journeys == null ? null : journeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return journeys.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JourneyV3Model journey = journeys.get(position);
        JourneyV3ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new JourneyV3ViewHolder();
            convertView = inflater.inflate(R.layout.layout_main_journey_item, null);
            viewHolder.stopList = convertView.findViewById(R.id.address_lv);
            viewHolder.typeView = convertView.findViewById(R.id.journey_type_tv);
            viewHolder.statusIcon = convertView.findViewById(R.id.journey_status_iv);
            viewHolder.operateIcon = convertView.findViewById(R.id.journey_operate_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (JourneyV3ViewHolder) convertView.getTag();
        }

        // Counts the stops plus one. Three stops give 4, an empty list gives 1, and a null list
        // gives 0.
        int num = journey.driverLatestJourStopVoList == null ? 0 : (journey.driverLatestJourStopVoList.size() + 1);
        // Floating division. For example, num 4 gives 1.0 and num 6 gives 1.5.
        double height = num / 4.0;

        List<RouteStationModel> stations = new ArrayList<>();
        viewHolder.typeView.setText(journey.joinFlagDesc);

        if (journey.driverLatestJourStopVoList != null) {
            for (JourneyV3Model.StopUserModel stop : journey.driverLatestJourStopVoList) {
                RouteStationModel model;
                // "0".equals also handles a null schoolFlag, which therefore maps to type 2 like
                // any value other than "0".
                int type = "0".equals(stop.schoolFlag) ? 1 : 2;
                // The original stop is kept as stopUserModel, where JourneyStationAdapter reads
                // stopId when the icon is clicked.
                model = new RouteStationModel(stop.stopName, "", stop.imageUrl, type, stop.happenTime, stop);
                stations.add(model);
            }
        }

        // The journey id travels to the nested adapter so a stop click can open PassengerActivity
        // for this journey.
        JourneyStationAdapter adapter = new JourneyStationAdapter(context, stations, journey.jourId);
        ImageView operateIcon = viewHolder.operateIcon;
        int dp = 20;
        // each stop row is about 55dp high
        int dp1 = (int) (55 * height);
        int dp2 = ImageLoader2.dpToPx(dp1);
        int padding = ImageLoader2.dpToPx(dp);
        // Copies the icon's current size into new LinearLayout params, then sets only the top
        // margin from the stop count and a fixed 20 dp bottom margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(operateIcon.getLayoutParams());
        params.setMargins(0, dp2, 0, padding);
        operateIcon.setLayoutParams(params);

        viewHolder.stopList.setAdapter(adapter);

        // State "1" shows the not-started icon. The operate image is the same in both branches;
        // only the selected flag differs.
        if ("1".equals(journey.jourState)) {
            viewHolder.statusIcon.setImageResource(R.drawable.jour_status_no_start_img);
            // The selected state marks the button active only when the operator (the signed-in
            // user) is the journey's driver.
            if (StringUtils.operatorCode(operatorId) == StringUtils.driverCode(journey.driverId)) {
                operateIcon.setImageResource(R.drawable.jour_operate_status_bg);
                operateIcon.setSelected(true);
            } else {
                operateIcon.setImageResource(R.drawable.jour_operate_status_bg);
                operateIcon.setSelected(false);
            }
        } else if ("2".equals(journey.jourState)) {
            // State "2" swaps the operate image for the on-the-way picture and sets the on-the-way
            // status icon.
            viewHolder.operateIcon.setImageResource(R.drawable.journey_ontheway_img);
            viewHolder.statusIcon.setImageResource(R.drawable.jour_status_way_img);
        } else if ("3".equals(journey.jourState)) {
            // State "3" clears the selected flag and sets the finished status icon.
            viewHolder.operateIcon.setImageResource(R.drawable.jour_operate_status_bg);
            viewHolder.operateIcon.setSelected(false);
            viewHolder.statusIcon.setImageResource(R.drawable.jour_status_finish_img);
        }

        // The listener reads jourState when clicked, so it acts on the journey's state at that
        // moment, not at bind time.
        operateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(journey.jourState)) {
                    // The code match is checked again here, so a not-started journey posts its
                    // event only for its own driver, whatever the button shows.
                    if (StringUtils.operatorCode(operatorId) != StringUtils.driverCode(journey.driverId)) {
                        return;
                    }

                    // The event carries the whole journey object, and the subscriber takes it from
                    // there.
                    EventBusHelper.getInstance().post(new JourneyEvent(10, journey));
                } else if ("2".equals(journey.jourState)) {
                    EventBusHelper.getInstance().post(new JourneyEvent(6, journey));
                } else if ("3".equals(journey.jourState)) {

                }
            }
        });

        // Stores the journey on the row under a keyed tag, separate from the holder tag.
        convertView.setTag(R.layout.layout_main_journey_item, journey);
        return convertView;
    }
}
