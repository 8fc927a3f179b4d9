/*
 * Opens SelectMemberActivity when a schedule list row is tapped, passing the group id and the
 * tapped row position as tag.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ScheduleItemClickListener
  implements android.widget.AdapterView.OnItemClickListener {

  final ScheduleActivity activity;

  ScheduleItemClickListener(ScheduleActivity scheduleactivity) {
    activity = scheduleactivity;
  }

  @Override
  public void onItemClick(AdapterView adapterview, View view, int i, long l) {
    Intent intent = new Intent(activity, SelectMemberActivity.class);
    // groupId is a static field, so this is whatever value ScheduleActivity last set, not a value
    // tied to this listener's activity instance.
    intent.putExtra("groupid", ScheduleActivity.groupId);
    intent.putExtra("tag", i);
    activity.startActivity(intent);
  }
}
