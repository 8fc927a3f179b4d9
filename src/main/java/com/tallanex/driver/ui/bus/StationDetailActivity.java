/*
 * Shows one school-bus station on a line and lets the user pick it as their stop. onCreate reads
 * the line and station ids from the intent and attaches two requests to handlers that hold the
 * activity weakly. Each onResume reloads the detail, and LoadHandler passes it to bindDetail,
 * which fills the views and keeps the model in stationDetail for StationItemClickListener.
 * Confirming the choose dialog sends the update request, and SubmitHandler then marks the button
 * as chosen. Admin users get the member grid instead of the choose button.
 */
package com.tallanex.driver.ui.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.MembersAdapter;
import com.tallanex.driver.adapter.station.SchoolTimeAdapter;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.m.sbg.SbgStationUpdateRequest;
import com.tallanex.driver.m.sbg.StationDetailRequest;
import com.tallanex.driver.model.bus.StationDetailModel;
import com.tallanex.driver.view.MyGridView;
import com.tallanex.driver.view.MyListView;

import java.lang.ref.WeakReference;

public class StationDetailActivity extends BaseActivity implements View.OnClickListener {

	private MyListView onDetailList;
	private MyListView offDetailList;
	private TextView onCarStationTv;
	private TextView offCarStationTv;
	private Button chooseBtn;
	private MyGridView memberGrid;
	private LinearLayout memberLayout;

