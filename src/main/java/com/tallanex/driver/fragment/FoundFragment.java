/*
 * Shows a map of nearby users with a greet list below it. Each onResume asks NearbyUsersRequest
 * for users, and MapDataHandler rebuilds the map from the reply: it clears the map and markerList,
 * re-adds the own location through showSelfLocation and, unless is_visible is 0, replaces
 * userList, refreshes the greet list and adds one delayed marker per user. Marker taps, greetUser
 * and the own marker all call GetUserInfoRequest, and MemberInfoHandler opens the member dialog
 * built by showSchoolDialog. Each request reports through its own static Handler, which holds the
 * fragment weakly, returns early if it is gone, and then hides the loading dialog.
 */
package com.tallanex.driver.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.BaseFragment;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.GreetAdapter;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.api2.NearbyUsersRequest;
import com.tallanex.driver.api2.GetUserInfoRequest;
import com.tallanex.driver.api2.SendMessageRequest;
import com.tallanex.driver.api2.SimpleApi;
import com.tallanex.driver.api2.GroupChatListRequest;
import com.tallanex.driver.api2.UidsUpdateRequest;
import com.tallanex.driver.model.GroupDetailsModel;
import com.tallanex.driver.model.MarkerMode;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.model.UserInfoModel;
import com.tallanex.driver.ui.AddMemberV2Activity;
import com.tallanex.driver.ui.PrivacyActivity;
import com.tallanex.driver.ui.ShareActivity;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.util.ImageUtils;
import support.StringUtils;
import shared.ui.view.util.DialogUtils;

import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the click, marker-click, map-loaded and offline-download listener, but
 * only onClick, onMarkerClick and onDownload have bodies.
 */
