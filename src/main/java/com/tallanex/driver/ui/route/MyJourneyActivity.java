/*
 * Shows the driver's current journey and lets the driver end it. onCreate wires three request
 * tasks, each to its own weakly held handler, and posts the current-journey request. That handler
 * binds the first returned journey into the status row and into a station list that ends with the
 * school. Once a journey is loaded, tapping the end icon posts the line's date request; its
 * handler opens a bottom dialog with a grid of the returned dates, and taps on its items go to
 * EndDateItemClickListener. The end-journey handler shows a toast and closes the screen on
 * success, and every handler shows the error message on failure.
 */
package com.tallanex.driver.ui.route;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.CarColorAdapter;
import com.tallanex.driver.adapter.route.RouteStationChildAdapter;
import com.tallanex.driver.api.CancelTask;
import com.tallanex.driver.api.HisJourListPageTask;
import com.tallanex.driver.api.JourDatesTask;
import com.tallanex.driver.model.AppUserModel;
import com.tallanex.driver.model.list.HisJourListModel;
import com.tallanex.driver.model.list.JourDatesModel;
import com.tallanex.driver.model.route.JourneyModel;
import com.tallanex.driver.model.route.RouteChildModel;
import com.tallanex.driver.model.route.RouteStationModel;
import com.tallanex.driver.model.route.StopUserModel;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.view.MyListView;

