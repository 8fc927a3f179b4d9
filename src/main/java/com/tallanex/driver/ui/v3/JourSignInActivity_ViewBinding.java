/*
 * Looks up the title text, web view and back image inside the source view, stores them in the
 * activity's fields and makes a click on the back image finish the activity. unbind clears those
 * fields and the listener, and may run only once.
 */
package com.tallanex.driver.ui.v3;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

public class JourSignInActivity_ViewBinding implements Unbinder {
  private JourSignInActivity target;

  private View backImgView;

  public JourSignInActivity_ViewBinding(final JourSignInActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    // The description names both the field and the click method so a missing view reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.title_back_img, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.title_back_img, "field 'backIv'", ImageView.class);
    backImgView = view;
    // ButterKnife's debouncing listener drops repeated clicks that come before the current click
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // the back button closes the screen
        if (v.getId() == R.id.title_back_img) {
          target.finish();
        }
      }
    });
  }

  @Override
  public void unbind() {
    JourSignInActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.mWebView = null;
    target.backIv = null;

    // Detaching the listener drops its reference to the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
