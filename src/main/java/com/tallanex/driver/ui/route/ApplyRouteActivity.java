/*
 * Shows the details of one pickup route, fetched by the lineId passed in the launching Intent, and
 * lets the logged-in driver apply for it or cancel an application. onCreate posts the detail
 * request; LineDetailHandler stores the returned status, journey id and route, then bindLineDetail
 * fills prices, week times, the station list and map markers. The apply button uses the shared
 * applyStatus field to choose between an apply request, a confirmation dialog, or a cancel
 * request. ApplyResultHandler and CancelResultHandler then update that status and the button icon.
 * A vertical swipe on the bottom panel toggles it between a short map-revealing height and an
 * expanded height.
 */
package com.tallanex.driver.ui.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.route.RouteStationV4Adapter;
import com.tallanex.driver.api.ApplyLineDetailTask;
import com.tallanex.driver.api.ApplyLineRequest;
import com.tallanex.driver.api.SimpleResultRequest;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.dialog.ApplyLineDialog;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.event.CodeEvent;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.model.route.ApplyLineDetailModel;
import com.tallanex.driver.model.route.ApplyLineResultModel;
import com.tallanex.driver.model.route.DriverModel;
import com.tallanex.driver.model.route.PublishLineModel;
import com.tallanex.driver.model.route.RouteStationModel;
import com.tallanex.driver.model.route.StopUserModel;
import com.tallanex.driver.model.route.TimeModel;
import com.tallanex.driver.ui.info.DriverAuthActivity;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.view.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import support.StringUtils;

/**
 * Each network task reports back through a Handler subclass holding a WeakReference to this
 * activity, so a late response after the activity has gone is dropped.
 */
public class ApplyRouteActivity extends BaseActivity {

