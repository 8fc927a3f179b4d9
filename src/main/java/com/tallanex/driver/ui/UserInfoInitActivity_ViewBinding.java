/*
 * Connects UserInfoInitActivity's annotated fields and its click handler to the inflated layout,
 * and undoes that on unbind. The constructor looks up each required view in source, stores the
 * four fields, and gives the four clickable views a debouncing listener that forwards to
 * target.onClick, which dispatches by view id. unbind may run only once: it nulls the fields and
 * listeners so the activity and its views can be released.
 */
package com.tallanex.driver.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

public class UserInfoInitActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private UserInfoInitActivity target;

    /**
     * Kept only so unbind can detach their listeners.
     */
    private View headIvView;
    private View addressTvView;
    private View uploadIvView;
    private View sureBtnView;

    public UserInfoInitActivity_ViewBinding(final UserInfoInitActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source, and this description goes into
        // the error message.
        view = Utils.findRequiredView(source, R.id.head_iv, "field 'headIv' and method 'onClick'");
        target.headIv = Utils.castView(view, R.id.head_iv, "field 'headIv'", ImageView.class);
        headIvView = view;
        // The debouncing listener ignores rapid repeated clicks before forwarding to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mBackImg = Utils.findRequiredViewAsType(source, R.id.title_back_img, "field 'mBackImg'", ImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.address_tv, "field 'mAddressTv' and method 'onClick'");
        target.mAddressTv = Utils.castView(view, R.id.address_tv, "field 'mAddressTv'", TextView.class);
        addressTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // uopload_iv and parentinfo_sure_btn get only a click binding and no field.
        view = Utils.findRequiredView(source, R.id.uopload_iv, "method 'onClick'");
        uploadIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.parentinfo_sure_btn, "method 'onClick'");
        sureBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        UserInfoInitActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headIv = null;
        target.mBackImg = null;
        target.mTitleTv = null;
        target.mAddressTv = null;

        headIvView.setOnClickListener(null);
        headIvView = null;
        addressTvView.setOnClickListener(null);
        addressTvView = null;
        uploadIvView.setOnClickListener(null);
        uploadIvView = null;
        sureBtnView.setOnClickListener(null);
        sureBtnView = null;
    }
}
