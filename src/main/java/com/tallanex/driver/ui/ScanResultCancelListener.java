/*
 * Dialog button listener that closes the scan screen whichever button it is attached to; the
 * button index is ignored.
 */
package com.tallanex.driver.ui;

import android.content.DialogInterface;

class ScanResultCancelListener
  implements android.content.DialogInterface.OnClickListener {

  final ScanActivity activity;

  ScanResultCancelListener(ScanActivity scanactivity) {
    activity = scanactivity;
  }

  @Override
  public void onClick(DialogInterface dialoginterface, int i) {
    activity.finish();
  }

}
