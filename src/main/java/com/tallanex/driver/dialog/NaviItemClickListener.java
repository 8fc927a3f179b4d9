/*
 * Row-tap handler for NaviListDialog: it closes the dialog, then passes the tapped position, an
 * index into the dialog's item list, to OnNaviItemSelectedListener.
 */
package com.tallanex.driver.dialog;

import android.view.View;
import android.widget.AdapterView;

class NaviItemClickListener implements AdapterView.OnItemClickListener {

    NaviListDialog dialog;

    NaviItemClickListener(NaviListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        dialog.listener.onItemSelected(position);
    }
}
