/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists the given strings.
 * Tapping a row closes it and passes the row index to OnNaviItemSelectedListener, while the cancel
 * button and outside taps only close it. NaviItemClickListener reads the package-visible listener
 * field. The context must be an Activity, because it is cast to read the display width.
 */
package com.tallanex.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import shared.ui.view.util.DialogUtils;

import com.tallanex.driver.R;
import com.tallanex.driver.adapter.station.NaviStationAdapter;

import java.util.List;

public class NaviListDialog {

    OnNaviItemSelectedListener listener;
    private Context context;
    private List<String> items;
    private Dialog dialog;

    public NaviListDialog(Context context, List<String> items, OnNaviItemSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialog);
        }
        View view =  DialogUtils.inflate(R.layout.layout_navi_list_dialog, null);

        // 取消按钮
        TextView cancelBtn = (TextView) view.findViewById(R.id.manage_cancel_btn);
        ListView brandLV = (ListView) view.findViewById(R.id.station_lv);
        cancelBtn.setOnClickListener(new CancelClickListener(this));

        // The adapter receives the same list, so reported positions are indexes into items.
        brandLV.setAdapter(new NaviStationAdapter(this.context, this.items));
        brandLV.setOnItemClickListener(new NaviItemClickListener(this));

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity together with full display width makes the dialog a sheet along the lower
        // edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        // Closing by an outside tap does not call the listener.
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Guarded by isShowing, so it does nothing when the dialog is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * i is the position of the chosen entry in the list given to the constructor.
     */
    public interface OnNaviItemSelectedListener {
        void onItemSelected(int i);
    }

}
