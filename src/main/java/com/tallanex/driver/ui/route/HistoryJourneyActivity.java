/*
 * Shows a list of past journeys. onCreate binds the views, wires a request task to a handler,
 * gives the adapter the activity's journeys list and posts one JSON request that carries only the
 * base parameters. The task reports back through the handler, which either appends any returned
 * journeys to that same list and refreshes the adapter, or shows the error message. Page begin and
 * page end are reported to TalkingData under the page title in onResume and onPause.
 */
package com.tallanex.driver.ui.route;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.route.JourneyAdapter;
import com.tallanex.driver.api.HisJourListTask;
import com.tallanex.driver.model.list.HisJourListModel;
import com.tallanex.driver.model.route.JourneyModel;
import com.tallanex.driver.config.ApiUrls2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class HistoryJourneyActivity extends BaseActivity {

  @BindView(R.id.title_tv)
  TextView titleTv;
  @BindView(R.id.history_journey_lv)
  ListView historyJourneyLv;
  private Unbinder unbinder;

  private String pageTitle = "历史行程";
  private HisJourListTask journeyRequest;
  /**
   * The adapter is built on this exact list instance, so appending to it and calling
   * notifyDataSetChanged is how new rows appear; assigning a new list here would leave the adapter
   * on the old one.
   */
  private List<JourneyModel> journeys = new ArrayList<>();
  private JourneyAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history_journey);
    unbinder = ButterKnife.bind(this);

    titleTv.setText(pageTitle);

    journeyRequest = new HisJourListTask();
    HistoryJourneyHandler handler = new HistoryJourneyHandler(this);
    journeyRequest.setHandler(handler);

    adapter = new JourneyAdapter(this, journeys);
    historyJourneyLv.setAdapter(adapter);

    // If building the body throws, the stack trace is printed, entity stays null, and the request
    // is still posted with it.
    ByteArrayEntity entity = null;
    try {
      JSONObject object = new JSONObject();
      object.put("baseParam", journeyRequest.getBaseParam());
      entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
      entity.setContentType(new BasicHeader("Content-Type", "application/json"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    journeyRequest.postJson(ApiUrls2.historyJourneyUrl, entity);

  }

  /**
   * Holds the activity weakly so a pending response does not keep a finished activity alive; if
   * the activity is gone, the message is dropped without touching any dialog. The type allows any
   * BaseActivity, but the success branch casts to HistoryJourneyActivity, so the handler must be
   * built with one.
   */
  static class HistoryJourneyHandler<T extends BaseActivity> extends Handler {
    protected WeakReference<T> activityRef;

    public HistoryJourneyHandler(T t) {
      activityRef = new WeakReference<T>(t);
    }

    @Override
    public void handleMessage(Message msg) {
      T activity = activityRef.get();
      if (activity == null) return;

      activity.hideLoadingDialog();

      switch (msg.what) {
        // 101: request succeeded
        case 101:
          HisJourListModel response = (HisJourListModel) (msg.getData().get("data"));
          if (response != null) {
            // A missing or empty data list leaves the rows unchanged. Otherwise the rows are
            // appended, so a repeated response would add the same journeys again.
            if (response.data != null && response.data.size() > 0) {
              HistoryJourneyActivity journeyActivity = (HistoryJourneyActivity) activity;
              journeyActivity.journeys.addAll(response.data);
              journeyActivity.adapter.notifyDataSetChanged();
            }
          }
          break;
        default:
          activity.hideLoadingDialog();
          // The error text comes from the ERRORMSG key of the message bundle and is shown through
          // the loading dialog call with true as its second argument.
          String msgStr = msg.getData().getString("ERRORMSG");
          activity.showLoadingDialog(msgStr, true);
          break;
      }
      super.handleMessage(msg);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (unbinder != null) unbinder.unbind();
  }

  @Override
  protected void onPause() {
    super.onPause();
    TalkingDataSDK.onPageEnd(this, pageTitle);
  }

  @Override
  protected void onResume() {
    super.onResume();
    TalkingDataSDK.onPageBegin(this, pageTitle);
  }
}
