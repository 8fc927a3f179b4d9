/*
 * Shows the driver's route screen: a pull-to-refresh, load-more list of waiting routes, or the one
 * journey the driver has applied for. The FristPageModel passed in as "pageModel" picks the mode
 * through lineApplyExist and lineApplyStatus. The login model's appStatus picks the auth banner
 * text and what a row tap does. Each request object reports back through a static Handler that
 * holds the fragment weakly, with message code 101 meaning success. pageNo and sortType are shared
 * by refresh, load-more, the sort buttons and onLinesLoaded, and bus events switch the mode or
 * refresh the driver status.
 */
package com.tallanex.driver.fragment.bus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.BaseFragment;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.route.PublishLineAdapter;
import com.tallanex.driver.api.ApplyJourInfoRequest;
import com.tallanex.driver.api.DriverDetailTask;
import com.tallanex.driver.api.OpenCityRequest;
import com.tallanex.driver.api.WaitLinesTask;
import com.tallanex.driver.dialog.PrivacyDialog;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.event.CodeEvent;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.PositionEvent;
import com.tallanex.driver.model.OpenCityModel;
import com.tallanex.driver.model.list.WaitLinesModel;
import com.tallanex.driver.model.route.ApplyJourInfoModel;
import com.tallanex.driver.model.route.DriverModel;
import com.tallanex.driver.model.route.FristPageModel;
import com.tallanex.driver.model.route.PublishLineModel;
import com.tallanex.driver.util.ImageUtils;
import com.tallanex.driver.ui.info.DriverAuthActivity;
import com.tallanex.driver.ui.route.ApplyRouteActivity;