    String simpleName = ApplyRouteActivity.class.getSimpleName();

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.address_lv)
    MyListView addressLv;

    /**
     * 申请路线按钮
     */
    @BindView(R.id.apply_route_iv)
    ImageView applyRouteIv;

    @BindView(R.id.dr_head_rl)
    RelativeLayout drHeadRl;

    /**
     * 显示接送价格
     */
    @BindView(R.id.jour_dr_price_tv)
    TextView drPriceTv;


    /**
     * 一次性接送的价格
     */
    @BindView(R.id.jour_one_price_tv)
    TextView jourOnePriceTv;


    /**
     * Filled from the route's pickupModeDesc in bindLineDetail.
     */
    @BindView(R.id.pickup_mode_tv)
    TextView pickUPModelTv;


    private UiSettings uiSettings;

    /**
     * 进校的星期
     */
    @BindView(R.id.enter_week_1_tv)
    TextView enterWeek1Tv;

    @BindView(R.id.enter_week_2_tv)
    TextView enterWeek2Tv;

    @BindView(R.id.enter_week_3_tv)
    TextView enterWeek3Tv;

    @BindView(R.id.enter_week_4_tv)
    TextView enterWeek4Tv;

    @BindView(R.id.enter_week_5_tv)
    TextView enterWeek5Tv;

    /**
     * 放校的星期
     */
    @BindView(R.id.leave_week_1_tv)
    TextView leaveWeek1Tv;

    @BindView(R.id.leave_week_2_tv)
    TextView leaveWeek2Tv;

    @BindView(R.id.leave_week_3_tv)
    TextView leaveWeek3Tv;

    @BindView(R.id.leave_week_4_tv)
    TextView leaveWeek4Tv;

    @BindView(R.id.leave_week_5_tv)
    TextView leaveWeek5Tv;

    /**
     * 接送星期区域
     */
    @BindView(R.id.leave_week_ll)
    LinearLayout leaveWeekLl;

    /**
     * Hidden for pickup modes 2 and 6, just as the leave-week area is hidden for modes 1 and 5.
     */
    @BindView(R.id.enter_week_ll)
    LinearLayout enterWeekLl;

    /***
     * 只用作在移动的时候增加和减少高度
     */
    @BindView(R.id.all_page_ll)
    LinearLayout allPageLl;

    @BindView(R.id.dr_head1_iv)
    ImageView drHead1Iv;

    @BindView(R.id.dr_head2_iv)
    ImageView drHead2Iv;

    @BindView(R.id.dr_head3_iv)
    ImageView drHead3Iv;

    /**
     * Shows how many drivers have applied, using the full size of applyDrHeadImages even though at
     * most three heads are drawn.
     */
    @BindView(R.id.dr_num_tv)
    TextView drNumTv;

    @BindView(R.id.detail_tv)
    TextView detailTv;
    @BindView(R.id.detail_arrow_iv)
    ImageView detailArrowIv;

    private Unbinder unbinder;

    /**
     * Stays null until the detail response arrives; the status-0 apply path returns early while it
     * is null.
     */
    private PublishLineModel lineDetail;

    private String pageTitle = "路线详情";

    /**
     * Application status from the server: 0, 3 and 4 show the apply icon and allow applying; 1 and
     * 2 show the cancel icon and send a cancel request on click.
     */
    private int applyStatus = 0;

    /**
     * Tracks whether the bottom panel is at its expanded height, so a repeated swipe in the same
     * direction does nothing.
     */
    private boolean detailExpanded = false;

    private String lineId;

    /**
     * Journey id from the detail or apply response; it is the only route data the cancel request
     * sends.
     */
    private String drJourId;

    /**
     * Raw screen Y of the previous touch event, used to measure each move step.
     */
    float lastTouchY = 0;


    @OnClick({R.id.title_back_img, R.id.apply_route_iv})
    public void onClick(View v) {
        // Click handler bound by ButterKnife for the back arrow and the apply/cancel button.
        switch (v.getId()) {

            case R.id.title_back_img:
                finish();
                break;

            case R.id.apply_route_iv:
                // Statuses 0, 3 and 4 start an application, but only for a driver whose appStatus
                // is 2. Other driver states get an explanatory dialog instead.
                if (applyStatus == 0 || applyStatus == 3 || applyStatus == 4) {

                    final DriverModel driver = app.getLoginModel().driver;
                    if (driver.appStatus == 2) {
                        if (applyStatus == 0) {
                            if (lineDetail == null) {
                                return;
                            }
                            // resumed is inherited from BaseActivity and is set just before each
                            // apply request is sent.
                            resumed = true;
                            showLoadingDialog(getString(R.string.submit_data_prompt), false);
                            applyRequest.requestApplyLine(lineDetail.lineId);
                        } else if (applyStatus == 3) {
                            // Status 3 asks for confirmation with a type-2 ApplyLineDialog, and
                            // the request goes out only from onAgree. No null check is done on
                            // lineDetail here.
                            ApplyLineDialog dialog = new ApplyLineDialog(ApplyRouteActivity.this, new ApplyLineDialog.ApplyLineListener() {
                                @Override
                                public void onAgree() {
                                    resumed = true;
                                    showLoadingDialog(getString(R.string.submit_data_prompt), false);
                                    applyRequest.requestApplyLine(lineDetail.lineId);
                                }

                                @Override
                                public void cancel() {

                                }
                            }, 2);
                            dialog.show();

                        } else if (applyStatus == 4) {
                            // Status 4 shows a type-1 ApplyLineDialog whose callbacks do nothing,
                            // so the click sends no request.
                            ApplyLineDialog dialog = new ApplyLineDialog(ApplyRouteActivity.this, new ApplyLineDialog.ApplyLineListener() {
                                @Override
                                public void onAgree() {

                                }

                                @Override
                                public void cancel() {

                                }
                            }, 1);
                            dialog.show();
                        }
                    } else if (driver.appStatus == 1) {
                        TwoButtonDialog applyDialog = new TwoButtonDialog(this, "", "", "您已经申请了车主认证，请耐心等待审核通过后，方可接送申请",
                                true, new TwoButtonDialog.ButtonCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        applyDialog.show();


                    } else {
                        // Any appStatus other than 1 or 2 means the driver has no owner
                        // certification. Confirming opens DriverAuthActivity and closes this
                        // screen.
                        TwoButtonDialog applyDialog = new TwoButtonDialog(this, "", "去认证", "您还未进行车主认证，认证车主后，方可接送申请接送服务",
                                true, new TwoButtonDialog.ButtonCallback() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(ApplyRouteActivity.this, DriverAuthActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        applyDialog.show();
                    }
                } else if (applyStatus == 2 || applyStatus == 1) {
                    // The cancel body is JSON with the request's baseParam and drjourId, encoded
                    // as UTF-8 and sent as application/json.
                    ByteArrayEntity entity = null;
                    try {
                        JSONObject object = new JSONObject();
                        object.put("baseParam", cancelRequest.getBaseParam());
                        object.put("drjourId", drJourId);
                        entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
                        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The result comes back through CancelResultHandler, which resets applyStatus
                    // to 0.
                    cancelRequest.post(ApiUrls2.CANCEL_APPLY_LINE, entity);
                }

                break;
        }
    }

    /**
     * Sends apply requests; its result goes to ApplyResultHandler.
     */
    private ApplyLineRequest applyRequest;

    /**
     * Sends cancel requests; its result goes to CancelResultHandler.
     */
    private SimpleResultRequest cancelRequest;

    /**
     * Loads the route detail once in onCreate; its result goes to LineDetailHandler.
     */
    ApplyLineDetailTask detailRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_route);

        // Binding must come before any field view is touched, including mapView just below.
        unbinder = ButterKnife.bind(this);

        lineId = getIntent().getStringExtra("lineId");

        // The AMap MapView must receive each lifecycle call. This one, with onResume, onPause,
        // onSaveInstanceState and onDestroy below, forwards them.
        mapView.onCreate(savedInstanceState);


        // The map is taken once and fixed to pan and zoom gestures, with no zoom buttons, rotation
        // or tilt.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
        }
        titleTv.setText(pageTitle);

        applyRequest = new ApplyLineRequest();
        // Each handler is set before any request is posted, so no response can arrive without one.
        applyRequest.setHandler(new ApplyResultHandler<>(this));

        cancelRequest = new SimpleResultRequest();
        cancelRequest.setHandler(new CancelResultHandler<>(this));

        detailRequest = new ApplyLineDetailTask();
        detailRequest.setHandler(new LineDetailHandler<>(this));
        // The detail body holds baseParam and the lineId from the Intent, sent as UTF-8 JSON.
        ByteArrayEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("baseParam", detailRequest.getBaseParam());
            object.put("lineId", lineId);
            entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        detailRequest.post(ApiUrls2.APPLY_LINE_DETAIL, entity);

        final int initialHeight = allPageLl.getLayoutParams().height;
        // The touch listener turns vertical drags on the panel into expand or collapse calls.
        allPageLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchY = event.getRawY();
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    float rawY = event.getRawY();
                    float offset = rawY - lastTouchY;
                    // A step counts only if it moves more than 30 px since the last event. For
                    // example, moving from y=800 to y=760 gives an offset of -40, an upward swipe
                    // that expands the panel.
                    if (Math.abs(offset) > 30) {
                        // A positive offset means the finger moved down, which collapses an
                        // expanded panel to show more map.
                        if (offset > 0.0f) {

                            if (detailExpanded) {
                                switchDetailPanel(1);
                            }
                        } else if (offset < 0.0f) {

                            if (!detailExpanded) {
                                switchDetailPanel(2);
                            }
                        }
                    }

                    // The reference point is reset after every move event, so the 30 px threshold
                    // applies to each step and not to the whole drag.
                    lastTouchY = event.getRawY();
                }
                // Returning true consumes every event, including ACTION_UP, so the panel's
                // children get no touches through this view.
                return true;
            }
        });


    }

    /**
     * Type 1 collapses the panel and type 2 expands it. Any other value changes nothing, and the
     * label and arrow icon are updated to match the new state.
     */
    private void switchDetailPanel(int type) {
        if (type == 1)
        {
            detailExpanded = false;
            ViewGroup.LayoutParams layoutParams = allPageLl.getLayoutParams();
            // Collapsed height is a fixed 200 dp whatever the route contains.
            layoutParams.height = ImageLoader2.dpToPx(200);
            allPageLl.setLayoutParams(layoutParams);
            detailTv.setText("上滑申请接送");
            detailArrowIv.setImageResource(R.drawable.activity_line_detail_up_img);

        } else if (type == 2) {
            detailExpanded = true;
            // Base expanded height is 510 dp, reduced to 475 dp for modes 1, 2, 5 and 6, where one
            // week row is hidden.
            int currentHeight = 510;

            if (lineDetail != null) {
                if ("1".equals(lineDetail.pickupMode) || "5".equals(lineDetail.pickupMode)
                        || "2".equals(lineDetail.pickupMode) || "6".equals(lineDetail.pickupMode)) {
                    currentHeight = 475;
                } else if ("3".equals(lineDetail.pickupMode)) {
                } else if ("4".equals(lineDetail.pickupMode)) {
                }
            }

            if (this.lineDetail != null && this.lineDetail.stopUsers != null) {
                // Each stop beyond the first adds 34 dp. For example, mode 1 with three stops
                // gives 475 + 34 × 2 = 543 dp, while an empty stop list gives 475 − 34 = 441 dp.
                int expand = this.lineDetail.stopUsers.size() - 1;
                currentHeight = currentHeight + 34 * expand;
            }

            ViewGroup.LayoutParams layoutParams = allPageLl.getLayoutParams();
            // Heights are computed in dp and converted to pixels only when applied.
            layoutParams.height = ImageLoader2.dpToPx(currentHeight);
            allPageLl.setLayoutParams(layoutParams);
            detailTv.setText("下滑查看地图");
            detailArrowIv.setImageResource(R.drawable.activity_line_detail_down_img);
        }
    }


    /**
     * Entry point for other screens: the lineId extra set here is the one read in onCreate.
     */
    public static void start(Context context, String lineId) {
        Intent intent = new Intent(context, ApplyRouteActivity.class);
        intent.putExtra("lineId", lineId);
        context.startActivity(intent);
    }


    /**
     * Handles the apply request result on the thread that owns this Handler, always hiding the
     * loading dialog first.
     */
    static class ApplyResultHandler<T extends BaseActivity> extends Handler {
        protected WeakReference<T> activityRef;

        public ApplyResultHandler(T activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is ignored.
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.hideLoadingDialog();
            // 101 marks success; any other code shows the server's ERRORMSG text instead.
            if (msg.what == 101) {
                ApplyLineResultModel model = (ApplyLineResultModel) msg.getData().get("data");
                // The returned status picks the dialog: 1 shows type 3, 2 shows type 0, and 4
                // shows type 1. Only status 2 changes local state.
                if (model.applyStatus == 1) {
                    showApplyResultDialog((ApplyRouteActivity) activity, 3);
                } else if (model.applyStatus == 2) {
                    ApplyRouteActivity applyRouteActivity = ((ApplyRouteActivity) activity);
                    showApplyResultDialog(applyRouteActivity, 0);
                    // On status 2 the journey id is stored before applyStatus becomes 2, so a
                    // following cancel click has an id to send. CodeEvent(0) notifies EventBus
                    // subscribers.
                    applyRouteActivity.drJourId = model.drjourId;
                    applyRouteActivity.applyStatus = 2;
                    applyRouteActivity.refreshApplyIcon();
                    EventBusHelper.getInstance().post(new CodeEvent(0));
                } else if (model.applyStatus == 4) {
                    showApplyResultDialog((ApplyRouteActivity) activity, 1);
                }
            } else {
                activity.hideLoadingDialog();
                // The error text is shown through showLoadingDialog with true as its second
                // argument, the same pattern used by the other two handlers.
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Maps applyStatus to the button image. A status outside 0 to 4 leaves the current image as it
     * is.
     */
    private void refreshApplyIcon() {
        if (applyStatus == 0 || applyStatus == 3 || applyStatus == 4) {
            applyRouteIv.setImageResource(R.drawable.activity_apply_img);
        } else if (applyStatus == 1 || applyStatus == 2) {
            applyRouteIv.setImageResource(R.drawable.activity_apply_cance_img);
        }
    }

    /**
     * Shows an ApplyLineDialog of the given type with an ApplyRouteDialogListener bound to the
     * activity.
     */
    static void showApplyResultDialog(ApplyRouteActivity context, int type) {
        ApplyLineDialog dialog = new ApplyLineDialog(context, new ApplyRouteDialogListener(context), type);
        dialog.show();
    }

    /**
     * 取消申请的handler
     */
    static class CancelResultHandler<T extends BaseActivity> extends Handler {
        /**
         * Weak so a pending cancel response cannot keep a finished activity alive.
         */
        protected WeakReference<T> activityRef;

        public CancelResultHandler(T activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.hideLoadingDialog();
            // On success the status drops back to 0, which restores the apply icon and lets the
            // button apply again. CodeEvent(1) is then posted.
            if (msg.what == 101) {
                ApplyRouteActivity applyRouteActivity = (ApplyRouteActivity) activity;
                applyRouteActivity.applyStatus = 0;
                applyRouteActivity.refreshApplyIcon();

                StringUtils.showToast(activity, "取消申请成功");
                EventBusHelper.getInstance().post(new CodeEvent(1));


            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity's own teardown runs first, then the map's, and the ButterKnife unbind comes
        // last.
        mapView.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page timing in TalkingData is paired: onPageBegin in onResume and onPageEnd here, both
        // keyed by pageTitle.
        TalkingDataSDK.onPageEnd(this, pageTitle);
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, pageTitle);
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Receives the route detail and is the only caller of bindLineDetail. Its type bound lets it
     * write the activity's private fields directly.
     */
    static class LineDetailHandler<T extends ApplyRouteActivity> extends Handler {
        protected WeakReference<T> activityRef;

        public LineDetailHandler(T activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ApplyRouteActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();

            if (msg.what == 101) {
                ApplyLineDetailModel model = (ApplyLineDetailModel) msg.getData().get("data");
                // All three fields are set before binding, because bindLineDetail reads lineDetail
                // and refreshApplyIcon reads applyStatus.
                activity.applyStatus = model.applyLineStatus;
                activity.drJourId = model.drjourId;
                activity.lineDetail = model.line;
                activity.bindLineDetail();
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Obtained from mapView once in onCreate; marker and camera calls in bindLineDetail depend on
     * it.
     */
    AMap aMap;

    @BindView(R.id.apply_map)
    MapView mapView;


    /**
     * Collects every plotted point so the camera can frame all of them. As a field, it keeps
     * points across repeated bindLineDetail calls.
     */
    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();


    /**
     * Fills the whole screen from lineDetail: prices, pickup mode, station list, map markers, week
     * times, apply icon and applicant heads. It requires lineDetail, its stopUsers, joinTimes and
     * leaveTimes to be non-null.
     */
    void bindLineDetail() {

        double jourPriceSum = 0;
        double oneJourPrice = 0;
        String oneJourPriceStr = null;
        // A positive tip amount is shown as an extra term added to both the monthly and the daily
        // price.
        if (lineDetail.jourTipAmt != null && lineDetail.jourTipAmt > 0) {
            // The monthly tip is the daily tip times 21.75, doubled for modes 3 and 4. For
            // example, a tip of 2 in mode 3 gives 2 × 21.75 × 2 = 87.
            jourPriceSum = lineDetail.jourTipAmt * 21.75 * 1.0d;
            if ("3".equals(lineDetail.pickupMode) || "4".equals(lineDetail.pickupMode)) {
                jourPriceSum = jourPriceSum * 2.0d;
            }

            oneJourPriceStr = StringUtils.formatAmount(String.valueOf(jourPriceSum));
            oneJourPrice = lineDetail.jourTipAmt;
            drPriceTv.setText(lineDetail.predictAmt + "+" + oneJourPriceStr + "元/月");


            if ("3".equals(lineDetail.pickupMode) || "4".equals(lineDetail.pickupMode)) {
                // The daily tip is doubled for modes 3 and 4 as well, so a tip of 2 in mode 4
                // shows as 4 per day.
                oneJourPrice = oneJourPrice * 2.0d;
            }

            oneJourPriceStr = StringUtils.formatAmount(String.valueOf(oneJourPrice));
            jourOnePriceTv.setText(lineDetail.jourDrPrice + "+" + oneJourPriceStr + "元/天");
        } else {
            drPriceTv.setText(lineDetail.predictAmt + "元/月");
            jourOnePriceTv.setText(lineDetail.jourDrPrice + "元/天");
        }


        pickUPModelTv.setText(lineDetail.pickupModeDesc);

        // Modes 1 and 5 hide the leave-week row and modes 2 and 6 hide the enter-week row. Modes 3
        // and 4 keep both rows.
        if ("1".equals(lineDetail.pickupMode) || "5".equals(lineDetail.pickupMode)) {
            leaveWeekLl.setVisibility(View.GONE);
        } else if ("2".equals(lineDetail.pickupMode) || "6".equals(lineDetail.pickupMode)) {
            enterWeekLl.setVisibility(View.GONE);
        } else if ("3".equals(lineDetail.pickupMode)) {
        } else if ("4".equals(lineDetail.pickupMode)) {
        }


        List<RouteStationModel> stations = new ArrayList();

        // The school is always the first list row, with type 2, followed by each stop in server
        // order with type 1.
        stations.add(new RouteStationModel(lineDetail.schoolName, lineDetail.schoolDistance, 2));

        for (StopUserModel model : lineDetail.stopUsers) {
            RouteStationModel station = new RouteStationModel(model.stopName, model.stopDistance, 1);
            stations.add(station);
        }

        RouteStationV4Adapter adapter = new RouteStationV4Adapter(this, stations);
        addressLv.setAdapter(adapter);
        addressLv.setFocusable(false);
        addressLv.setClickable(false);
        addressLv.setPressed(false);
        // The list is made non-interactive so it only displays the stations.
        addressLv.setEnabled(false);


        for (StopUserModel model : lineDetail.stopUsers) {
            // A stop is put on the map only when both coordinates pass the StringUtils.isNotEmpty check. Y is
            // passed as latitude and X as longitude.
            if (StringUtils.isNotEmpty(model.saddrY) && StringUtils.isNotEmpty(model.saddrX)) {
                final LatLng point = new LatLng(Double.valueOf(model.saddrY), Double.valueOf(model.saddrX));
                boundsBuilder.include(point);
                // Stop markers are queued 1500 ms later through StationMarkerTask, posted on
                // titleTv's message queue.
                titleTv.postDelayed(new StationMarkerTask(this, point), 1500);

            }
            // The camera is animated once per stop, with 200 px padding, to the bounds collected
            // so far.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200));
        }
        if (StringUtils.isNotEmpty(lineDetail.schoolAddrY) && StringUtils.isNotEmpty(lineDetail.schoolAddrX)) {
            final LatLng point = new LatLng(Double.valueOf(lineDetail.schoolAddrY), Double.valueOf(lineDetail.schoolAddrX));
            boundsBuilder.include(point);
            // The school marker is added at once with its own icon, unlike the delayed stop and
            // driver markers.
            aMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.img_map_school_bg))).draggable(true).period(50));
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200));
        }

        // The driver's marker is drawn only when both of the logged-in driver's address
        // coordinates are present.
        final DriverModel driver = BaseApplication.getInstance().getLoginModel().driver;
        if (driver != null) {
            if (StringUtils.isNotEmpty(driver.addressX) && StringUtils.isNotEmpty(driver.addressY)) {
                View customMarkeView = LayoutInflater.from(this).inflate(R.layout.layout_driver_to_map, null);
                ImageView iv = (ImageView) customMarkeView.findViewById(R.id.found_self_head_img);

                if (StringUtils.isNotEmpty(driver.userImgUrl)) {
                    ImageLoader2.displayImage(driver.userImgUrl, iv);
                } else {
                    iv.setImageResource(R.drawable.logo);
                }
                // As with stops and the school, Y is used as latitude and X as longitude.
                final LatLng FOUND_LATLNG = new LatLng(Double.valueOf(driver.addressY), Double.valueOf(driver.addressX));
                boundsBuilder.include(FOUND_LATLNG);
                // The inflated view carries the driver's avatar, or the app logo when there is no
                // image URL, and is handed to ViewMarkerTask after 1500 ms.
                titleTv.postDelayed(new ViewMarkerTask(this, FOUND_LATLNG, customMarkeView), 1500);
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200));
        }


        TextView currentWeekTv = null;
        for (TimeModel model : lineDetail.joinTimes) {
            currentWeekTv = null;
            // weekDay values 2 to 6 map to the five enter-week columns in order. Any other value
            // is skipped, leaving that column's text untouched.
            switch (model.weekDay) {
                case 2:
                    currentWeekTv = enterWeek1Tv;
                    break;
                case 3:
                    currentWeekTv = enterWeek2Tv;
                    break;
                case 4:
                    currentWeekTv = enterWeek3Tv;
                    break;
                case 5:
                    currentWeekTv = enterWeek4Tv;
                    break;
                case 6:
                    currentWeekTv = enterWeek5Tv;
                    break;
            }
            if (currentWeekTv != null) {
                currentWeekTv.setText(model.happenTime);

            }
        }

        // Leave times use the same 2 to 6 mapping onto the leave-week columns.
        for (TimeModel model : lineDetail.leaveTimes) {
            currentWeekTv = null;
            switch (model.weekDay) {
                case 2:
                    currentWeekTv = leaveWeek1Tv;
                    break;
                case 3:
                    currentWeekTv = leaveWeek2Tv;
                    break;
                case 4:
                    currentWeekTv = leaveWeek3Tv;
                    break;
                case 5:
                    currentWeekTv = leaveWeek4Tv;
                    break;
                case 6:
                    currentWeekTv = leaveWeek5Tv;
                    break;
            }
            if (currentWeekTv != null) {
                currentWeekTv.setText(model.happenTime);

            }
        }

        // The icon is refreshed after binding because the handler has just set applyStatus from
        // the response.
        refreshApplyIcon();


        // At most the first three applicant heads are shown, each hidden when the list is too
        // short. An empty or null list hides all three and shows a placeholder text.
        if (lineDetail.applyDrHeadImages != null && lineDetail.applyDrHeadImages.size() > 0) {
            drNumTv.setText(lineDetail.applyDrHeadImages.size() + "位接送员申请此路线");

            if (lineDetail.applyDrHeadImages.size() > 0) {
                drHead1Iv.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(lineDetail.applyDrHeadImages.get(0), drHead1Iv);
            } else {
                drHead1Iv.setVisibility(View.GONE);
            }

            if (lineDetail.applyDrHeadImages.size() > 1) {
                drHead2Iv.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(lineDetail.applyDrHeadImages.get(1), drHead2Iv);
            } else {
                drHead2Iv.setVisibility(View.GONE);
            }

            if (lineDetail.applyDrHeadImages.size() > 2) {
                drHead3Iv.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(lineDetail.applyDrHeadImages.get(2), drHead3Iv);
            } else {
                drHead3Iv.setVisibility(View.GONE);
            }


        } else {
            drNumTv.setText("暂无接送员申请路线");
            drHead1Iv.setVisibility(View.GONE);
            drHead2Iv.setVisibility(View.GONE);
            drHead3Iv.setVisibility(View.GONE);
        }
    }


}
