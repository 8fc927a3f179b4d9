/*
 * Shows the user's school-bus route: the school and line names, the expiry time, a purchase entry
 * and the station list. Each onResume asks SbgRouteLoader for the route and shows a loading
 * dialog. StationHandler hides the dialog and passes a good result to applyRoute, which fills the
 * header and replaces the stations shared with StationListAdapter. A tap on a row opens that
 * station's detail screen, and the buy button opens payment.
 */
package com.tallanex.driver.fragment.bus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.BaseFragment;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.station.StationListAdapter;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.m.sbg.SbgRouteLoader;
import com.tallanex.driver.model.bus.SbgRouteModel;
import com.tallanex.driver.model.bus.StationModel;
import com.tallanex.driver.util.ErrorCodeUtils;
import support.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BusStationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached so later onCreateView calls reuse the same widgets, detaching the view from its old
     * parent first.
     */
    private View rootView;
    // 学校名称
    private TextView schoolNameText;
    // 线路名称
    private TextView lineNameText;

    // 到期时间
    private TextView endTimeText;

    private LinearLayout buyLayout;
    // 立即购买按钮
    private TextView buyButton;

    // 站点列表view
    private ListView stationListView;
    // 站点列表对应的适配器
    private StationListAdapter stationAdapter;
    // 向右箭头
    private ImageView arrowImage;

    private SbgRouteModel route;

    /**
     * Given to the adapter once and refilled in place by applyRoute.
     */
    private List<StationModel> stations = new ArrayList<StationModel>();

    private SbgRouteLoader routeClient;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_schoolbusstation, null);
            // 初始化各个控件
            initViews();

            // initData sets these listeners again with new instances; each later set replaces the
            // earlier one.
            stationListView.setOnItemClickListener(new StationItemClickListener(this));

            buyButton.setOnClickListener(new PayClickListener(this));

        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    protected void initViews() {
        routeClient = new SbgRouteLoader();
        routeClient.setHandler(new StationHandler(this));

        schoolNameText = (TextView) rootView.findViewById(R.id.school_bus_station_school_name);
        lineNameText = (TextView) rootView.findViewById(R.id.school_bus_station_line_name);
        endTimeText = (TextView) rootView.findViewById(R.id.school_bus_end_time);
        buyLayout = (LinearLayout) rootView.findViewById(R.id.school_bus_buy_layout);
        buyButton = (TextView) rootView.findViewById(R.id.school_bus_station_buy);

        arrowImage = (ImageView) rootView.findViewById(R.id.school_bus_arrow_img);

        stationListView = (ListView) rootView.findViewById(R.id.school_bus_station_listview);
        stationAdapter = new StationListAdapter(getActivity(), stations);
        stationListView.setAdapter(stationAdapter);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        stationListView.setOnItemClickListener(new StationItemClickListener(this));

        buyButton.setOnClickListener(new PayClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog shown here is hidden by StationHandler on both success and failure.
        routeClient.loadRoute();
        showLoadingDialog(getString(R.string.load_data_prompt), false);
    }

    /**
     * route must be non-null, since its fields are read at once. Admins get the whole buy area
     * hidden. Other users see the expiry line: payValid 0 hides the buy button and arrow, 1 shows
     * them, and any other value leaves them as they were.
     */
    static void applyRoute(BusStationFragment fragment, SbgRouteModel route) {
        fragment.route = route;
        fragment.schoolNameText.setText(route.schoolName);
        fragment.lineNameText.setText(route.sbgName);

        if (fragment.route.isAdmin) {
            // 管理员不显示购买区域
            fragment.buyLayout.setVisibility(View.GONE);
        } else {
            fragment.buyLayout.setVisibility(View.VISIBLE);
            // 显示到期时间，根据 payValid 决定是否显示购买入口
            fragment.endTimeText.setText(fragment.getString(R.string.school_bus_station_end_time,
                    StringUtils.formatDate(route.availableTime)));
            if (route.payValid.intValue() == 0) {
                fragment.buyButton.setVisibility(View.GONE);
                fragment.arrowImage.setVisibility(View.GONE);
            } else if (route.payValid.intValue() == 1) {
                fragment.buyButton.setVisibility(View.VISIBLE);
                fragment.arrowImage.setVisibility(View.VISIBLE);
            }
        }

        // The stations are replaced rather than appended, and the route's stationId tells the
        // adapter which row is selected.
        fragment.stations.clear();
        fragment.stations.addAll(route.list);

        fragment.stationAdapter.setSelectedId(route.stationId);
        fragment.stationAdapter.notifyDataSetChanged();
    }

    static class StationHandler extends Handler {
        private WeakReference<BusStationFragment> fragmentRef;

        public StationHandler(BusStationFragment fragment) {
            super();
            fragmentRef = new WeakReference<BusStationFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BusStationFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.hideLoadingDialog();
            if (msg.what == 101) {
                SbgRouteModel result = (SbgRouteModel) msg.getData().get("data");
                applyRoute(fragment, result);
            } else {
                // The error is matched by its message text against the texts for codes 4015 and
                // 4010. A match posts JourneyEvent(0) instead of showing the message; anything
                // else shows "ERRORMSG".
                boolean handled = false;
                if (ErrorCodeUtils.getErrorMessage(4015).equals(msg.getData().getString("ERRORMSG")) ||
                        ErrorCodeUtils.getErrorMessage(4010).equals(msg.getData().getString("ERRORMSG"))) {
                    handled = true;
                    EventBusHelper.getInstance().post(new JourneyEvent(0));
                }
                if (!handled) {
                    fragment.hideLoadingDialog();
                    fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                }
            }
            super.handleMessage(msg);
        }
    }
}
