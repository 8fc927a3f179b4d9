/*
 * Option click handler in SparecontactsEditActivity. The clicked view must carry two tags: a
 * TextView under the default tag and the selector layout under contact_select_layout.
 */
package com.tallanex.driver.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanex.driver.R;

class SpareContactSelectListener implements View.OnClickListener {
    final SparecontactsEditActivity contactActivity;

    SpareContactSelectListener(SparecontactsEditActivity contactActivity) {
        this.contactActivity = contactActivity;
    }

    @Override
    public void onClick(View v) {
        ((TextView) v.getTag()).setText("哥哥");      //关系设为哥哥并隐藏选择列表
        ((LinearLayout) v.getTag(R.id.contact_select_layout)).setVisibility(View.GONE);
    }
}
