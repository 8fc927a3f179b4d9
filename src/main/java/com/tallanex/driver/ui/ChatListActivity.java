/*
 * Hosts a single chat fragment in a pager that ignores the touches sent to it, and serves RongIM
 * as both user-info provider and location provider. When RongIM asks for a user, getUserInfo reads
 * the local DBService cache. On a miss it posts a message to its own handler, which requests the
 * profile from the server as a passenger or a driver, chosen by the id's first character. The two
 * result handlers push name and avatar into RongIM's cache and save them to the database, so the
 * next lookup succeeds. onCreate also caches the logged-in driver under a short display name.
 */
package com.tallanex.driver.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.api.BaseRequest;
import com.tallanex.driver.api.DriverDetailTask;
import com.tallanex.driver.api.PassengerDetailTask;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.db.DBService;
import com.tallanex.driver.fragment.ChatFragment;
import com.tallanex.driver.model.UsreModel;
import com.tallanex.driver.model.route.DriverModel;
import com.tallanex.driver.model.route.PassengerModel;
import com.tallanex.driver.view.MyViewPage;
import support.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**聊天Activity
 */
public class ChatListActivity extends FragmentActivity implements RongIM.UserInfoProvider, RongIM.LocationProvider {

	private SectionsPagerAdapter pagerAdapter;
	private MyViewPage viewPager;
	/** task for fetch driver profile */
	private DriverDetailTask driverTask;
	/**
	 * Passenger profiles are requested by building the JSON body in the handler below and calling
	 * post on this task.
	 */
	private PassengerDetailTask passengerTask;

	/** db record operator */
	private DBService dbService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list);
		dbService = DBService.getInstance(this);

		// init tasks and their events
		driverTask = new DriverDetailTask();
		// Each task reports to a static handler that holds the activity only weakly, so a slow
		// request does not keep a destroyed activity alive; the handler then drops the result.
		driverTask.setHandler(new DriverInfoHandler(this));
		passengerTask = new PassengerDetailTask();
		passengerTask.setHandler(new PassengerInfoHandler(this));

		// set other RongIM events
		RongIM.setUserInfoProvider(this, true);
		// Registering as location provider routes RongIM's location requests to onStartLocation.
		RongIM.setLocationProvider(this);

		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		viewPager = (MyViewPage) findViewById(R.id.chat_list_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(1);
		// ignore all touch events
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning true consumes the touch events the pager itself receives, so its own
				// drag handling never runs; with one page there is nothing to swipe to.
				return true;
			}
		});

		// cache the current driver's info to db
		if(StringUtils.isNotEmpty(BaseApplication.getInstance().getLoginModel().driver.realName)) {
			// The display name is the real name's first character plus "师傅", e.g. a name starting
			// with 王 gives 王师傅; the non-empty check keeps charAt(0) from throwing.
			UsreModel model = new UsreModel(BaseApplication.getInstance().getLoginModel().driver.userId,
					BaseApplication.getInstance().getLoginModel().driver.realName.charAt(0) + "师傅",
					BaseApplication.getInstance().getLoginModel().driver.userImgUrl);
			dbService.save(model);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every interceptor sees each event before normal dispatch; their boolean results are
		// ignored, so they can observe events but not consume them.
		for (TouchInterceptor listener : touchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface TouchInterceptor {
		boolean onTouch(MotionEvent event);
	}

	/**
	 * Interceptors notified by dispatchTouchEvent, in insertion order.
	 */
	private ArrayList<TouchInterceptor> touchListeners = new ArrayList<TouchInterceptor>();

	@Override
	public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback callback) {
		// The callback is handed over through a static field for AMAPLocationActivity to answer
		// once a location is chosen; a second request before that replaces the first callback.
		AMAPLocationActivity.locationCallback = callback;
		context.startActivity(new Intent(context, AMAPLocationActivity.class));
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		// Returning null tells RongIM the info is not ready; the fetch started below later
		// supplies it through refreshUserInfoCache in the result handlers.
		UsreModel model = dbService.getUserById(userId);
		if(TextUtils.isEmpty(model.name)) {
			Message message = new Message();
			message.what = 1;
			message.obj = userId;
			handler.sendMessage(message);
			return null;
		}

		return new UserInfo(model.id, model.getName(), Uri.parse(model.getUrl()));
	}

	@SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    String userId = (String) msg.obj;
                    if(StringUtils.isNotEmpty(userId)) {
                        // The id's first character picks the role: "1" passenger, "2" driver; any
                        // other id is not fetched, so getUserInfo keeps returning null for it.
                        if (userId.startsWith("1")) {// is a passenger
                            BaseRequest request = passengerTask;
                            ByteArrayEntity entity = null;
                            try {
                                JSONObject object = new JSONObject();
                                // The request body is JSON with the task's baseParam and the user
                                // id, encoded as UTF-8.
                                object.put("baseParam", request.getBaseParam());
                                object.put("userId", userId);
                                entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
                                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            request.post(ApiUrls2.PASSENGER_DETAIL_URL, entity);
                        } else if (userId.startsWith("2")) {// is a driver
                            driverTask.fetchDriver(userId);
                        }
                    }
                    break;
            }
        }
	};

	/**
	 * Supplies the pager's only page, a ChatFragment at position 0.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new ChatFragment();
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static class DriverInfoHandler extends Handler {

		private WeakReference<ChatListActivity> activityRef;
		public DriverInfoHandler(ChatListActivity activity) {
			activityRef = new WeakReference<ChatListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatListActivity activity = activityRef.get();
			if(activity == null) {return;}

			// Only 101 counts as success; other codes leave the user uncached, so the next
			// getUserInfo call requests it again.
			if(msg.what == 101) {// result OK
				Bundle bundle = msg.getData();
				DriverModel driver = (DriverModel) bundle.get("data");
				if(driver != null) {
					if(StringUtils.isNotEmpty(driver.realName)) {

						// refresh to the db cache of rongyun
						RongIM.getInstance().refreshUserInfoCache(new UserInfo(driver.userId, driver.realName.charAt(0) + "师傅", Uri.parse(driver.userImgUrl)));
						// Same "first character plus 师傅" name as in onCreate, written to RongIM's
						// cache and to the database so later lookups hit locally.
						UsreModel model = new UsreModel(driver.userId, driver.realName.charAt(0) + "师傅", driver.userImgUrl);
						activity.dbService.save(model);
					}
				}
			}
			super.handleMessage(msg);
		}
	}

	static class PassengerInfoHandler extends Handler {

		private WeakReference<ChatListActivity> activityRef;
		public PassengerInfoHandler(ChatListActivity activity) {
			activityRef = new WeakReference<ChatListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatListActivity activity = activityRef.get();
			if(activity == null)
				return;
			if(msg.what == 101) {
				Bundle bundle = msg.getData();
				PassengerModel passenger = (PassengerModel) bundle.get("data");
				// Passengers are shown under appUser.kidName rather than a real name.
				RongIM.getInstance().refreshUserInfoCache(new UserInfo(passenger.appUser.userId, passenger.appUser.kidName, Uri.parse(passenger.appUser.userImgUrl)));
				UsreModel model = new UsreModel(passenger.appUser.userId, passenger.appUser.kidName, passenger.appUser.userImgUrl);
				activity.dbService.save(model);
			}
			super.handleMessage(msg);
		}
	}
}
