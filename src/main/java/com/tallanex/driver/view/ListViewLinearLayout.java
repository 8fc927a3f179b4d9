package com.tallanex.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that holds list rows added one by one with addView, for short lists
 * inside a ScrollView.
 */
public class ListViewLinearLayout extends LinearLayout {

    public ListViewLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ListViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ListViewLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }
}
