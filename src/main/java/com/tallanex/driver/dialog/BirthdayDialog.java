/*
 * Shows a date picker dialog and reports the picked date as a string. The constructor inflates the
 * layout and builds a WheelPickerView over its wheel container. It seeds the picker with today's
 * date from Calendar, then creates and shows the dialog at once and stretches it to the full
 * display width. Tapping the confirm text reads the picker's date, hands it to the
 * DateSelectListener and dismisses; show() only re-displays the same dialog. The context must be
 * an Activity, since it is cast for the picker helper and for the display.
 */
package com.tallanex.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.wheelview.WheelPickerHelper;
import com.tallanex.driver.wheelview.WheelPickerView;

import shared.ui.view.util.DialogUtils;

import java.util.Calendar;

public class BirthdayDialog {

    /**
     * Assigned in the constructor before the dialog is shown, so it is set whenever the confirm
     * click handler reads it.
     */
    WheelPickerView picker;
    public interface DateSelectListener {
        void onDateSelected(String date);
    }
    private Dialog dialog ;

    public BirthdayDialog(Context context, DateSelectListener listener) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January arrives as 0; it is passed to initDatePicker
        // unchanged.
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        View birthdayDialog = LayoutInflater.from(context).inflate(R.layout.layout_birthday_layout, null);
        TextView tv = birthdayDialog.findViewById(R.id.birthday_sure_tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = picker.getDate();
                listener.onDateSelected(date);
                dialog.dismiss();
            }
        });
        LinearLayout wheelLayout = birthdayDialog.findViewById(R.id.timePicker1);
        WheelPickerHelper helper = new WheelPickerHelper((Activity)context);
        picker = new WheelPickerView(wheelLayout);
        picker.screenHeight = helper.getScreenHeight();
        picker.initDatePicker(currentYear,currentMonth,currentDay);
        // 显示自定义的弹出框
        dialog = new Dialog(context,R.style.CustomDialog);
        dialog.setContentView(birthdayDialog);
        Window dialogWindow = DialogUtils.setupWindow(dialog,80,R.style.mystyle);
        // The dialog appears during construction, so callers see it without calling show().
        dialog.show();
        Display display =((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Width is applied after show() and set to the whole display width in pixels, e.g. 1080 on
        // a 1080-pixel-wide screen.
        p.width =  display.getWidth();
        dialogWindow.setAttributes(p);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
