/*
 * Click listener that finishes the ADActivity it was given when its view is tapped.
 */
package com.tallanex.driver.ui.ad;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final ADActivity activity;

	FinishClickListener(ADActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
	
}
