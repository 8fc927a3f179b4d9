/*
 * Two-button dialog callback for GreetActivity: confirming closes the activity, and cancelling
 * leaves it open and does nothing.
 */
package com.tallanex.driver.ui;

import com.tallanex.driver.dialog.TwoButtonDialog;

class GreetDialogListener
  implements TwoButtonDialog.ButtonCallback {

  final GreetActivity activity;

  GreetDialogListener(GreetActivity greetactivity) {
    activity = greetactivity;
  }

  @Override
  public void onConfirm() {
    activity.finish();
  }

  @Override
  public void cancel() {
  }
}
