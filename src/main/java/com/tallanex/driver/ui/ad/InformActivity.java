/*
 * Shows a paged list of notices of one type, chosen by the launching Intent, and loads more as the
 * user scrolls. onCreate picks the title and adapter from noticeType, attaches InformHandler to
 * the request and InformLoadMoreListener to the container, then requests page 1. The listener
 * raises page and requests the next page; each reply reaches refreshList, which replaces rows on
 * page 1, appends later pages, and on an empty or failed reply shows the empty view and steps page
 * back. page, pageSize, noticeType, request and notices are package fields shared by these
 * classes.
 */
package com.tallanex.driver.ui.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.ad.NoticeAdapter;
import com.tallanex.driver.adapter.ad.RouteNoticeAdapter;
import com.tallanex.driver.api.BaseListRequest;
import com.tallanex.driver.model.BaseListModel;
import com.tallanex.driver.model.NoticeModel;

import in.srain.cube.views.loadmore.EmptyLayout;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InformActivity extends BaseActivity {

	@BindView(R.id.title_tv)
	TextView titleTv;
	@BindView(R.id.activity_listview)
	ListView activityLv;
	@BindView(R.id.load_more_list_view_container)
	LoadMoreListViewContainer loadMoreListViewContainer;
	/**
	 * Shown by refreshList when a load brings no rows and the list is still empty.
	 */
	private EmptyLayout emptyLayout;

	private Unbinder unbinder;
	private String title = "系统通知";

	BaseListRequest request;
	List<NoticeModel> notices = new ArrayList<NoticeModel>();
	private NoticeAdapter noticeAdapter;
	private RouteNoticeAdapter assistantAdapter;

	/**
	 * 1-based number of the last requested page. Example: pages 1 and 2 loaded, a scroll sets it
	 * to 3, an empty reply returns it to 2, so the next scroll asks for page 3 again.
	 */
	int page = 1;
	int pageSize = 10;
	int noticeType = 4; // 消息类型 2-小伴助手 3-行程助手 4-系统消息 5-精彩活动
	/**
	 * Starts at Integer.MAX_VALUE and is never lowered here; paging ends at the first empty page instead.
	 */
	private int totalPage = Integer.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_inform);
		unbinder = ButterKnife.bind(this);
		// Falls back to 4 when the extra is missing; values outside 2 to 5 keep the field's
		// initial title.
		noticeType = getIntent().getIntExtra("noticeType", 4);

		switch (noticeType) {
		case 2:
			title = "小伴助手";
			break;
		case 3:
			title = "行程助手";
			break;
		case 4:
			title = "系统消息";
			break;
		case 5:
			title = "精彩活动";
			break;
		}
		titleTv.setText(title);
		request = new BaseListRequest();
		request.setHandler(new InformHandler<InformActivity>(this));
		BaseAdapter adapter = null;
		// Type 2 uses RouteNoticeAdapter, others NoticeAdapter, both over the same notices list;
		// refreshList picks the adapter by the same test, so the two choices must stay in step.
		if (noticeType == 2) {
			assistantAdapter = new RouteNoticeAdapter(InformActivity.this, notices);
			adapter = assistantAdapter;
		} else {
			noticeAdapter = new NoticeAdapter(InformActivity.this, notices);
			adapter = noticeAdapter;
		}
		activityLv.setAdapter(adapter);
		loadMoreListViewContainer.useDefaultHeader();
		loadMoreListViewContainer.setLoadMoreHandler(new InformLoadMoreListener(InformActivity.this));
		emptyLayout = new EmptyLayout(this, activityLv);
		// The reply arrives through InformHandler and is passed on to refreshList.
		request.requestNotices(page, pageSize, noticeType);
	}

	public static void launch(Context context, int noticeType) {

		Intent it = new Intent(context, InformActivity.class);
		it.putExtra("noticeType", noticeType);
		context.startActivity(it);
	}

	/**
	 * Weakly holds the activity so a late reply does not keep a destroyed screen alive; it is
	 * dropped when the reference is cleared.
	 */
	static class InformHandler<T extends BaseActivity> extends Handler {

		protected WeakReference<T> activityRef;

		public InformHandler(T activity) {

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
			// A non-101 code, a null model or an empty message list all reach refreshList with
			// null, so the load-more footer is closed and the page is rolled back.
			if (msg.what == 101) {
				Bundle b = msg.getData();
				BaseListModel userModel = (BaseListModel) b.get("data");
				if (userModel != null) {
					List<NoticeModel> noticeList = userModel.messageList;
					if (noticeList != null && noticeList.size() > 0) {
						refreshList((InformActivity) activity, userModel.messageList);
					} else {
						refreshList((InformActivity) activity, null);
					}
				} else {
					refreshList((InformActivity) activity, null);
				}
			} else {
				refreshList((InformActivity) activity, null);
				((BaseActivity) activity).hideLoadingDialog();
				Bundle b = msg.getData();
				((BaseActivity) activity).showLoadingDialog(b.getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Applies one page of results to the list, the page counter and the load-more container, and
	 * is the only place the rows change.
	 */
	static void refreshList(InformActivity activity, List<NoticeModel> list) {

		// Reports an empty result when the list is null or empty, and more pages while the last
		// request returned rows.
		activity.loadMoreListViewContainer.loadMoreFinish(list == null || list.size() <= 0, list != null && !list.isEmpty());

		if (list == null || list.isEmpty()) {
			if (activity.notices.isEmpty()) {
				activity.emptyLayout.showEmpty();
			}

			// Stepping back only above page 1 keeps page at 1 or more.
			if (activity.page > 1) {
				activity.page--;
			}
			return;
		}

		// Page 1 replaces the rows and later pages append. Example: page 1 gives 10 rows, so
		// notices holds 10; page 2 gives 4 more, giving 14.
		if (activity.page == 1) {
			activity.notices.clear();
		}

		activity.notices.addAll(list);
		BaseAdapter adapter = (activity.noticeType == 2 ? activity.assistantAdapter : activity.noticeAdapter);
		adapter.notifyDataSetChanged();
	}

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
