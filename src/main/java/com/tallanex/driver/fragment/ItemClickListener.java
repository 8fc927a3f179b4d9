/*
 * Forwards each row click in MeFragment's menu list to MeFragment.startAction with the clicked
 * position, which picks the intent action to launch.
 */
package com.tallanex.driver.fragment;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final MeFragment fragment;

    ItemClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MeFragment.startAction(fragment, i);
    }
}
