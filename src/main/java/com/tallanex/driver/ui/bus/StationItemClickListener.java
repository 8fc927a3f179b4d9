/*
 * Opens InfoActivity for the member tapped in StationDetailActivity's grid and passes that
 * member's uid as "check_uid". It reads stationDetail, which bindDetail sets before it gives the
 * grid an adapter. If the list is null or the member has no uid, nothing opens.
 */
package com.tallanex.driver.ui.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.ui.InfoActivity;

class StationItemClickListener implements AdapterView.OnItemClickListener {

    final StationDetailActivity activity;

    StationItemClickListener(StationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.stationDetail.list!=null&&activity.stationDetail.list.get(position).uid!=null){
            Intent intent = new Intent(activity, InfoActivity.class);
            intent.putExtra("check_uid", activity.stationDetail.list.get(position).uid);
            activity.startActivity(intent);
        }
    }
}
