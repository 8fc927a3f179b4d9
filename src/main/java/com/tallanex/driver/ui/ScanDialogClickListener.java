package com.tallanex.driver.ui;

import android.content.DialogInterface;

class ScanDialogClickListener
  implements android.content.DialogInterface.OnClickListener {

  final ScanActivity activity;

  ScanDialogClickListener(ScanActivity scanactivity) {
    activity = scanactivity;
  }

  @Override
  public void onClick(DialogInterface dialoginterface, int i) {
    activity.finish();
  }

}