public class FoundFragment extends BaseFragment implements
		OnClickListener, AMap.OnMarkerClickListener,
		AMap.OnMapLoadedListener,OfflineMapManager.OfflineMapDownloadListener {

	/**
	 * schoolTab and interView act as two tabs, and onClick swaps their dot, colour and the
	 * visibility of the map buttons. grade_tv is reassigned by showSchoolDialog, so it always
	 * points into the most recently built member dialog.
	 */
	private TextView  schoolTab,  interTipView,  interView,
	  grade_tv;
	private ImageView privacyHideImage, schoolLocationImage, schoolChatImage;
	/**
	 * Like grade_tv, this is replaced each time showSchoolDialog inflates a new dialog view.
	 */
	private Button actionButton;
	private ListView greetListView;
	private GreetAdapter greetAdapter;

	private LinearLayout greetContentLayout;

	private MapView mapView;
	private UiSettings uiSettings;
	private View rootView;
	/**
	 * Fetched from mapView only once, on the first onCreateView. Every later method uses it
	 * directly, and only MapDataHandler checks it for null.
	 */
	AMap aMap;
	Marker selfMarker;
	BaseApplication baseApp;

	private OfflineMapManager offlineMapManager;


	private NearbyUsersRequest mapDataPresenter;
	private UidsUpdateRequest chatPresenter;
	private GetUserInfoRequest infoPresenter;
	private SendMessageRequest callPresenter;
	private SimpleApi startChatPresenter;
	private GroupChatListRequest groupPresenter;

	public static FoundFragment instance;

	/**
	 * Filled in onActivityCreated and used only to compute the map's centre point in resetMapView
	 * and refreshMarkers.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * The initial list is what the adapter is built with. MapDataHandler later swaps in the list
	 * from the reply by reference, and that list may be null, so readers such as the chat button
	 * check for null.
	 */
	List<UserInfoModel> userList = new ArrayList<UserInfoModel>();
	/**
	 * Entries are added only by the delayed runnables in addOtherMarkers, after their marker
	 * exists, so each entry's marker is set. onMarkerClick matches taps against this list by
	 * marker id.
	 */
	List<MarkerMode> markerList = new ArrayList<MarkerMode>();

	private Dialog customerDialog;
	/**
	 * showSchoolDialog replaces this dialog only when none is showing, and onPause dismisses it.
	 */
	Dialog schoolDialog;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached, so the map, its listeners and all request objects are
		// created once per fragment instance, not once per view creation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_found, null);

			mapView = (MapView) rootView.findViewById(R.id.map);
			// MapView needs the host lifecycle forwarded to it. This is onCreate; onResume,
			// onPause, onDestroy and onSaveInstanceState forward the rest.
			mapView.onCreate(savedInstanceState);

			if (aMap == null) {
				aMap = mapView.getMap();
				uiSettings = aMap.getUiSettings();
				uiSettings.setZoomControlsEnabled(false);
				uiSettings.setRotateGesturesEnabled(false);
				uiSettings.setTiltGesturesEnabled(false);
				aMap.setOnMarkerClickListener(this);
				aMap.setOnMapLoadedListener(this);
			}
			baseApp = BaseApplication.getInstance();
			schoolLocationImage = (ImageView) rootView
					.findViewById(R.id.school_location_img);
			schoolChatImage = (ImageView) rootView
					.findViewById(R.id.school_chat_img);
			interTipView = (TextView) rootView
					.findViewById(R.id.school_inter_tip_tv);
			schoolTab = (TextView) rootView.findViewById(R.id.school_tv);
			interView = (TextView) rootView.findViewById(R.id.school_inter_tv);

			greetListView = (ListView) rootView
					.findViewById(R.id.greet_listview);
			greetAdapter = new GreetAdapter(getActivity(), userList);
			greetListView.setAdapter(greetAdapter);

			// Each request object gets its own Handler that keeps only a WeakReference to this
			// fragment, so a late reply cannot keep a destroyed fragment reachable.
			mapDataPresenter = new NearbyUsersRequest();
			mapDataPresenter.setHandler(new MapDataHandler(this));
			chatPresenter = new UidsUpdateRequest();
			chatPresenter.setHandler(new ChatRequestHandler(this));
			infoPresenter = new GetUserInfoRequest();
			infoPresenter.setHandler(new MemberInfoHandler(this));
			callPresenter = new SendMessageRequest();
			callPresenter.setHandler(new GreetHandler(this));
			startChatPresenter = new SimpleApi();
			startChatPresenter.setHandler(new StartChatHandler(this));
			groupPresenter = new GroupChatListRequest();
			groupPresenter.setHandler(new CreateGroupHandler(this));

			privacyHideImage = (ImageView) rootView
					.findViewById(R.id.privacy_hide_img);
			greetContentLayout = (LinearLayout) rootView
					.findViewById(R.id.greet_content_layout);


			schoolLocationImage.setOnClickListener(this);
			schoolChatImage.setOnClickListener(this);
			schoolTab.setOnClickListener(this);
			interView.setOnClickListener(this);
			privacyHideImage.setOnClickListener(this);

		} else {
			// A View may have only one parent. The cached root must be detached from its old
			// container before it is returned, or the new container's addView would throw
			// IllegalStateException.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}



	@TargetApi(23)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// instance is a static reference to the latest fragment created. It is cleared when that
		// fragment is destroyed.
		instance = this;

		// Example: on a 1080 x 1920 display, resetMapView centres at (540, 1340), from 1920 / 4 *
		// 3 - 100, and refreshMarkers centres at (540, 640).
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		//下载离线地图
		//初始化离线地图下载
		offlineMapManager = new OfflineMapManager(getActivity(), this);
		//获取网络状况
		String netWorkType = "unknown";
		// The label starts as "unknown". It becomes "disconnect" with no ConnectivityManager or no
		// active network, "wifi" for a connected WIFI type, and a generation label for MOBILE. A
		// network that exists but is not connected, and any other type, stays "unknown". Only the
		// "wifi" value is used below.
		Context context = getActivity();
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			netWorkType = "disconnect";
		} else {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info == null) {
				netWorkType = "disconnect";
			} else if (info.isConnected()) {
				String type = info.getTypeName();
				if ("WIFI".equalsIgnoreCase(type)) {
					netWorkType = "wifi";
				} else if ("MOBILE".equalsIgnoreCase(type)) {
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (telephonyManager != null) {
						// Telephony types are grouped: GPRS, EDGE and CDMA give "2g"; UMTS and
						// HSUPA give "3g"; LTE, HSPAP, HSDPA and HSPA give "4g". Any other mobile
						// type keeps "unknown".
						int networkTypevalue = telephonyManager.getNetworkType();
						switch (networkTypevalue) {
							case TelephonyManager.NETWORK_TYPE_GPRS :
							case TelephonyManager.NETWORK_TYPE_EDGE :
							case TelephonyManager.NETWORK_TYPE_CDMA :
								netWorkType = "2g";
								break;
							case TelephonyManager.NETWORK_TYPE_UMTS :
							case TelephonyManager.NETWORK_TYPE_HSUPA : {
								netWorkType = "3g";
								break;
							}
							case TelephonyManager.NETWORK_TYPE_LTE :
							case TelephonyManager.NETWORK_TYPE_HSPAP :
							case TelephonyManager.NETWORK_TYPE_HSDPA :
							case TelephonyManager.NETWORK_TYPE_HSPA :
								netWorkType = "4g";
								break;
							default :
								break;
						}
					}
				}
			}
		}

		// The offline map for the child's home city is downloaded only on Wi-Fi, and only once the
		// child's profile (its home city) is known.
		if ("wifi".equals(netWorkType) && baseApp.getLoginModel().childModel != null) {
			// A failed download request is only printed, so setup continues and the permission
			// check below still runs.
			try {
				offlineMapManager.downloadByCityName(baseApp.getLoginModel().childModel.home_city_name);
			} catch (AMapException e) {
				e.printStackTrace();
			}
		}
		// On API 23 and later, storage permission is requested through the parent fragment with
		// request code 101. The parent's result callback receives the answer, which assumes this
		// fragment is nested in another fragment.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
				&& getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			getParentFragment().requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 101);
		}
	}


	/**
	 * These BaseFragment hooks are empty. All setup happens in onCreateView and onActivityCreated.
	 */
	@Override
	protected void setListeners() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}

	/**
	 * Centres the camera on the stored own location when there is one. The head view is built only
	 * if the login model has a parentModel; it is handed with the location to a runnable posted
	 * 1.5 s later. The zoom to level 14 at the end runs even when no location is known.
	 */
	public void showSelfLocation() {
		if (baseApp.getLocation() != null) {
			LatLng latLng = baseApp.getLocation();
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			if (baseApp.getLoginModel() != null && baseApp.getLoginModel().parentModel != null) {
				View mineHeadView = DialogUtils.inflateView(R.layout.layout_found_mine_head,
						null);
				ImageView selfHeadImg = (ImageView) mineHeadView
						.findViewById(R.id.found_self_head_img);
				ImageView pointImg = (ImageView) mineHeadView
						.findViewById(R.id.found_point_img);
				TextView selfCountTV = (TextView) mineHeadView
						.findViewById(R.id.found_self_count_tv);

				pointImg.setVisibility(View.VISIBLE);
				// A positive value is shown as the badge text, for example 3 shows "3". Zero or
				// less hides the badge.
				if (baseApp.getVersionCode() > 0) {
					selfCountTV.setVisibility(View.VISIBLE);
					selfCountTV.setText(""+baseApp.getVersionCode());
				} else {
					selfCountTV.setVisibility(View.GONE);
				}


				ImageLoader2.loadImage(
						baseApp.getLoginModel().parentModel.photo, selfHeadImg);

				// The runnable goes through the view's message queue and runs on the UI thread
				// after 1500 ms. A map clear within that window happens before this marker is
				// added.
				schoolLocationImage.postDelayed(new MarkerAddRunnable(this, latLng, mineHeadView), 1500);
			}
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
	}

	/**
	 * Uses a lower centre point than refreshMarkers, three quarters of the height minus 100 px,
	 * and redraws only the own location after clearing every marker.
	 */
	public void resetMapView() {
		aMap.clear();
		aMap.setPointToCenter(screenWidth / 2, screenHeight / 4 * 3 - 100);
		showSelfLocation();
	}

	@Override
	public void onClick(View v) {
		// Recentres on the own location at zoom 14 without rebuilding any markers. It does nothing
		// when no location is stored.
		if (v == schoolLocationImage) {
			if (baseApp.getLocation() != null) {
				LatLng latLng = baseApp.getLocation();
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
			}
		} else if (v == schoolChatImage) {
			// The chat button does nothing when userList is null, or when its only entry has
			// isKefu 1. Otherwise the group list reply goes to CreateGroupHandler.
			if (userList == null || (userList.size() == 1 && userList.get(0).isKefu == 1)) {
				return;
			}
			groupPresenter.requestGroupList();
		} else if (v == schoolTab) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_dot_pressed_img);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			schoolTab.setCompoundDrawables(null,null,null,drawable);
			Drawable drawable1 = getResources().getDrawable(R.drawable.icon_dot_normal_img);
			drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			interView.setCompoundDrawables(null,null,null,drawable1);
			schoolTab.setTextColor(0xfffe616c);
			interView.setTextColor(0xff333333);
			interTipView.setVisibility(View.GONE);

			schoolLocationImage.setVisibility(View.VISIBLE);
			schoolChatImage.setVisibility(View.VISIBLE);
		} else if (v == interView) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_dot_pressed_img);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			interView.setCompoundDrawables(null,null,null,drawable);
			Drawable drawable1 = getResources().getDrawable(R.drawable.icon_dot_normal_img);
			drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			schoolTab.setCompoundDrawables(null,null,null,drawable1);
			schoolTab.setTextColor(0xff333333);
			interView.setTextColor(0xfffe616c);
			interTipView.setVisibility(View.VISIBLE);

			schoolLocationImage.setVisibility(View.GONE);
			schoolChatImage.setVisibility(View.GONE);
		} else if (v == privacyHideImage) {
			startActivity(new Intent(getActivity(), PrivacyActivity.class));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Releases the MapView and the offline manager. instance is cleared only if it still points
	 * here, so a newer fragment's reference survives.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (offlineMapManager != null) {
			offlineMapManager.destroy();
		}
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Only status 102 is logged, together with the city name; every other status, and
	 * completeCode, is ignored.
	 */
	@Override
	public void onDownload(int status, int completeCode, String downName) {
		if (status == 102) {
			String amapExceptionmsg = "exception_amap:  EXCEPTION_AMAP " + downName;
			Log.e("amap", amapExceptionmsg);
		}
	}

	@Override
	public void onMapLoaded() {
	}

	/**
	 * Returning false leaves the tap unconsumed by this listener.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// selfMarker is set only once the delayed MarkerAddRunnable has run, and only when the own
		// place and profile are known (showSelfLocation).
		if (selfMarker != null && selfMarker.getId().equals(marker.getId())) {
			infoPresenter.getUserInfo(BaseApplication.getInstance().getUserPrefs().getUserId(), BaseApplication.getInstance().getUserPrefs().getUserId());
			showLoadingDialog(getString(R.string.load_data_prompt), false);
		} else {
			// The loop scans every entry and does not stop at the first match. A matching marker
			// with isKefu 1 opens the customer dialog; any other match requests that user's info.
			for (int i =0 ;i< markerList.size();i++) {
				if (marker.getId().equals(markerList.get(i).marker.getId()) && markerList.get(i).isKefu == 1) {
					showCustomerDialog();
				} else if (marker.getId().equals(markerList.get(i).marker.getId())){
					infoPresenter.getUserInfo(BaseApplication.getInstance().getUserPrefs().getUserId(),markerList.get(i).uid);
					showLoadingDialog(getString(R.string.load_data_prompt), false);
				}
			}


		}
		return false;
	}

	/**
	 * Both dialogs are dismissed on pause, so neither is left showing when the fragment returns.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		if (customerDialog != null && customerDialog.isShowing()) {
			customerDialog.dismiss();
		}
		if (schoolDialog != null && schoolDialog.isShowing()) {
			schoolDialog.dismiss();
		}
	}

	@Override
	public void onRemove(boolean status, String completeCode, String downName) {
	}

	/**
	 * Every resume refetches nearby users and shows a loading dialog that MapDataHandler hides, so
	 * returning to the page always rebuilds the map.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

		mapDataPresenter.fetchNearbyUsers();
		showLoadingDialog(getString(R.string.load_data_prompt), false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}

	}

	/**
	 * Adds one marker per user whose home_location is set; users with an empty value are skipped.
	 * Each marker is added 1500 ms later, and only then recorded in markerList. The head
	 * background is grey when schedule_status is 0.
	 */
	@SuppressLint("InflateParams")
	public void addOtherMarkers() {
		for (int i = 0; i < userList.size(); i++) {
			final UserInfoModel userFriendModel = userList.get(i);
			if (!TextUtils.isEmpty(userList.get(i).home_location)) {
				final MarkerMode markerMode = new MarkerMode();
				String latLngParams[] = userList.get(i).home_location
						.split(",");

				markerMode.uid = userList.get(i).uid;
				markerMode.isKefu = userList.get(i).isKefu;

				// home_location is read as "longitude,latitude", so "116.40,39.90" becomes
				// LatLng(39.90, 116.40). A value without a comma throws
				// ArrayIndexOutOfBoundsException and a non-numeric part throws
				// NumberFormatException; neither is caught here.
				final LatLng position = new LatLng(Double.parseDouble(latLngParams[1]), Double.parseDouble(latLngParams[0]));

				final View headView = DialogUtils.inflateView(R.layout.layout_found_others_head, null);
				headView.setBackgroundResource(userFriendModel.schedule_status == 0 ? R.drawable.icon_others_head_grey_img : R.drawable.icon_others_head_img);
				final ImageView imgView = (ImageView) headView.findViewById(R.id.found_others_head_img);
				if (!TextUtils.isEmpty(userList.get(i).photo)) {
					ImageLoader2.loadImage(
							userList.get(i).photo, imgView);
				}

				schoolLocationImage.postDelayed(new Runnable() {
					@Override
					public void run() {
						Marker marker = aMap.addMarker(new MarkerOptions()
								.position(position)
								.icon(BitmapDescriptorFactory.fromView(headView)).draggable(true).period(50));

						markerMode.marker = marker;
						// markerList is cleared together with the map on each refresh, so it
						// holds only the markers added since then.
						markerList.add(markerMode);
					}
				}, 1500);

			}


		}
	}

	/**
	 * The order matters: clearing markerList together with the map means markers added after this
	 * point are the only ones onMarkerClick can match.
	 */
	public void refreshMarkers() {
		aMap.clear();
		aMap.setPointToCenter(screenWidth / 2, screenHeight / 3 * 1);
		markerList.clear();
		showSelfLocation();
		addOtherMarkers();
	}

	/**
	 * Builds a new dialog on each call and replaces customerDialog, which the three buttons
	 * dismiss first. Contact opens a RongIM private chat with the stored service id, or shows a
	 * toast when the id is empty. Share opens ShareActivity with extra "from" set to 1.
	 */
	public void showCustomerDialog() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_found_customer_dialog, null);
		ImageView closeImg = (ImageView) view.findViewById(R.id.customer_dialog_close);
		ImageView contactImg = (ImageView) view.findViewById(R.id.customer_dialog_contact);
		ImageView shareImg = (ImageView) view.findViewById(R.id.customer_dialog_share);

		contactImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customerDialog.dismiss();

				String id = BaseApplication.getInstance().getUserPrefs().getCustomerServiceId();
				if (StringUtils.isNotEmpty(id)) {
					RongIM.getInstance().startPrivateChat(getActivity(), id, getString(R.string.chat_customer_title));
				} else {
					StringUtils.showToast(getActivity(), getString(R.string.foundfragment_no_customer));
				}
			}
		});
		shareImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customerDialog.dismiss();
				Intent itShare = new Intent(getActivity(), ShareActivity.class);
				itShare.putExtra("from", 1);
				startActivity(itShare);
			}
		});
		closeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customerDialog.dismiss();
			}
		});

		customerDialog = new Dialog(getActivity(),R.style.CustomDialog);
		customerDialog.setContentView(view);

		Window dialogWindow = DialogUtils.setupDialogWindow(customerDialog, 17, R.style.mystyle);
		customerDialog.show();
		Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The width is set after show(), at 90% of the display width, for example 972 px on a 1080
		// px display.
		p.width = (int)(d.getWidth()*0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(p);
	}

	/**
	 * The list's layout height is captured the first time and scaled from then on. For a captured
	 * 600 px, one user gives 200, two give 400, and zero or three or more give 600.
	 */
	int greetListHeight = 0;
	public void updateGreetList() {

		if (userList != null) {
			ViewGroup.LayoutParams param = greetListView.getLayoutParams();
			if (greetListHeight == 0) greetListHeight = param.height;
			if (userList.size() == 1) {
				param.height = greetListHeight / 3;
			} else if (userList.size() == 2) {
				param.height = greetListHeight * 2 / 3;
			} else {
				param.height = greetListHeight;
			}
		}
		// setUsers runs even when userList is null, which happens when the response has no "data"
		// list.
		greetAdapter.setUsers(userList);
		greetAdapter.notifyDataSetChanged();
	}

	/**
	 * Despite its name, this only requests the given user's info. MemberInfoHandler then opens the
	 * member dialog.
	 */
	public void greetUser(UserInfoModel userFriendModel) {
		infoPresenter.getUserInfo(BaseApplication.getInstance().getUserPrefs().getUserId(), userFriendModel.uid);
		showLoadingDialog(getString(R.string.load_data_prompt), false);
	}

	/**
	 * On what 101, a missing or empty group list opens AddMemberV2Activity; otherwise a
	 * TwoButtonDialog is shown. On any other what, an ERRORMSG equal to
	 * ImageUtils.getErrorMessage(0) also opens AddMemberV2Activity, and other messages are shown
	 * in the loading dialog with the flag true.
	 */
	static class CreateGroupHandler extends Handler {
		private WeakReference<FoundFragment> fragmentRef;

		public CreateGroupHandler(FoundFragment fragment) {
			fragmentRef = new WeakReference<FoundFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			FoundFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			fragment.hideLoadingDialog();
			if (msg.what == 101) {
				List groupSelectModels = msg.getData().getParcelableArrayList("data");
				if (groupSelectModels == null || groupSelectModels.size() < 1) {
					startAddMemberActivity(fragment);
				} else {
					showCreateGroupDialog(fragment, "新建", "跳转", "您已经建立了一个聊天群，要跳转到最近一个群组对话吗？", false);
				}
			} else {
				if (ImageUtils.getErrorMessage(0).equalsIgnoreCase(msg.getData().getString("ERRORMSG"))) {
					startAddMemberActivity(fragment);
				} else {
					fragment.hideLoadingDialog();
					fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * The dialog's button handling goes to FoundCancelListener, built with this fragment.
	 */
	static void showCreateGroupDialog(FoundFragment fragment, String title, String okButtonText, String content, boolean showCancel) {
		TwoButtonDialog deleteDialog = new TwoButtonDialog(fragment.getActivity(), title, okButtonText, content, showCancel, new FoundCancelListener(fragment));
		deleteDialog.show();
	}

	/**
	 * The cast holds because userList is either the initial ArrayList or the list returned by
	 * getParcelableArrayList. The current list is passed as the "data" extra.
	 */
	static void startAddMemberActivity(FoundFragment fragment) {
		Intent inGroup = new Intent(fragment.getActivity(), AddMemberV2Activity.class);
		inGroup.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) fragment.userList);
		fragment.getActivity().startActivity(inGroup);
	}

	/**
	 * On what 101, a GroupDetailsModel whose type is not 1 triggers submitUids with a null list,
	 * and ChatRequestHandler handles that reply. A type of 1 only hides the loading dialog.
	 */
	static class StartChatHandler extends Handler {
		private WeakReference<FoundFragment> fragmentRef;

		public StartChatHandler(FoundFragment fragment) {
			fragmentRef = new WeakReference<FoundFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			FoundFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			fragment.hideLoadingDialog();
			if (msg.what == 101) {
				GroupDetailsModel groupDetailModel = (GroupDetailsModel) msg.getData().get("data");
				if (groupDetailModel.type != 1) {
					fragment.chatPresenter.submitUids(BaseApplication.getInstance().getUserPrefs().getUserId(), null);
					fragment.showLoadingDialog("发起聊一聊。。。", false);
				}
			} else {
				fragment.hideLoadingDialog();
				fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * On what 101 this shows a confirmation toast; any other what shows ERRORMSG in the loading
	 * dialog.
	 */
	static class GreetHandler extends Handler {
		private WeakReference<FoundFragment> fragmentRef;

		public GreetHandler(FoundFragment fragment) {
			fragmentRef = new WeakReference<FoundFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			FoundFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			fragment.hideLoadingDialog();
			if (msg.what == 101) {
				fragment.showCustomToast("已向他打过招呼了，等待回应吧");
			} else {
				fragment.hideLoadingDialog();
				fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * On what 101 the map and markerList are cleared and the own location is re-added first. When
	 * is_visible is 0, the greet area is hidden and userList keeps its previous value. Otherwise
	 * the list and the other users' markers are rebuilt from "data". On failure, only the own
	 * location is redrawn.
	 */
	static class MapDataHandler extends Handler {
		private WeakReference<FoundFragment> fragmentRef;

		public MapDataHandler(FoundFragment fragment) {
			fragmentRef = new WeakReference<FoundFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			FoundFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			fragment.hideLoadingDialog();
			if (msg.what == 101) {
				int isvisible = msg.getData().getInt("is_visible");

				if (fragment.aMap != null) {
					fragment.aMap.clear();
				}
				fragment.markerList.clear();
				fragment.showSelfLocation();

				if (isvisible == 0) {
					fragment.greetContentLayout.setVisibility(View.GONE);
					fragment.privacyHideImage.setVisibility(View.VISIBLE);
				} else {
					fragment.greetContentLayout.setVisibility(View.VISIBLE);
					fragment.privacyHideImage.setVisibility(View.GONE);
					fragment.userList = msg.getData().getParcelableArrayList("data");

					fragment.updateGreetList();
					// Markers are added only for a non-null, non-empty list, while updateGreetList
					// above runs in either case.
					if (fragment.userList != null && fragment.userList.size() > 0) {
						fragment.addOtherMarkers();
					}
				}
			} else {
				fragment.showSelfLocation();
				fragment.hideLoadingDialog();
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Handles the reply to submitUids: a toast on what 101, otherwise ERRORMSG in the loading
	 * dialog.
	 */
	static class ChatRequestHandler extends Handler {
		private WeakReference<FoundFragment> fragmentRef;

		public ChatRequestHandler(FoundFragment fragment) {
			fragmentRef = new WeakReference<FoundFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			FoundFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			fragment.hideLoadingDialog();
			if (msg.what == 101) {
				fragment.showCustomToast("已发送聊天请求");
			} else {
				fragment.hideLoadingDialog();
				fragment.showLoadingDialog(msg.getData().getString
						("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * On what 101 the MembersModel in "data" is handed to showSchoolDialog; otherwise ERRORMSG is
	 * shown.
	 */
	static class MemberInfoHandler extends Handler {
		private WeakReference<FoundFragment> fragmentRef;

		public MemberInfoHandler(FoundFragment fragment) {
			fragmentRef = new WeakReference<FoundFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			FoundFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			fragment.hideLoadingDialog();
			if (msg.what == 101) {
				MembersModel memberModel = (MembersModel) msg.getData().get("data");
				showSchoolDialog(fragment, memberModel);
			}else {
				fragment.hideLoadingDialog();
				fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * A reply that arrives while a member dialog is showing is dropped, not queued. The dialog
	 * splits on whether memberModel.uid is the own id. getUserId, count and is_greet must be
	 * non-null for the equals calls.
	 */
	static void showSchoolDialog(final FoundFragment fragment, final MembersModel memberModel) {
		if (fragment.schoolDialog == null ? true : !fragment.schoolDialog.isShowing()) {
			View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_school_dialog, null);
			ImageView closeImg = (ImageView) view.findViewById(R.id.dialog_close_img);
			ImageView arrowImg = (ImageView) view.findViewById(R.id.dialog_arrow_img);
			ImageView headImg = (ImageView) view.findViewById(R.id.dialog_head_img);
			TextView nameTv = (TextView) view.findViewById(R.id.dialog_name_tv);
			TextView schoolTv = (TextView) view.findViewById(R.id.dialog_school_tv);
			TextView homeAddressTv = (TextView) view.findViewById(R.id.dialog_home_address_tv);
			fragment.grade_tv = (TextView) view.findViewById(R.id.dialog_tip_tv);
			fragment.actionButton = (Button) view.findViewById(R.id.dialog_btn);
			ImageLoader2.loadImage(memberModel.photo, headImg);
			nameTv.setText(memberModel.child_name);
			// 获得自己的id
			String userKeyId = BaseApplication.getInstance().getUserPrefs().getUserId();
			if (userKeyId.equals(memberModel.uid)) {
				// 显示家庭地址
				homeAddressTv.setText(memberModel.home_address);
				// The class name comes from the own login child model and is left out when that
				// model or the name is empty. The school line is the school address, then the
				// grade if set, then the built class name plus the class suffix string.
				String myClassName=fragment.baseApp.getLoginModel().childModel == null ? null : fragment.baseApp.getLoginModel().childModel.className;
				schoolTv.setText(memberModel.school_address +
						(StringUtils.isEmpty(memberModel.grade) ? "" :memberModel.grade)+
						(StringUtils.isEmpty(myClassName) ? "" : DialogUtils.startBuilder(myClassName)
								+fragment.getString(R.string.foundfragment_class)));
				// A count of "0" turns the action button grey, with the see label, and disables
				// it; any other count enables it.
				if (memberModel.count.equals("0"))
				{
					fragment.grade_tv.setText(fragment.getString(R.string.foundfragment_no_greet));
					fragment.actionButton.setTextColor(0xff999999);
					fragment.actionButton.setText(fragment.getString(R.string.foundfragment_see));
					fragment.actionButton.setBackgroundResource(R.drawable.bg_grey_img);
					fragment.actionButton.setEnabled(false);
				} else
				{
					fragment.grade_tv.setText(fragment.getString(R.string.foundfragment_greet_see));
					fragment.actionButton.setText(fragment.getString(R.string.foundfragment_see));
					fragment.actionButton.setEnabled(true);
				}
			} else {
				homeAddressTv.setText(memberModel.home_address);
				schoolTv.setText(memberModel.school_address);
				// is_greet picks the tip text: "-2", "-1", "0", "1" or "2". Only "1" and "2"
				// relabel the button to send a message, and only "2" appends the grade to the
				// school line. Any other value keeps the layout's default text.
				if (memberModel.is_greet.equals("-2")) {
					fragment.grade_tv.setText(fragment.getString(R.string.foundfragment_black_user));
				} else if (memberModel.is_greet.equals("-1")) {
					fragment.grade_tv.setText(fragment.getString(R.string.foundfragment_greet_already));
				} else if (memberModel.is_greet.equals("0")) {
					fragment.grade_tv.setText(fragment.getString(R.string.foundfragment_greet_give));
				} else if (memberModel.is_greet.equals("1")) {
					fragment.grade_tv.setText(fragment.getString(R.string.foundfragment_chat_give));
					fragment.actionButton.setText(fragment.getString(R.string.foundfragment_message_send));

				} else if (memberModel.is_greet.equals("2")) {
					fragment.grade_tv.setText(fragment.getString(R.string.foundfragment_chat_give));
					fragment.actionButton.setText(fragment.getString(R.string.foundfragment_message_send));
					schoolTv.setText(memberModel.school_address + (StringUtils.isEmpty(memberModel.grade) ? "" : memberModel.grade));
				}
			}
			// Click handling is delegated to listener objects built with this fragment and model.
			arrowImg.setOnClickListener(new MemberInfoClickListener(fragment, memberModel));
			headImg.setOnClickListener(new MemberInfoClickListenerAlt(fragment, memberModel));

			closeImg.setOnClickListener(new DialogDismissListener(fragment));

			fragment.actionButton.setOnClickListener(new MemberActionClickListener(fragment, memberModel));

			fragment.schoolDialog = new Dialog(fragment.getActivity(),R.style.CustomDialog);
			fragment.schoolDialog.setContentView(view);

			Window dialogWindow = DialogUtils.setupDialogWindow(fragment.schoolDialog, 17, R.style.mystyle);
			fragment.schoolDialog.show();
			Display d = fragment.getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

			// Set after show(), at 90% of the display width, matching showCustomerDialog.
			p.width = (int)(d.getWidth()*0.9); // 宽度设置为屏幕的0.9
			dialogWindow.setAttributes(p);

		}
	}

	/**
	 * Required override with no action here.
	 */
	@Override
	public void onCheckUpdate(boolean result, String message) {

	}

}
