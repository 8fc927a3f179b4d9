/*
 * Fetches one page of activity notices when the screen opens and shows them in a list. onCreate
 * binds views, attaches an ActivityHandler to the request, binds the adapter to the shared
 * activityList and posts a JSON body with the base parameters, page and page size. The handler
 * gets the result as a Message: code 101 appends rows and refreshes the adapter, any other code
 * shows the "ERRORMSG" text. onResume and onPause report page start and end to TalkingData under
 * the title.
 */
package com.tallanex.driver.ui.ad;

import android.content.Context;
import android.content.Intent;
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
import com.tallanex.driver.adapter.ad.ActivityAdapter;
import com.tallanex.driver.api.ActivityListRequest;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.model.ActivityModel;
import com.tallanex.driver.model.list.ActivityListModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class ActivityActivity extends BaseActivity {

	@BindView(R.id.title_tv)
	TextView titleTv;
	@BindView(R.id.activity_listview)
	ListView activityLv;
	private Unbinder unbinder;
	private String title = "活动通知";

	private ActivityListRequest request;
	/**
	 * The adapter holds this same list object, so rows are added with addAll and then
	 * notifyDataSetChanged; replacing the list would leave the adapter showing the old one.
	 */
	List<ActivityModel> activityList = new ArrayList<ActivityModel>();

	/**
	 * Sent once as page 1 with up to 100 rows; nothing here asks for further pages.
	 */
	private int page = 1;
	private int pageSize = 100;
	private ActivityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_inform);
		// Must run before titleTv or activityLv are used, since binding is what fills those
		// fields.
		unbinder = ButterKnife.bind(this);
		titleTv.setText(title);
		request = new ActivityListRequest();
		request.setHandler(new ActivityHandler<ActivityActivity>(this));
		adapter = new ActivityAdapter(ActivityActivity.this, activityList);
		activityLv.setAdapter(adapter);
		// If building the JSON or encoding it as UTF-8 throws, the stack trace is printed and the
		// post below still runs with a null entity.
		ByteArrayEntity entity = null;
		try {
			JSONObject object = new JSONObject();
			object.put("baseParam", request.getBaseParam());
			object.put("pageNo", page);
			object.put("pageSize", pageSize);
			entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.post(ApiUrls2.ACTIVITY_LIST, entity);
	}

	public static void launch(Context context) {

		Intent it = new Intent(context, ActivityActivity.class);
		context.startActivity(it);
	}

	/**
	 * Holds the activity only weakly, so a reply that arrives after the activity is gone is
	 * dropped at the null check instead of keeping it alive.
	 */
	static class ActivityHandler<T extends BaseActivity> extends Handler {

		protected WeakReference<T> activityRef;

		public ActivityHandler(T activity) {

			activityRef = new WeakReference<T>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			T activity = activityRef.get();
			if (activity == null) {
				return;
			}
			BaseActivity baseActivity = ((BaseActivity) activity);
			baseActivity.hideLoadingDialog();
			// 101 is the success code; the payload is read from the "data" key, and a null model
			// or an empty list leaves the shown rows unchanged.
			if (msg.what == 101) {
				Bundle b = msg.getData();
				ActivityListModel userModel = (ActivityListModel) b.get("data");
				if (userModel != null) {
					List<ActivityModel> actList = userModel.data;
					if (actList != null && actList.size() > 0) {
						((ActivityActivity) activity).activityList.addAll(userModel.data);
						((ActivityActivity) activity).adapter.notifyDataSetChanged();
					}
				}
			} else {
				((BaseActivity) activity).hideLoadingDialog();
				Bundle b = msg.getData();
				((BaseActivity) activity).showLoadingDialog(b.getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Unbinding clears the bound view fields and the back-button listener.
		super.onDestroy();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataSDK.onPageEnd(this, this.title); //页面名称结束
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataSDK.onPageBegin(this, this.title); //页面名称开始
	}
}
