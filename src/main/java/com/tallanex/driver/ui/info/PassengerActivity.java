/*
 * Shows one stop of a journey: the children at the stop, a contact taken from the stop's user, and
 * enter and leave times for five weekdays. onCreate binds the views, attaches adapters to empty
 * lists and sends a JSON detail request carrying the jourId and stopId intent extras. The reply
 * reaches ActivityWeakHandler, which hides the loading dialog and then either passes the model to
 * showJourneyDetail or shows the error text. Page start and end are reported to TalkingData in
 * onResume and onPause under the same page name.
 */
package com.tallanex.driver.ui.info;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.ChildListAdapter;
import com.tallanex.driver.adapter.SpareContactAdapter;
import com.tallanex.driver.api.JourDetailRequest;
import com.tallanex.driver.model.AppUserModel;
import com.tallanex.driver.model.ChildModel;
import com.tallanex.driver.model.ContactModel;
import com.tallanex.driver.model.route.JourDetailModel;
import com.tallanex.driver.model.route.StopUserModel;
import com.tallanex.driver.model.route.TimeModel;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.view.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class PassengerActivity extends BaseActivity {

    /**
     * Sends the detail request and delivers its outcome as a Message to the handler set on it in
     * onCreate.
     */
    private JourDetailRequest presenter;
    private Unbinder unbinder;
    private String journeyId;
    /**
     * Read from the intent; showJourneyDetail calls equals on it for every stop user, so a missing
     * extra throws once a reply with users arrives.
     */
    private String stopId;

    @BindView(R.id.child_listview)
    MyListView childLv;
    @BindView(R.id.contact_listview)
    MyListView contactLv;

    @BindView(R.id.enter_week_1_tv)
    TextView enterWeekTv1;
    @BindView(R.id.enter_week_2_tv)
    TextView enterWeekTv2;
    @BindView(R.id.enter_week_3_tv)
    TextView enterWeekTv3;
    @BindView(R.id.enter_week_4_tv)
    TextView enterWeekTv4;
    @BindView(R.id.enter_week_5_tv)
    TextView enterWeekTv5;

    @BindView(R.id.leave_week_1_tv)
    TextView leaveWeekTv1;
    @BindView(R.id.leave_week_2_tv)
    TextView leaveWeekTv2;
    @BindView(R.id.leave_week_3_tv)
    TextView leaveWeekTv3;
    @BindView(R.id.leave_week_4_tv)
    TextView leaveWeekTv4;
    @BindView(R.id.leave_week_5_tv)
    TextView leaveWeekTv5;

    @BindView(R.id.title_tv)
    TextView titleTv;
    /**
     * Used both as the title text and as the TalkingData page name, so onPageBegin and onPageEnd
     * report the same page.
     */
    private String pageName = "基本信息";

    private ChildListAdapter childAdapter;
    /**
     * These lists are handed to the adapters in onCreate; showJourneyDetail changes them in place
     * and then notifies the adapters.
     */
    private List<ChildModel> childModels = new ArrayList<>();

    private SpareContactAdapter contactAdapter;
    private List<ContactModel> contactModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_info);
        unbinder = ButterKnife.bind(this);
        journeyId = getIntent().getStringExtra("jourId");
        stopId = getIntent().getStringExtra("stopId");

        titleTv.setText(pageName);

        presenter = new JourDetailRequest();
        // The handler is created here on the main thread, so replies are handled there, and it
        // holds the activity only weakly so a late reply cannot keep a finished activity alive.
        presenter.setHandler(new ActivityWeakHandler<PassengerActivity>(this));

        childAdapter = new ChildListAdapter(PassengerActivity.this, childModels, 0);
        childLv.setAdapter(childAdapter);

        contactAdapter = new SpareContactAdapter(PassengerActivity.this, contactModels);
        contactLv.setAdapter(contactAdapter);

        // Request the journey detail for this stop as a JSON body
        ByteArrayEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("baseParam", presenter.getBaseParam());
            object.put("jourId", journeyId);
            object.put("stopId", stopId);
            entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent only after the adapters are attached, so the reply always has lists to fill.
        presenter.sendRequest(ApiUrls.JOUR_DETAIL, entity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields; showJourneyDetail checks titleTv for null to
        // notice this.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(PassengerActivity.this, pageName);   // 页面的名称 统计页面回话开始时调用此函数
    }

    /**
     * Static so the handler can call it with the activity it recovers from the weak reference. It
     * returns early on a null journey, cleared views or a missing stop-user list, and otherwise
     * fills the lists and weekday fields.
     */
    static void showJourneyDetail(PassengerActivity activity, JourDetailModel journey) {
        if (journey == null) {
            return;
        }

        // After onDestroy the bound views are cleared, so a late reply is dropped.
        if (activity.titleTv == null) {
            return;
        }

        List<StopUserModel> users = journey.stopUsers;
        if (users == null) {
            return;
        }

        // The first stop user whose stopId equals this screen's stopId is used; with no match,
        // children and contacts stay as they are, but the weekday times below are still filled.
        StopUserModel target = null;
        for (StopUserModel model : users) {
            if (activity.stopId.equals(model.stopId)) {
                target = model;
                break;
            }
        }

        if (target != null && target.childs != null) {
            // Clearing before addAll makes a second reply replace the children rather than
            // duplicate them.
            activity.childModels.clear();
            activity.childModels.addAll(target.childs);
            activity.childAdapter.notifyDataSetChanged();
        }

        if (target != null) {
            AppUserModel model = target.userInfo;
            if (model != null) {
                // The contact is appended, not replaced, so each reply adds one more entry;
                // userInfo.childRelation must be non-null here.
                activity.contactModels.add(new ContactModel(model.childRelation.msg, model.phoneNum));
                activity.contactAdapter.notifyDataSetChanged();
            }
        }

        List<TimeModel> arrTimes = journey.joinTimes;

        if (arrTimes != null) {
            for (TimeModel arr : arrTimes) {
                int week = arr.weekDay;
                // weekDay values 2 to 6 map to the five enter fields in order: for example weekDay
                // 4 fills enterWeekTv3. Any other value is ignored, and if two entries share a
                // weekDay the later one wins.
                switch (week) {
                    case 2:
                        activity.enterWeekTv1.setText(arr.happenTime);
                        break;
                    case 3:
                        activity.enterWeekTv2.setText(arr.happenTime);
                        break;
                    case 4:
                        activity.enterWeekTv3.setText(arr.happenTime);
                        break;
                    case 5:
                        activity.enterWeekTv4.setText(arr.happenTime);
                        break;
                    case 6:
                        activity.enterWeekTv5.setText(arr.happenTime);
                        break;
                }
            }
        }

        List<TimeModel> leaveTimes = journey.leaveTimes;
        // Leave times use the same 2-to-6 mapping onto leaveWeekTv1 to leaveWeekTv5.
        if (leaveTimes != null) {
            for (TimeModel leave : leaveTimes) {
                int week = leave.weekDay;
                switch (week) {
                    case 2:
                        activity.leaveWeekTv1.setText(leave.happenTime);
                        break;
                    case 3:
                        activity.leaveWeekTv2.setText(leave.happenTime);
                        break;
                    case 4:
                        activity.leaveWeekTv3.setText(leave.happenTime);
                        break;
                    case 5:
                        activity.leaveWeekTv4.setText(leave.happenTime);
                        break;
                    case 6:
                        activity.leaveWeekTv5.setText(leave.happenTime);
                        break;
                }
            }
        }
    }

    /**
     * The type parameter accepts any BaseActivity, but a success message is cast to
     * PassengerActivity, so this handler only works when created for that activity.
     */
    static class ActivityWeakHandler<T extends BaseActivity> extends Handler {
        protected WeakReference<T> activityRef;

        public ActivityWeakHandler(final T activity) {
            activityRef = new WeakReference<T>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {

            // Null once the activity has been collected; the message is then dropped.
            final BaseActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            activity.hideLoadingDialog();

            // Code 101 carries a serialized JourDetailModel under "data"; every other code is
            // treated as an error whose text is under "ERRORMSG".
            if (msg.what == 101) {
                Bundle bundle = msg.getData();
                JourDetailModel dataModel = (JourDetailModel) bundle.getSerializable("data");
                showJourneyDetail((PassengerActivity) activity, dataModel);
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }
}
