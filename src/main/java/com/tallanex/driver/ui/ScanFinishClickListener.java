/*
 * Closes ScanActivity whenever the view this listener is attached to is clicked; the clicked view
 * itself is ignored.
 */
package com.tallanex.driver.ui;

import android.view.View;

class ScanFinishClickListener
  implements android.view.View.OnClickListener {
	
  final ScanActivity activity;

  ScanFinishClickListener(ScanActivity scanactivity) {

    activity = scanactivity;
  }

  @Override
  public void onClick(View view) {
    activity.finish();
    
  }

}
