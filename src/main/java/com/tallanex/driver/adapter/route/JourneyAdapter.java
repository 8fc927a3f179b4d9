/*
 * Binds each journey of a list to a row showing a type label, a date, a status label and a nested
 * list of stations. On every bind, getView builds a new station list. The school is one type 2
 * entry, and fillStops adds one entry per stop user; joinFlag decides whether the school goes
 * before or after the stops. That list goes to a new RouteStationAdapter. The journeys list is
 * kept by reference, so changes to it appear only when the host list redraws.
 */
package com.tallanex.driver.adapter.route;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.model.route.JourneyModel;
import com.tallanex.driver.model.route.RouteStationModel;
import com.tallanex.driver.model.route.StopUserModel;
import com.tallanex.driver.view.MyListView;
import support.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JourneyAdapter extends BaseAdapter {

    private Context context;
    private List<JourneyModel> journeys;
    private LayoutInflater inflater;

    /**
     * Caches the row's child views, found once at inflation, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    static class JourneyViewHolder {

        TextView typeView;
        TextView dateView;
        TextView statusView;

        MyListView addressList;
    }

    public JourneyAdapter(Context context, List<JourneyModel> journeys) {
        inflater = LayoutInflater.from(context);
        this.journeys = journeys;
        this.context = context;
    }

    /**
     * Appends one RouteStationModel per stop user to routeStationModels, in the order of
     * stopUsers, and changes the caller's list in place. An empty stopUsers adds nothing.
     * stopUsers, each stop's userInfo and the signed-in driver's userId must be non-null.
     */
    public void fillStops(List<StopUserModel> stopUsers, List<RouteStationModel> routeStationModels) {
        for (StopUserModel stop : stopUsers) {
            RouteStationModel model = null;
            // The stop whose userId equals the signed-in driver's userId gets type 3; every other
            // stop gets type 1.
            if (BaseApplication.getInstance().getLoginModel().driver.userId.equals(stop.userId)) {
                model = new RouteStationModel(stop.stopName,
                        stop.stopDistance,
                        stop.userInfo.userImgUrl,
                        3);
            } else {
                model = new RouteStationModel(stop.stopName,
                        stop.stopDistance,
                        stop.userInfo.userImgUrl,
                        1);
            }
            routeStationModels.add(model);
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not called for it.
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
        final JourneyModel journey = journeys.get(position);
        JourneyViewHolder viewHolder;
        // Inflates and looks up child views only for a fresh row; a recycled row brings its holder
        // back through the plain tag.
        if (convertView == null) {
            viewHolder= new JourneyViewHolder();
            convertView = inflater.inflate(R.layout.layout_his_jour_item, null);
            viewHolder.addressList = (MyListView) convertView.findViewById(R.id.address_lv);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.journey_type_tv);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.his_jour_date_tv);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.his_jour_status_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (JourneyViewHolder) convertView.getTag();
        }

        // A new list on each bind keeps stations of a recycled row from carrying over to this
        // journey.
        List<RouteStationModel> stations = new ArrayList<>();
        // With stops A and B, joinFlag 0 gives [school, A, B] and joinFlag 1 gives [A, B, school].
        // Any other value leaves the list empty and the type label as the recycled row last had
        // it.
        if (journey.joinFlag == 0) {
            stations.add(new RouteStationModel(journey.line.school.schoolName, "", 2));
            fillStops(journey.stopUsers, stations);
            viewHolder.typeView.setText("放学");
        } else if (journey.joinFlag == 1) {
            viewHolder.typeView.setText("上学");
            fillStops(journey.stopUsers, stations);
            stations.add(new RouteStationModel(journey.line.school.schoolName, "", 2));
        }

        // A new nested adapter per bind ties the inner list to exactly this journey's stations.
        RouteStationAdapter adapter = new RouteStationAdapter(context, stations, 1);
        viewHolder.addressList.setAdapter(adapter);

        // Only goStatus 0, 1 and 2 set a label; any other value leaves the status text the
        // recycled row already showed.
        if (journey.getGoStatus() == 0) {
            viewHolder.statusView.setText("未开始");
        } else if (journey.getGoStatus() == 1) {
            viewHolder.statusView.setText("运行中");
        } else if (journey.getGoStatus() == 2) {
            viewHolder.statusView.setText("已完成");
        }

        // For example, an empty trEndTime shows jourDateTm; a non-empty trEndTime is shown
        // instead.
        viewHolder.dateView.setText(StringUtils.isEmpty(journey.trEndTime) ?
                journey.jourDateTm : journey.trEndTime);

        // The keyed tag stores the journey next to the holder kept by setTag(viewHolder), without
        // replacing it.
        convertView.setTag(R.layout.layout_main_journey_item, journey);
        return convertView;
    }
}