    /**
     * Line id and station id from the launching intent. Both are sent with every detail and update
     * request, and bindDetail compares sblsId with the loaded stationId to spot the station that
     * is already chosen.
     */
    private String sbgId;
    private String sblsId;
    private SbgStationUpdateRequest submitRequest;
    private StationDetailRequest detailRequest;
    /**
     * Package-visible so StationItemClickListener can read the member list. It stays null until
     * the first reply with what 101 reaches bindDetail.
     */
    StationDetailModel stationDetail;
    private TextView lineNameTv;
    private TextView titleTv;
    private TextView schoolNameTv;
    private ImageView backImg;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station);
        sbgId= getIntent().getStringExtra("sbgId");
        sblsId= getIntent().getStringExtra("sblsId");
        // Handlers are attached before any request is sent, so every reply has a target.
        detailRequest = new StationDetailRequest();
        detailRequest.setHandler(new LoadHandler(this));
        submitRequest = new SbgStationUpdateRequest();
        submitRequest.setHandler(new SubmitHandler(this));
        backImg= (ImageView) findViewById(R.id.title_back_img);
        titleTv= (TextView) findViewById(R.id.title_tv);
        schoolNameTv= (TextView) findViewById(R.id.school_bus_station_school_name);
        lineNameTv= (TextView) findViewById(R.id.school_bus_station_line_name);
        memberLayout= (LinearLayout) findViewById(R.id.station_member_layout);
        memberGrid= (MyGridView) findViewById(R.id.station_member_gridview);
        
        onCarStationTv= (TextView) findViewById(R.id.activity_station_on_car_station);
        offCarStationTv= (TextView) findViewById(R.id.activity_station_off_car_station);
        onDetailList= (MyListView) findViewById(R.id.ondetail_listview);
        offDetailList= (MyListView) findViewById(R.id.offdetail_listview);
        chooseBtn= (Button) findViewById(R.id.activity_station_choose_btn);
        chooseBtn.setOnClickListener(this);
        backImg.setOnClickListener(this);
        memberGrid.setOnItemClickListener(new StationItemClickListener(this));
	}
	
	/**
	 * Starts this screen with the two ids that onCreate reads back under the keys "sbgId" and
	 * "sblsId", so the keys must match on both sides.
	 */
	public static void start(Activity activity, String sbgId, String sblsId)
    {
        Intent intent = new Intent(activity, StationDetailActivity.class);
        intent.putExtra("sbgId", sbgId);
        intent.putExtra("sblsId", sblsId);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v==chooseBtn){
            // Asks for confirmation first. The cancel callback does nothing, so only onConfirm
            // sends the station update.
            TwoButtonDialog twoButtonDialog=new TwoButtonDialog(this
                    , ""
                    , this.getString(R.string.common_dialog_confirm)
                    , this.getString(R.string.stationdetail_select_station_getoff_confirm)
                    , false,
                    new TwoButtonDialog.ButtonCallback(){
                        @Override
                        public void cancel() {
                        }
                        @Override
                        public void onConfirm() {
                            submitRequest.requestStationUpdate(sbgId,sblsId );
                            // The loading dialog opened here is closed by SubmitHandler on either
                            // branch of the reply.
                            showLoadingDialog(getString(R.string.submit_data_prompt), false);
                        }
                    });
            twoButtonDialog.show();
        }else if (v==backImg){
            this.finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same page-name string is passed to onPageBegin and onPageEnd so the analytics page
        // visits pair up.
        TalkingDataSDK.onPageEnd(this, "站点详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "站点详情");
        // The request is made in onResume rather than onCreate, so the station is fetched again
        // each time the screen comes back to the foreground, for example after InfoActivity
        // closes.
        detailRequest.requestStationDetail(sbgId, sblsId);
        showLoadingDialog(getString(R.string.load_data_prompt), false);
    }

    /**
     * Static and takes the activity as a parameter so the static handlers can call it. When the
     * loaded stationId equals sblsId, the button is disabled and shows the chosen text, the same
     * state SubmitHandler sets after a submit. The model's detail, onDetail and offDetail are used
     * without checks, so they must be present.
     */
    static void bindDetail(StationDetailActivity activity, StationDetailModel stationDetailModel) {
        activity.stationDetail=stationDetailModel;
        if (activity.sblsId.equals(stationDetailModel.stationId)){
            activity.chooseBtn.setEnabled(false);
            activity.chooseBtn.setBackgroundResource(R.drawable.btn_sure_pressed_img);
            activity.chooseBtn.setText(activity.getString(R.string.stationdetail_select_stationed));
        }
        activity.schoolNameTv.setText(stationDetailModel.schoolName);
        activity.lineNameTv.setText(stationDetailModel.sbgName);
        activity.titleTv.setText(stationDetailModel.name);
        activity.onCarStationTv.setText(stationDetailModel.detail.onDetail.location);
        activity.offCarStationTv.setText(stationDetailModel.detail.offDetail.location);
        // Each direction gets its own SchoolTimeAdapter over that direction's time rows.
        SchoolTimeAdapter adapter=   new SchoolTimeAdapter(activity, stationDetailModel.detail.onDetail.timeDetailModels);
        activity. onDetailList.setAdapter(adapter);
        SchoolTimeAdapter adapteroff=   new SchoolTimeAdapter(activity, stationDetailModel.detail.offDetail.timeDetailModels);
        activity.offDetailList.setAdapter(adapteroff);
        // Admins see the member grid and never the choose button, and other users get the reverse.
        // Only this branch gives the grid an adapter, so grid taps can only happen after
        // stationDetail is set.
        if (stationDetailModel.isAdmin){
            activity. memberLayout.setVisibility(View.VISIBLE);
            activity. chooseBtn.setVisibility(View.GONE);
            // The member adapter is built with the application instance from BaseApplication, not
            // with the activity.
            MembersAdapter membersAdapter=new MembersAdapter(BaseApplication.getInstance(),stationDetailModel.list);
            activity.memberGrid.setAdapter(membersAdapter);
        }else {
            activity. memberLayout.setVisibility(View.GONE);
            activity.chooseBtn.setVisibility(View.VISIBLE);
        }
    }

    static class LoadHandler extends Handler {

        /**
         * A weak reference keeps a pending reply from holding a finished activity in memory. If
         * the activity is gone, the reply is dropped.
         */
        private WeakReference<StationDetailActivity> activityRef;

        public LoadHandler(StationDetailActivity activity) {
            activityRef = new WeakReference<StationDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StationDetailActivity act = activityRef.get();
            if(act == null){
                return;
            }

            act.hideLoadingDialog();

            // When what is 101, the bundle's "data" entry is cast to StationDetailModel and bound.
            // Any other code shows the "ERRORMSG" text in the loading dialog, with the flag set to
            // true.
            if(msg.what == 101) {
                Bundle bundle = msg.getData();
                StationDetailModel  stationDetail = (StationDetailModel) bundle.get("data");
                bindDetail(act,stationDetail);
            } else {
                act.hideLoadingDialog();
                act.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }

            super.handleMessage(msg);
        }
    }

    static class SubmitHandler extends Handler {

        private WeakReference<StationDetailActivity> activityRef;

        public SubmitHandler(StationDetailActivity activity) {
            activityRef = new WeakReference<StationDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StationDetailActivity act = activityRef.get();
            if(act == null){
                return;
            }

            act.hideLoadingDialog();

            // When what is 101, the button is disabled and switched to the chosen text and
            // background. No reload follows, so the rest of the screen keeps the data it already
            // shows.
            if(msg.what == 101) {
                act.chooseBtn.setEnabled(false);
                act.chooseBtn.setBackgroundResource(R.drawable.btn_sure_pressed_img);
                act.chooseBtn.setText(act.getString(R.string.stationdetail_select_stationed));
            } else {
                act.hideLoadingDialog();
                act.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }

            super.handleMessage(msg);
        }
    }

}
