/*
 * Enforces GreetActivity's maxLength on the greeting text. Over-long text is truncated to the
 * limit, and a toast built from the greet_string_length resource and the limit is shown.
 * numberText shows the current length over the limit, for example 35/60.
 */
package com.tallanex.driver.ui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.tallanex.driver.R;

class GreetTextWatcher
  implements TextWatcher {

  final GreetActivity activity;

  GreetTextWatcher(GreetActivity greetactivity) {
    activity = greetactivity;
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }

  @Override
  public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
  }

  @Override
  public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    // The check runs on every edit, so a paste that overshoots is trimmed right away.
    if (activity.contentEdit.getText().toString().length() > activity.maxLength) {
      activity.showToast(activity.getString(R.string.greet_string_length, activity.maxLength));
      Editable editable = activity.contentEdit.getText();
      if (editable.length() > activity.maxLength) {
        int selectionEnd = Selection.getSelectionEnd(editable);
        String s = editable.toString().substring(0, activity.maxLength);
        // Replacing the text re-enters this watcher with the trimmed string, and that inner call
        // updates numberText; the outer call then returns early.
        activity.contentEdit.setText(s);
        editable = activity.contentEdit.getText();
        int length = editable.length();
        // The previous cursor is kept if it still fits. With a limit of 60, a cursor at 64 becomes
        // 60, while one at 10 stays at 10.
        int selection = selectionEnd;
        if(selectionEnd > length) {
        	selection = length;
        }
        
        Selection.setSelection(editable, selection);
        return;
      }
    }
    
    activity.numberText.setText((new StringBuilder()).append(activity.contentEdit.getText().toString().length()).append("/").append(activity.maxLength).toString());
  }
}
