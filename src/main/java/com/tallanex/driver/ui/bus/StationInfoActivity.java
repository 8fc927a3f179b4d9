/*
 * Shows the stations of a school-bus route in both directions. onCreate points the back image at
 * BackClickListener, sets the title, and starts SbgRouteLoader with a RouteHandler. That handler
 * passes a reply with what 101 to bindRoute, which fills in the school and line names and two
 * station lists. Error replies show their message unless it matches one of two specific texts.
 */
package com.tallanex.driver.ui.bus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.station.StationDetailAdapter;
import com.tallanex.driver.m.sbg.SbgRouteLoader;
import com.tallanex.driver.model.bus.SbgRouteModel;
import com.tallanex.driver.model.bus.StationModel;
import com.tallanex.driver.util.ImageUtils;
import com.tallanex.driver.view.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class StationInfoActivity extends BaseActivity{
    private TextView lineNameTv;
    private TextView schoolNameTv;
	private ScrollView scrollView;
	private MyListView upListView;
	private MyListView downListView;
    private SbgRouteLoader routeRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stationinfo);
		
		((ImageView)findViewById(R.id.title_back_img)).setOnClickListener(new BackClickListener(this));
		((TextView)findViewById(R.id.title_tv)).setText("路线详情");
		schoolNameTv= (TextView) findViewById(R.id.school_bus_station_school_name);
		lineNameTv= (TextView) findViewById(R.id.school_bus_station_line_name);
		upListView = (MyListView)findViewById(R.id.up_listview);
		downListView = (MyListView)findViewById(R.id.down_listview);
		scrollView = (ScrollView)findViewById(R.id.scrollview);

        routeRequest=new SbgRouteLoader();
        // The handler is set before loadRoute runs, so the reply always has a target.
        routeRequest.setHandler(new RouteHandler(this));
        routeRequest.loadRoute();
	}

    /**
     * Holds the activity weakly and drops replies once the activity is gone.
     */
    static class RouteHandler extends Handler {

        private WeakReference<StationInfoActivity> activityRef;

        public RouteHandler(StationInfoActivity activity) {
            activityRef = new WeakReference<StationInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StationInfoActivity act = activityRef.get();
            if(act == null){
                return;
            }

            act.hideLoadingDialog();

            if(msg.what == 101) {
                Bundle bundle = msg.getData();
                SbgRouteModel sbgRouteModel = (SbgRouteModel) bundle.get("data");
                bindRoute(act,sbgRouteModel);
            } else if (!ImageUtils.getErrorMessage(4015).equals(msg.getData().getString("ERRORMSG"))
                    && !ImageUtils.getErrorMessage(4010).equals(msg.getData().getString("ERRORMSG"))){
                act.hideLoadingDialog();
                act.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The upper list uses the route's list in its given order with mode 0. The lower list uses a
     * reversed copy with mode 1, and the copy keeps the reversal from reordering the list the
     * first adapter holds. For example, stations A, B, C appear as A, B, C above and as C, B, A
     * below.
     */
    static void bindRoute(StationInfoActivity activity,SbgRouteModel sbgRouteModel) {
        activity.schoolNameTv.setText(sbgRouteModel.schoolName);
        activity.lineNameTv.setText(sbgRouteModel.sbgName);
        StationDetailAdapter adapter = new StationDetailAdapter(activity,  sbgRouteModel.list, 0);
        activity.upListView.setAdapter(adapter);
        ArrayList<StationModel> stationList = new ArrayList<>();
        stationList.addAll(sbgRouteModel.list);
        Collections.reverse(stationList);
        StationDetailAdapter adapter2 = new StationDetailAdapter(activity,  stationList, 1);
        activity.downListView.setAdapter(adapter2);
        // Scrolls back to the top once both lists are filled.
        activity.scrollView.smoothScrollTo(0, 0);
    }

}
