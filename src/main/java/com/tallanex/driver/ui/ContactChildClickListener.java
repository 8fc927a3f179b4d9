/*
 * Opens InfoActivity for the contact whose row was tapped in the activity's expandable contact
 * list, passing that contact's uid as the check_uid extra.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.ContactChildModel;

class ContactChildClickListener implements ExpandableListView.OnChildClickListener {
	final ContactActivity activity;

	ContactChildClickListener(ContactActivity contactActivity) {
		activity = contactActivity;
	}

	@Override
	public boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l) {
		// The adapter must have stored a ContactChildModel on the row view under this layout id as
		// key. The group and child positions are not used.
		ContactChildModel model = (ContactChildModel) view.getTag(R.layout.layout_blaklist_item);
		Intent intent = new Intent(activity, InfoActivity.class);
		intent.putExtra("check_uid", model.uid);
		activity.startActivity(intent);
		// Returning true marks the click as handled.
		return true;
	}
}
