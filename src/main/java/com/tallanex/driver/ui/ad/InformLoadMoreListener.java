/*
 * Asks InformActivity's request for the next page of notices when the load-more container reaches
 * the end; the reply reaches refreshList.
 */
package com.tallanex.driver.ui.ad;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

class InformLoadMoreListener implements LoadMoreHandler {
	final InformActivity activity;

	InformLoadMoreListener(InformActivity act) {
		this.activity = act;
	}

	@Override
	public void onLoadMore(LoadMoreContainer container) {

		// Raised before the request; refreshList lowers it again if that page comes back empty.
		activity.page++;
		activity.request.requestNotices(activity.page, activity.pageSize, activity.noticeType);
	}
}