import support.StringUtils;
import shared.ui.view.util.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class MyJourneyActivity extends BaseActivity {

  @BindView(R.id.title_tv)
  TextView titleTv;
  @BindView(R.id.title_right_tv)
  TextView righttitleTv;
  @BindView(R.id.route_status_tv)
  TextView routeStatusTv;
  @BindView(R.id.address_lv)
  MyListView addressLv;
  @BindView(R.id.end_journey_iv)
  ImageView endJourIv;
  @BindView(R.id.route_status_ll)
  LinearLayout statusLl;
  private Unbinder unbinder;
  private String pageTitle = "我的行程";

  private HisJourListPageTask journeyRequest;
  private JourDatesTask datesRequest;
  /**
   * Created in onCreate with EndJourneyHandler attached, whose success path shows a toast and
   * finishes this activity.
   */
  CancelTask endRequest;

  /**
   * Stays null until the first current-journey response arrives, so taps on the end icon before
   * then are ignored.
   */
  JourneyModel journey;
  String selectedDate;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_journey);
    unbinder = ButterKnife.bind(this);

    journeyRequest = new HisJourListPageTask();
    MyJourneyHandler handler = new MyJourneyHandler(this);
    journeyRequest.setHandler(handler);

    datesRequest = new JourDatesTask();
    MyJourneyDatesHandler datesHandler = new MyJourneyDatesHandler(this);
    datesRequest.setHandler(datesHandler);

    endRequest = new CancelTask();
    EndJourneyHandler endHandler = new EndJourneyHandler(this);
    endRequest.setHandler(endHandler);

    titleTv.setText(pageTitle);
    righttitleTv.setVisibility(View.VISIBLE);
    righttitleTv.setText("历史行程");

    // Only the base parameters go into the body. If building it throws, entity stays null and is
    // still posted.
    ByteArrayEntity entity = null;
    try {
      JSONObject object = new JSONObject();
      object.put("baseParam", journeyRequest.getBaseParam());
      entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
      entity.setContentType(new BasicHeader("Content-Type", "application/json"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    journeyRequest.postJson(ApiUrls2.currentJourneyUrl, entity);
  }

  /**
   * One method serves all three bound views, and the switch picks the action from the clicked
   * view's id.
   */
  @OnClick({R.id.title_back_img, R.id.title_right_tv, R.id.end_journey_iv})
  public void onClick(View view) {
    Intent intent;
    switch (view.getId()) {
      case R.id.title_back_img:
        finish();
        break;
      case R.id.title_right_tv:
        intent = new Intent(this, HistoryJourneyActivity.class);
        startActivity(intent);
        break;
      case R.id.end_journey_iv:
        // fetch the selectable end dates for this line
        if (journey == null) break;
        // The date request body carries the base parameters plus this journey's lineId; for
        // example, a loaded journey with lineId "L1" yields {"baseParam": ..., "lineId": "L1"}.
        String lineId = journey.lineId;
        ByteArrayEntity entity = null;
        try {
          JSONObject object = new JSONObject();
          object.put("baseParam", datesRequest.getBaseParam());
          object.put("lineId", lineId);
          entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
          entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
          e.printStackTrace();
        }
        datesRequest.postJson(ApiUrls2.journeyDatesUrl, entity);
        break;
      default:
        break;
    }
  }

  /**
   * Holds the most recently opened date dialog; each showDatePicker call replaces it with a new
   * instance.
   */
  Dialog dateDialog;

  /**
   * Holds the activity weakly. The success branch casts it to MyJourneyActivity and opens the date
   * picker only when at least one date came back, so an empty list shows nothing.
   */
  static class MyJourneyDatesHandler<T extends BaseActivity> extends Handler {
    protected WeakReference<T> activityRef;

    public MyJourneyDatesHandler(T t) {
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
          JourDatesModel response = (JourDatesModel) (msg.getData().get("data"));
          if (response != null) {
            if (response.data != null && response.data.size() > 0) {
              MyJourneyActivity journeyActivity = (MyJourneyActivity) activity;
              showDatePicker(journeyActivity, response.data);
            }
          }
          break;
        default:
          activity.hideLoadingDialog();
          String msgStr = msg.getData().getString("ERRORMSG");
          activity.showLoadingDialog(msgStr, true);
          break;
      }
      super.handleMessage(msg);
    }
  }

  /*页面 接口请求成功后，页面操作 start*/

  static void showDatePicker(MyJourneyActivity journeyActivity, List data) {
    // Inflates the date layout and fills its grid through CarColorAdapter, passing the returned
    // dates and a third argument of 1; item taps go to a listener that is given this activity.
    View cancleView = LayoutInflater.from(journeyActivity).inflate(R.layout.layout_end_order_date_layout, null);
    GridView dateGv = (GridView) cancleView.findViewById(R.id.date_gridview);
    CarColorAdapter colorAdapter = new CarColorAdapter(journeyActivity, data, 1);
    dateGv.setAdapter(colorAdapter);
    dateGv.setOnItemClickListener(new EndDateItemClickListener(journeyActivity));
    // The dialog is stored on the activity before it is shown, so the field always points to the
    // instance currently on screen.
    journeyActivity.dateDialog = new Dialog(journeyActivity, R.style.CustomDialog);
    journeyActivity.dateDialog.setContentView(cancleView);

    Window dialogWindow = DialogUtils.setupDialogWindow(journeyActivity.dateDialog, Gravity.BOTTOM, R.style.mystyle);

    journeyActivity.dateDialog.show();

    // The width is applied after show() and set to the full display width, so the bottom-anchored
    // dialog spans the whole screen.
    Display dis = journeyActivity.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.width = dis.getWidth();
    dialogWindow.setAttributes(lp);
  }

  /**
   * On success it shows a toast and finishes the activity; on failure it shows the error message
   * and leaves the screen open.
   */
  static class EndJourneyHandler<T extends BaseActivity> extends Handler {
    protected WeakReference<T> activityRef;

    public EndJourneyHandler(T t) {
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
          StringUtils.showToast(activity, "终止行程成功");
          activity.finish();
          break;
        default:
          activity.hideLoadingDialog();
          String msgStr = msg.getData().getString("ERRORMSG");
          activity.showLoadingDialog(msgStr, true);
          break;
      }
      super.handleMessage(msg);
    }
  }

  /**
   * Stores the journey even when it is null, and fills the views only for a non-null one. A line
   * status of 9 or 5 each sets its own status text; any other value leaves the text as it was.
   */
  static void bindJourney(MyJourneyActivity activity, JourneyModel journey) {
    activity.journey = journey;
    if (activity.journey != null) {
      activity.statusLl.setVisibility(View.VISIBLE);
      int flag = activity.journey.line.lineStatus;
      if (flag == 9) {
        activity.routeStatusTv.setText("暂停...");
      } else if (flag == 5) {
        activity.routeStatusTv.setText("运行中...");
      }
      // Each stop user becomes one station row of type 1 holding a single child for that user, and
      // the school is added last as a row of type 2 with no children. For example, two stop users
      // give three rows: stop, stop, school. The loop dereferences stopUsers, each userInfo and
      // line.school, so all of these must be present.
      ArrayList<RouteStationModel> stations = new ArrayList<>();
      for (StopUserModel stopUser : activity.journey.stopUsers) {
        ArrayList<RouteChildModel> childModels = new ArrayList<>();
        AppUserModel user = stopUser.userInfo;
        RouteChildModel childModel = new RouteChildModel(user.kidName, user.userImgUrl, 2, 1);
        childModels.add(childModel);

        RouteStationModel stationChold = new RouteStationModel(stopUser.stopName, stopUser.stopDistance, 1, childModels);
        stations.add(stationChold);
      }
      RouteStationModel stationParent = new RouteStationModel(activity.journey.line.school.schoolName, "", 2, null);
      stations.add(stationParent);
      // A new adapter is set on every bind, so a later bind replaces the whole list instead of
      // adding to it.
      RouteStationChildAdapter partAdapter = new RouteStationChildAdapter(activity, stations);
      activity.addressLv.setAdapter(partAdapter);
    }
  }
  /*页面 接口请求成功后，页面操作 end*/

  static class MyJourneyHandler<T extends BaseActivity> extends Handler {
    protected WeakReference<T> activityRef;

    public MyJourneyHandler(T t) {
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
            // Only the first journey in the response is shown and any further entries are ignored.
            // A missing or empty list leaves journey unset, so taps on the end icon do nothing.
            if (response.data != null && response.data.size() > 0) {
              MyJourneyActivity journeyActivity = (MyJourneyActivity) activity;
              bindJourney(journeyActivity, response.data.get(0));
            }
          }
          break;
        default:
          activity.hideLoadingDialog();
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
    // Page end is reported on pause under the same title that onResume uses for page begin, so
    // each visible period is paired.
    TalkingDataSDK.onPageEnd(this, pageTitle);
  }

  @Override
  protected void onResume() {
    super.onResume();
    TalkingDataSDK.onPageBegin(this, pageTitle);
  }
}