import in.srain.cube.views.loadmore.EmptyLayout;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import support.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NearRouteFragment extends BaseFragment implements View.OnClickListener{
	private RelativeLayout noAuthRl;
	private RelativeLayout authRl;
	private TextView authTv;
	private View disSortView;
	private View priceSortView;
	private PtrClassicFrameLayout ptrFrame;
	private LoadMoreListViewContainer loadMoreContainer;
	private ListView routeListView;
	private TextView titleTv;
	private LinearLayout noRouteLayout;
	private ImageView driverStatusIv;

	private EmptyLayout emptyLayout;
	
	private View rootView;
	/**
	 * The same instance is handed to the adapter in initViews and is only changed in place with
	 * clear, add and addAll, each followed by notifyDataSetChanged.
	 */
	List<PublishLineModel> publishLines = new ArrayList<PublishLineModel>();
	private PublishLineAdapter routeAdapter;
	
	private DriverDetailTask driverPresenter;
	private WaitLinesTask lineListPresenter;//带条件的路线列表
	private ApplyJourInfoRequest authPresenter;//已申请的行程
	private OpenCityRequest cityPresenter;

	/**
	 * Nothing in this class lowers it, so the has-more flag pageNo < maxPage passed to
	 * loadMoreFinish is true for any realistic page number.
	 */
	private int maxPage = Integer.MAX_VALUE;
	/**
	 * One-based page of the waiting-lines list; load-more increments it before requesting, and
	 * onLinesLoaded steps it back when a later page comes back empty.
	 */
	private int pageNo = 1;
	/**
	 * Each list request asks for five rows.
	 */
	private int pageSize = 5;
	//sortType：1为距离，2为进账。
	private int sortType = 1;
	/**
	 * Read from the fragment arguments in onCreate; while it is null, every mode-dependent branch
	 * in refresh, load-more, reloadLines and onActivityCreated does nothing.
	 */
	private FristPageModel firstPageInfo;
	/**
	 * Null until the first onResume records the driver's address, so the first resume never
	 * triggers a reload.
	 */
	private String lastAddress;

	/**
	 * Builds a WeChat webpage share of the app's download page with a thumbnail from
	 * img_share_logo. isTimeline true posts to the timeline scene, and false sends to a chat
	 * session.
	 */
	public void shareInvite(boolean isTimeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.tallanex.driver";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getString(R.string.share_title);
		msg.description = getString(R.string.share_invitate_friend_content);
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_share_logo);
		msg.thumbData = ImageUtils.bitmapToSquareJpeg(thumb,true);
		// Timeline shares replace the title set above with the invitation text, so the title and
		// description then match.
		if (isTimeline) {
			msg.title = getString(R.string.share_invitate_friend_content);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is "webpage" followed by the current time in milliseconds, so two
		// taps in the same millisecond get the same tag.
		req.transaction = new StringBuilder("webpage")
				.append(System.currentTimeMillis()).toString();
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// 通过WXAPIFactory工厂获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
		// 将应用的appId注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.sendReq(req);
	}
	
	@Override
	protected void initViews() {
		lineListPresenter = new WaitLinesTask();
		lineListPresenter.setHandler(new WaitLinesHandler<NearRouteFragment>(this));
		authPresenter = new ApplyJourInfoRequest();
		authPresenter.setHandler(new ApplyJourHandler<NearRouteFragment>(this));
		driverPresenter = new DriverDetailTask();
		driverPresenter.setHandler(new DriverInfoHandler<NearRouteFragment>(this));
		cityPresenter = new OpenCityRequest();
		cityPresenter.setHandler(new OpenCityHandler(this));
		noRouteLayout = (LinearLayout)rootView.findViewById(R.id.near_route_no_ll);
		noAuthRl = (RelativeLayout)rootView.findViewById(R.id.no_auth_rl);
		authRl = (RelativeLayout)rootView.findViewById(R.id.auth_rl);
		disSortView = (View)rootView.findViewById(R.id.sort_dis_view);
		priceSortView = (View)rootView.findViewById(R.id.sort_price_view);
		rootView.findViewById(R.id.sort_price_ll).setOnClickListener(this);
		rootView.findViewById(R.id.sort_dis_ll).setOnClickListener(this);
		ptrFrame = (PtrClassicFrameLayout)rootView.findViewById(R.id.load_more_list_view_ptr_frame);
		loadMoreContainer = (LoadMoreListViewContainer)rootView.findViewById(R.id.load_more_list_view_container);
		routeListView = (ListView)rootView.findViewById(R.id.near_route_listview);
		setupPtr(ptrFrame, loadMoreContainer);
		emptyLayout = new EmptyLayout(getActivity(), routeListView);
		driverStatusIv = (ImageView)rootView.findViewById(R.id.near_route_driver_status_iv);
		titleTv = (TextView)rootView.findViewById(R.id.near_route_title_tv);
		authTv = (TextView)rootView.findViewById(R.id.fragment_auth_tv);
		authTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no application or status 4, the tap first asks which cities are open, and
				// OpenCityHandler then shows a dialog or opens DriverAuthActivity. Status 1 or 2
				// shares to a chat. Any other status, or a null firstPageInfo, does nothing.
				if(firstPageInfo != null){
					if(firstPageInfo.lineApplyExist == 0 || firstPageInfo.lineApplyStatus == 4){
						cityPresenter.requestOpenCities();
					}else if(firstPageInfo.lineApplyStatus == 2 || firstPageInfo.lineApplyStatus == 1){
						shareInvite(false);
					}
				}
			}
		});
		routeAdapter = new PublishLineAdapter(getActivity(),publishLines,1);
		routeListView.setAdapter(routeAdapter);
		routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				TwoButtonDialog dialog;
				// Row taps depend on the driver's appStatus: 0 or 3 offer a dialog leading to
				// DriverAuthActivity, 1 shows a wait-for-review notice, and 2 opens the route. Any
				// other value, such as 4, is ignored.
				switch (app.getLoginModel().driver.appStatus)
				{
					case 0:
					case 3:
						dialog = new TwoButtonDialog(getActivity(),"","去认证","请先完成认证流程查看路线详情",true,new TwoButtonDialog.ButtonCallback() {
							@Override
							public void onConfirm() {
								Intent intent = new Intent(getActivity(),DriverAuthActivity.class);
								startActivity(intent);
							}

							@Override
							public void cancel() {

							}
						});
						dialog.show();
						break;
					case 1:
						dialog = new TwoButtonDialog(getActivity(),"","","您已经申请了接送员认证，请耐心等待审核通过后，方可查看路线详情",true,new TwoButtonDialog.ButtonCallback() {
							@Override
							public void onConfirm() {

							}

							@Override
							public void cancel() {

							}
						});
						dialog.show();
						break;
					case 2:
						// The row's model is read from the view tag stored under the
						// R.layout.layout_near_route_item key, and its lineId is passed to
						// ApplyRouteActivity as "lineId".
						PublishLineModel item = (PublishLineModel) convertView.getTag(R.layout.layout_near_route_item);
						Intent intent = new Intent(getActivity(), ApplyRouteActivity.class);
						intent.putExtra("lineId", item.lineId);
						startActivity(intent);
						break;
					default:
						break;
				}
			}
		});
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling is allowed when the list has no children, or when position 0 is first
				// visible and the list cannot scroll further up. For example, first visible
				// position 3 returns false, so the list scrolls instead of refreshing.
				View child = routeListView;
				if(child instanceof ViewGroup){
					ViewGroup group = (ViewGroup)child;
					if(group.getChildCount() == 0){
						return true;
					}
					return ((AbsListView)child).getFirstVisiblePosition() > 0 ? false: !((AbsListView)child).canScrollVertically(-1);
				}
				return true;
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout view) {
				if(firstPageInfo != null){
					// Every refresh also re-fetches the driver details, so the auth banner follows
					// a status change made elsewhere.
					driverPresenter.fetchDriver(app.getLoginModel().driver.userId);
					if(firstPageInfo.lineApplyExist == 0 || firstPageInfo.lineApplyStatus == 4){
						pageNo = 1;
						requestPage();
					}else if(firstPageInfo.lineApplyStatus == 2){
						ptrFrame.refreshComplete();
						loadMoreContainer.loadMoreFinish(publishLines == null || publishLines.size() <= 0, pageNo < maxPage);
					}else if(firstPageInfo.lineApplyStatus == 1){
						ptrFrame.refreshComplete();
						loadMoreContainer.loadMoreFinish(publishLines == null || publishLines.size() <= 0, pageNo < maxPage);
					}
				}
			}
		});
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer container) {
				if(firstPageInfo != null){
					if(firstPageInfo.lineApplyExist == 0 || firstPageInfo.lineApplyStatus == 4){
						// The page number is raised before the request. If that page returns
						// nothing, onLinesLoaded lowers it again: an empty page 3 leaves pageNo at
						// 2, so the next load-more asks for page 3 again.
						pageNo++;
						requestPage();
					}else if(firstPageInfo.lineApplyStatus == 2){
						ptrFrame.refreshComplete();
						loadMoreContainer.loadMoreFinish(publishLines == null || publishLines.size() <= 0, pageNo < maxPage);
					}else if(firstPageInfo.lineApplyStatus == 1){
						ptrFrame.refreshComplete();
						loadMoreContainer.loadMoreFinish(publishLines == null || publishLines.size() <= 0, pageNo < maxPage);
					}
				}
			}
		});
		ptrFrame.addPtrUIHandler(new PtrUIHandler() {
			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame) {
				// The list is redrawn once the refresh animation finishes, not only when rows
				// arrive.
				routeAdapter.notifyDataSetChanged();
			}
			@Override
			public void onUIReset(PtrFrameLayout frame) {
			}
			@Override
			public void onUIRefreshPrepare(PtrFrameLayout frame) {
			}
			@Override
			public void onUIRefreshBegin(PtrFrameLayout frame) {
			}
			@Override
			public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
			}
		});
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// refreshAuthUi runs first so the banner matches appStatus, and the mode branches below
		// may then overwrite the banner and title.
		refreshAuthUi();
		if(firstPageInfo != null){
			// The list is emptied before any request so rows from an earlier view or mode never
			// show under the new title.
			publishLines.clear();
			routeAdapter.notifyDataSetChanged();
			// With no application, or status 4, page 1 of the waiting lines is requested. Status 2
			// and status 1 both request the applied journey and show the share button, and differ
			// only in the title.
			if(firstPageInfo.lineApplyExist == 0){
				pageNo = 1;
				lineListPresenter.fetchWaitLines(1, pageSize,sortType);
				titleTv.setText("待接单路线");
			}else if(firstPageInfo.lineApplyStatus == 4){
				titleTv.setText("待接单路线");
				pageNo = 1;
				lineListPresenter.fetchWaitLines(1, pageSize,sortType);
			}else if (firstPageInfo.lineApplyStatus == 2) {
				titleTv.setText("我的行程");
				authPresenter.requestApplyJourInfo();
				noAuthRl.setVisibility(View.VISIBLE);
				authRl.setVisibility(View.GONE);
				authTv.setText("分享给朋友");
				driverStatusIv.setBackgroundResource(R.drawable.near_route_driver_auth_bg);
				authTv.setEnabled(true);
			} else if (firstPageInfo.lineApplyStatus == 1) {
				authPresenter.requestApplyJourInfo();
				noAuthRl.setVisibility(View.VISIBLE);
				authRl.setVisibility(View.GONE);
				authTv.setText("分享给朋友");
				driverStatusIv.setBackgroundResource(R.drawable.near_route_driver_auth_bg);
				authTv.setEnabled(true);
				titleTv.setText("待接单路线");
			} 
		}
	}
	private void reloadLines(){
		// Used by the sort buttons. In list mode it restarts from page 1 with the current
		// sortType. In the applied modes the list holds a single journey, so it only closes the
		// refresh and load-more indicators.
		if(firstPageInfo != null){
			if(firstPageInfo.lineApplyExist == 0 || firstPageInfo.lineApplyStatus == 4){
				pageNo = 1;
				requestPage();
			}else if (firstPageInfo.lineApplyStatus == 2) {
				ptrFrame.refreshComplete();
				loadMoreContainer.loadMoreFinish(publishLines == null || publishLines.size() <= 0, pageNo < maxPage);
			} else if (firstPageInfo.lineApplyStatus == 1) {
				ptrFrame.refreshComplete();
				loadMoreContainer.loadMoreFinish(publishLines == null || publishLines.size() <= 0, pageNo < maxPage);
			}
		}
	}
	
	
	public void onEventMainThread(CodeEvent event) {
		// Value 0 marks the local model as applied and pending (exist 1, status 1), switches to
		// the journey view and requests that journey. Value 1 marks no application and reloads
		// page 1. Other values and a null event change nothing.
		if(event != null){
			if(event.value == 0){
				if(firstPageInfo != null){
					// Updating firstPageInfo here keeps later refresh, load-more and sort actions
					// in step with the new mode.
					firstPageInfo.lineApplyExist = 1;
					firstPageInfo.lineApplyStatus = 1;
				}
				noAuthRl.setVisibility(View.VISIBLE);
				authRl.setVisibility(View.GONE);
				authTv.setText("分享给朋友");
				driverStatusIv.setBackgroundResource(R.drawable.near_route_driver_auth_bg);
				authTv.setEnabled(true);
				titleTv.setText("待匹配行程");
				publishLines.clear();
				routeAdapter.notifyDataSetChanged();
				authPresenter.requestApplyJourInfo();
			}else if (event.value == 1) {
				if(firstPageInfo != null){
					firstPageInfo.lineApplyExist = 0;
				}
				noAuthRl.setVisibility(View.GONE);
				authRl.setVisibility(View.VISIBLE);
				authTv.setText("分享给朋友");
				driverStatusIv.setBackgroundResource(R.drawable.near_route_driver_auth_bg);
				authTv.setEnabled(true);
				titleTv.setText("附近行程");
				publishLines.clear();
				routeAdapter.notifyDataSetChanged();
				pageNo = 1;
				lineListPresenter.fetchWaitLines(1, pageSize,sortType);
			}
		}
	}
	
	public void onEventMainThread(PositionEvent event) {
		// Only value 1 re-fetches the driver; DriverInfoHandler then stores the new appStatus and
		// redraws the banner.
		if(event != null){
			if(event.value == 1){
				driverPresenter.fetchDriver(app.getLoginModel().driver.userId);
			}
		}
	}

	private void refreshAuthUi(){
		// Also re-reads app from BaseApplication, because the handlers and onActivityCreated call
		// this method and then read the login model through app. Values outside 0 to 4 leave the
		// views unchanged.
		app = BaseApplication.getInstance();
		if(app.getLoginModel().driver.appStatus == 0) {//尚未申请
			noAuthRl.setVisibility(View.VISIBLE);
			authRl.setVisibility(View.GONE);
			driverStatusIv.setBackgroundResource(R.drawable.near_route_driver_reg_bg);
			authTv.setText("立即认证，开始赚钱");
			authTv.setEnabled(true);
		} else if (app.getLoginModel().driver.appStatus == 1) {// 认证中
			noAuthRl.setVisibility(View.VISIBLE);
			authRl.setVisibility(View.GONE);
			driverStatusIv.setBackgroundResource(R.drawable.near_route_driver_reg_bg);
			authTv.setText("认证中，请耐心等待");
			authTv.setEnabled(false);
		} else if (app.getLoginModel().driver.appStatus == 2) {// 通过认证
			noAuthRl.setVisibility(View.GONE);
			authRl.setVisibility(View.VISIBLE);
			driverStatusIv.setBackgroundResource(R.drawable.near_route_driver_reg_bg);
			authTv.setText("已认证");
			authTv.setEnabled(true);
		} else if (app.getLoginModel().driver.appStatus == 3) {// 认证失败
			noAuthRl.setVisibility(View.VISIBLE);
			authRl.setVisibility(View.GONE);
			driverStatusIv.setBackgroundResource(R.drawable.near_route_driver_reg_bg);
			authTv.setText("认证失败，请重新申请");
			authTv.setEnabled(true);
		}else if(app.getLoginModel().driver.appStatus == 4){
			noAuthRl.setVisibility(View.VISIBLE);
			authRl.setVisibility(View.GONE);
			driverStatusIv.setBackgroundResource(R.drawable.near_route_driver_reg_bg);

			authTv.setVisibility(View.GONE);
			authTv.setEnabled(false);

			noRouteLayout.setVisibility(View.VISIBLE);
			ptrFrame.setVisibility(View.GONE);
		}
	}
	
	private void requestPage(){
		// Uses the current shared pageNo, pageSize and sortType, so callers set pageNo before
		// calling.
		lineListPresenter.fetchWaitLines(pageNo,pageSize,sortType);
	}
	
	/**
	 * Holds the fragment through a WeakReference so a late reply does not keep it in memory; if it
	 * is already gone, the message is dropped. Success is code 101 with a WaitLinesModel under
	 * "data".
	 */
	static class WaitLinesHandler<T extends BaseFragment> extends Handler {
		protected WeakReference<T> fragmentRef;
		public WaitLinesHandler(T fragment) {
				fragmentRef = new WeakReference<T>(fragment);
		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			T fragment = (T) fragmentRef.get();
			if (fragment == null) {
				return;
			}
			fragment.hideLoadingDialog();
			if(msg.what == 101){
				Bundle paramBundle = msg.getData();
				WaitLinesModel responseModel = (WaitLinesModel)paramBundle.get("data");
				if(responseModel != null){
					// A missing model, an empty data list and a failed request all reach
					// onLinesLoaded with null, so the indicators close and the page number is
					// rolled back in every case.
					if(responseModel.data != null && responseModel.data.size() > 0)
					{
						onLinesLoaded((NearRouteFragment)fragment, responseModel.data);
					}else{
						onLinesLoaded((NearRouteFragment)fragment, null);
					}
				}else{
					onLinesLoaded((NearRouteFragment)fragment, null);
				}
			}else{
				onLinesLoaded((NearRouteFragment)fragment, null);
				fragment.hideLoadingDialog();
				Bundle bundle =  msg.getData();
				// On failure the server text under "ERRORMSG" is shown through showLoadingDialog
				// with true as its second argument.
				String errorMsg = bundle.getString("ERRORMSG");
				fragment.showLoadingDialog(errorMsg, true);
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Merges one page into the shared list. Page 1 with 5 rows clears the list and adds 5. Page 2
	 * with 3 rows appends them, giving 8. An empty page 3 keeps the 8 rows and lowers pageNo to 2.
	 * An empty page 1 clears the list and shows the empty view.
	 */
	static void onLinesLoaded(NearRouteFragment entity, List<PublishLineModel> publishLines){
		entity.loadMoreContainer.loadMoreFinish(publishLines == null || publishLines.size() <= 0, entity.pageNo < entity.maxPage);
		if (publishLines == null || publishLines.isEmpty()) {//为空或者长度为0
			if (entity.pageNo == 1) {
				entity.publishLines.clear();
				entity.routeAdapter.notifyDataSetChanged();
			}
			// The empty view is shown only when nothing at all is listed, not when a later page
			// alone comes back empty.
			if (entity.publishLines.isEmpty()) {
				entity.emptyLayout.showEmpty();
			}
			if (entity.pageNo > 1) {//超过最大页数
				entity.pageNo--;
			}
		} else {
			if (entity.pageNo == 1) {
				entity.publishLines.clear();
			}
			entity.publishLines.addAll(publishLines);
			entity.routeAdapter.notifyDataSetChanged();
		}
		// Reached on every path, so the pull-to-refresh header always closes after a list reply.
		entity.ptrFrame.refreshComplete();
	}

	@Override
	public void onClick(View v) {
		// sort_price_ll sets sortType 2 and sort_dis_ll sets 1. INVISIBLE keeps the other
		// indicator's space so the sort bar does not shift, then reloadLines applies the new
		// order.
		switch (v.getId()) {
		case R.id.sort_price_ll:
			sortType = 2;
			disSortView.setVisibility(View.INVISIBLE);
			priceSortView.setVisibility(View.VISIBLE);
			reloadLines();
			break;
		case R.id.sort_dis_ll:
			sortType = 1;
			disSortView.setVisibility(View.VISIBLE);
			priceSortView.setVisibility(View.INVISIBLE);
			reloadLines();
			break;
		}
	}
	
	/**
	 * Horizontal drags do not start a pull, the loading state lasts at least 1000 ms, the header
	 * stays visible while refreshing, and the load-more container uses its default footer.
	 */
	public void setupPtr(PtrClassicFrameLayout ptrClassicFrameLayout, LoadMoreListViewContainer loadMoreListViewContainer){
		ptrClassicFrameLayout.disableWhenHorizontalMove(true);
		ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrClassicFrameLayout.setLoadingMinTime(1000);

		ptrClassicFrameLayout.setKeepHeaderWhenRefresh(true);

		ptrClassicFrameLayout.setPullToRefresh(true);

		loadMoreListViewContainer.useDefaultHeader();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be non-null and carry "pageModel". The hasSubscriber check keeps the
		// fragment from registering twice, and onDestroy unregisters it under the same check.
		firstPageInfo = (FristPageModel)getArguments().getSerializable("pageModel");
		if (!EventBusHelper.getInstance().hasSubscriber(this)) {
			EventBusHelper.getInstance().register(this);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view re-creation, so initViews and its listeners run only on the
		// first inflation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_naer_route, null);
			initViews();
		} else {
			// A reused root may still be attached to its previous container, and Android refuses
			// to add a view that already has a parent, so it is detached first.
			if (rootView.getParent() != null) {
				ViewGroup viewGroup = (ViewGroup) rootView.getParent();
				viewGroup.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBusHelper.getInstance().hasSubscriber(this)) {
			EventBusHelper.getInstance().unregister(this);
		}
	}

	/**
	 * A changed, non-empty driver address reloads page 1 so the lines match the new location,
	 * unless an applied journey (status 1 or 2) is shown. The first resume only records the address.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// reload the first page when the driver's address has changed
		if (StringUtils.isNotEmpty(lastAddress) && StringUtils.isNotEmpty(app.getLoginModel().driver.address)
				&& !lastAddress.equals(app.getLoginModel().driver.address)
				&& (firstPageInfo == null || firstPageInfo.lineApplyExist == 0
						|| (firstPageInfo.lineApplyStatus != 1 && firstPageInfo.lineApplyStatus != 2))) {
			pageNo = 1;
			lineListPresenter.fetchWaitLines(1, pageSize,sortType);
		}
		// Recorded after the check so the next resume compares against this visit. For example,
		// address A then B triggers a reload, and a second B does not.
		lastAddress = app.getLoginModel().driver.address;
	}
	
	/**
	 * On success with a non-null journey, replaces the whole list with one PublishLineModel copied
	 * from lineInfo and its school, flagged isApplyLine = 1. A null journey leaves the list
	 * unchanged, and failure shows the "ERRORMSG" text.
	 */
	static class ApplyJourHandler<T extends BaseFragment> extends Handler {
		protected WeakReference<T> fragmentRef;
		public ApplyJourHandler(T fragment) {
			fragmentRef = new WeakReference<T>(fragment);
		}
		@SuppressWarnings({"unchecked"})
		@Override
		public void handleMessage(Message msg) {
			T fragment = (T) fragmentRef.get();
			if (fragment == null) {
				return;
			}
			fragment.hideLoadingDialog();
			if (msg.what == 101) {
				Bundle paramBundle = msg.getData();
				ApplyJourInfoModel jourModel = (ApplyJourInfoModel)paramBundle.getSerializable("data");
				if(jourModel != null){
					NearRouteFragment innerFragment = (NearRouteFragment)fragment;
					innerFragment.publishLines.clear();
					PublishLineModel line = new PublishLineModel();
					line.lineId =jourModel.lineInfo.lineId;
					line.beginYm = jourModel.lineInfo.beginYm;
					line.joinTimes = jourModel.lineInfo.joinTimes;
					line.leaveTimes = jourModel.lineInfo.leaveTimes;
					line.stopUsers = jourModel.lineInfo.stopUsers;
					line.predictAmt = jourModel.lineInfo.predictAmt;
					line.schoolAddrX = jourModel.lineInfo.school.addrX;
					line.schoolAddrY = jourModel.lineInfo.school.addrY;
					line.schoolName = jourModel.lineInfo.school.schoolName;
					line.jourTipAmt = jourModel.lineInfo.jourTipAmt;
					line.jourDrPrice = jourModel.lineInfo.jourDrPrice;
					line.pickupMode = jourModel.lineInfo.pickupMode;
					line.pickupModeDesc = jourModel.lineInfo.pickupModeDesc;
					line.isApplyLine = 1;
					innerFragment.publishLines.add(line);
					innerFragment.routeAdapter.notifyDataSetChanged();
				}
			}else{
				fragment.hideLoadingDialog();
				Bundle bundle =  msg.getData();
				String errorMsg = bundle.getString("ERRORMSG");
				fragment.showLoadingDialog(errorMsg, true);
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Writes the fetched appStatus into the shared login model, so the row-tap gate and
	 * refreshAuthUi both see the new value, then redraws the banner.
	 */
	static class DriverInfoHandler<T extends BaseFragment> extends Handler {
		protected WeakReference<T> fragmentRef;
		public DriverInfoHandler(T fragment) {
			fragmentRef = new WeakReference<T>(fragment);
		}
		@SuppressWarnings({"unchecked"})
		@Override
		public void handleMessage(Message msg) {
			T fragment = (T) fragmentRef.get();
			if (fragment == null) {
				return;
			}
			fragment.hideLoadingDialog();
			if(msg.what == 101){
				Bundle paramBundle = msg.getData();
				DriverModel driverModel = (DriverModel)paramBundle.get("data");
				if(driverModel != null){
					fragment.app.getLoginModel().driver.appStatus = driverModel.appStatus;
					NearRouteFragment nearFragment = (NearRouteFragment)fragment;
					nearFragment.refreshAuthUi();
				}
			}else{
				fragment.hideLoadingDialog();
				Bundle bundle =  msg.getData();
				String errorMsg = bundle.getString("ERRORMSG");
				fragment.showLoadingDialog(errorMsg, true);
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * openFlag "0" shows the city dialog, and "1" opens DriverAuthActivity. Other flags and any
	 * non-101 message do nothing, and unlike the other handlers it does not hide the loading
	 * dialog.
	 */
	static class OpenCityHandler extends Handler {
		private WeakReference<NearRouteFragment> fragmentRef;
		public OpenCityHandler(NearRouteFragment fragment) {
			fragmentRef = new WeakReference<NearRouteFragment>(fragment);
		}
		@SuppressWarnings({"unchecked"})
		@Override
		public void handleMessage(Message msg) {
			NearRouteFragment fragment = (NearRouteFragment) fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if(msg.what == 101){
				Bundle paramBundle = msg.getData();
				OpenCityModel openCityModel = (OpenCityModel)paramBundle.get("data");
				if("0".equals(openCityModel.openFlag)){
					showOpenCityDialog(fragment);
				}else if("1".equals(openCityModel.openFlag)){
					Intent intent = new Intent(fragment.getActivity(), DriverAuthActivity.class);
					fragment.startActivity(intent);
				}
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Shows a PrivacyDialog whose callback is built with this fragment.
	 */
	static void showOpenCityDialog(NearRouteFragment fragment){
		PrivacyDialog dialog = new PrivacyDialog(fragment.getActivity(),new NearRouteDialogCallback(fragment));
		dialog.show();
	}
}
