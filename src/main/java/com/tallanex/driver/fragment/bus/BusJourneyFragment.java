/*
 * Shows the driver's journeys for one of two dates, picked with a left and a right tab, and starts
 * a chosen journey. Each onResume posts a JSON body to the journey-list endpoint.
 * JourneyListHandler then stores the server's current date and the day groups, labels the tabs
 * from the first two groups and fills the list from the group that matches dateTab. Event 10
 * remembers the tapped journey and opens sign-in; event 13 asks to start that journey, and
 * SignInHandler marks it started and posts event 6.
 */
package com.tallanex.driver.fragment.bus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.BaseFragment;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.route.JourneyV3Adapter;
import com.tallanex.driver.api.JourListTask;
import com.tallanex.driver.api.JourneyStartRequest;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.model.JourModel;
import com.tallanex.driver.model.list.JourListModel;
import com.tallanex.driver.model.route.JourneyV3Model;
import com.tallanex.driver.ui.v3.JourSignInActivity;
import support.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 行程管理
 */
public class BusJourneyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached across onCreateView calls, so the widgets, clients and adapter are built once and
     * reused when the fragment's view is recreated.
     */
    private View rootView;
    private ListView listView;

    private JourneyV3Adapter adapter;

    // 左右两个日期标签
    private TextView leftDateText;
    private TextView rightDateText;

    // 0表示选中右边， 1表示选中左边
    private int dateTab = 1;

    /**
     * Day groups from the last good list response: index 0 feeds the left tab and index 1 the
     * right tab. While it is null, refreshJourneyList does nothing.
     */
    private List<JourModel> journeys;

    /**
     * Handed to the adapter once and refilled in place, never reassigned, so the adapter and this
     * field name the same list.
     */
    private List<JourneyV3Model> displayedJourneys = new ArrayList<JourneyV3Model>();

    private JourListTask journeyListClient;

    // 服务端返回的当前日期
    public String currentDate;

    // 开始行程
    private JourneyStartRequest signInClient;

    /**
     * Set by event 10 and read by event 13 and SignInHandler, so event 10 must come first.
     */
    private JourneyV3Model selectedJourney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires the view. Later calls detach the cached view from its
        // old parent, because a view that still has a parent can't be added to the new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_journey, null);
            // 初始化各个控件
            initViews();

            leftDateText.setOnClickListener(this);
            rightDateText.setOnClickListener(this);

        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    protected void initViews() {
        // Both clients report back through handlers that hold this fragment weakly, so a reply
        // that arrives after the fragment is gone is dropped.
        journeyListClient = new JourListTask();
        journeyListClient.setHandler(new JourneyListHandler<BusJourneyFragment>(this));
        signInClient = new JourneyStartRequest();
        signInClient.setHandler(new SignInHandler<BusJourneyFragment>(this));

        listView = (ListView) rootView.findViewById(R.id.journey_listview);

        leftDateText = (TextView) rootView.findViewById(R.id.journey_date_left_tv);
        rightDateText = (TextView) rootView.findViewById(R.id.journey_date_right_tv);

        adapter = new JourneyV3Adapter(getActivity(), displayedJourneys);
        // The adapter gets the logged-in user's id from the stored user prefs.
        adapter.setOperatorId(BaseApplication.getInstance().getUserPrefs().getUserId());
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次进入页面时，需要重新获取
        ByteArrayEntity entity = null;
        try {
            JSONObject param = new JSONObject();
            param.put("baseParam", journeyListClient.getBaseParam());
            entity = new ByteArrayEntity(param.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply goes to JourneyListHandler, not back here.
        journeyListClient.post(ApiUrls2.JOUR_LIST_URL, entity);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        // Sets the same listeners as onCreateView; a view keeps one click listener, so the second
        // call replaces the first.
        leftDateText.setOnClickListener(this);
        rightDateText.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected changes no styling but still rebuilds the list.
        // For example, with dateTab 1, tapping left skips the block and refreshes from group 0.
        if (v == leftDateText) {
            if (dateTab == 0) {// 当前选中的是右边
                leftDateText.setBackgroundResource(R.drawable.journey_date_left_selected_img);
                leftDateText.setTextColor(getResources().getColor(R.color.white));

                rightDateText.setBackgroundResource(R.drawable.journey_date_right_normal_img);
                rightDateText.setTextColor(getResources().getColor(R.color.journey_normal_tv_color));

                dateTab = 1;
            }

        } else if (v == rightDateText) {
            if (dateTab == 1) {// 当前选中的是左边
                rightDateText.setBackgroundResource(R.drawable.journey_date_right_selected_img);
                rightDateText.setTextColor(getResources().getColor(R.color.white));

                leftDateText.setBackgroundResource(R.drawable.journey_date_left_normal_img);
                leftDateText.setTextColor(getResources().getColor(R.color.journey_normal_tv_color));

                dateTab = 0;
            }
        } else {
            // Clicks from any other view return before the list is refreshed.
            return;
        }
        refreshJourneyList();
    }

    /**
     * dateTab 1 reads group 0 and dateTab 0 reads group 1. With only one group and the right tab
     * selected, the list is cleared and stays empty. The adapter is told of the clear first, then
     * given the group's date, the server date and the new rows.
     */
    private void refreshJourneyList() {
        if (journeys == null) {
            return;
        }
        this.displayedJourneys.clear();
        adapter.notifyDataSetChanged();

        if (dateTab == 0) {
            // 右侧
            if (journeys != null && journeys.size() > 1) {
                adapter.setJourDate(journeys.get(1).jourDateTm);
                for (JourneyV3Model journey : journeys.get(1).driverLatestJourVoList) {
                    this.displayedJourneys.add(journey);
                }
            }
        } else if (dateTab == 1) {
            //  左侧
            if (journeys != null && journeys.size() > 0) {
                adapter.setJourDate(journeys.get(0).jourDateTm);
                for (JourneyV3Model journey : journeys.get(0).driverLatestJourVoList) {
                    this.displayedJourneys.add(journey);
                }
            }
        }
        adapter.setCurrentDate(currentDate);
        // 更新列表
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the groups and labels each tab from its group's date, or "无" when that group is
     * missing. With one group, left shows group 0's formatted date and right shows "无". Then the
     * list is rebuilt for the current tab.
     */
    static void applyJourneys(BusJourneyFragment fragment, List<JourModel> journeys) {
        fragment.journeys = journeys;
        if (journeys == null) {
            return;
        }
        if (journeys != null && journeys.size() > 0) {
            fragment.leftDateText.setText(StringUtils.formatDateLabel(fragment.journeys.get(0).jourDateTm));
        } else {
            fragment.leftDateText.setText("无");
        }
        if (fragment.journeys != null && fragment.journeys.size() > 1) {
            fragment.rightDateText.setText(StringUtils.formatDateLabel(fragment.journeys.get(1).jourDateTm));
        } else {
            fragment.rightDateText.setText("无");
        }

        fragment.refreshJourneyList();
    }

    /**
     * Generic over BaseFragment but cast to BusJourneyFragment on success; it is only built with
     * this fragment.
     */
    static class JourneyListHandler<T extends BaseFragment> extends Handler {
        protected WeakReference<T> fragmentRef;

        public JourneyListHandler(T fragment) {
            super();
            fragmentRef = new WeakReference<T>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            T fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.hideLoadingDialog();
            // what 101 means success, with the model under the bundle key "data". A null model or
            // a null data list leaves the earlier journeys and labels as they were. Any other code
            // shows the "ERRORMSG" text.
            if (msg.what == 101) {
                JourListModel result = (JourListModel) msg.getData().get("data");
                if (result != null) {
                    List<JourModel> journeys = result.data;
                    if (journeys != null) {
                        BusJourneyFragment jf = (BusJourneyFragment) fragment;
                        jf.currentDate = result.currentDate;
                        applyJourneys(jf, journeys);
                    }
                }
            } else {
                fragment.hideLoadingDialog();
                fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance in onCreate and removed in onDestroy, so events
        // also arrive while only the view is destroyed.
        if (EventBusHelper.getInstance().hasSubscriber(this) == false) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.getInstance().hasSubscriber(this) == true) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    public void onEventMainThread(JourneyEvent event) {
        if (event == null) {
            return;
        }
        new StringBuilder("SchoolEvent:").append(event.index).toString();
        // Event 10 carries the tapped journey and opens its sign-in screen. Event 13 shows a
        // submit prompt and requests the start of the journey event 10 stored.
        switch (event.index) {
            case 13: {
                showLoadingDialog(getString(R.string.submit_data_prompt), false);
                signInClient.requestJourneyStart(selectedJourney.jourId);
                break;
            }
            case 10: {
                selectedJourney = event.journey;
                JourSignInActivity.startWithJourId(getActivity(), selectedJourney.jourId);
                break;
            }
        }
    }

    // 开始行程请求的回调
    static class SignInHandler<T extends BaseFragment> extends Handler {
        protected WeakReference<T> fragmentRef;

        public SignInHandler(T fragment) {
            super();
            fragmentRef = new WeakReference<T>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            T fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.hideLoadingDialog();
            if (msg.what == 101) {
                BusJourneyFragment jf = (BusJourneyFragment) fragment;
                // On success the stored journey object itself is marked with state "2" and begin
                // flag "1", then posted as event 6 for other subscribers.
                jf.selectedJourney.jourState = "2";
                jf.selectedJourney.beginFlag = "1";
                EventBusHelper.getInstance().post(new JourneyEvent(6, jf.selectedJourney));
            } else {
                fragment.hideLoadingDialog();
                fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }
}
