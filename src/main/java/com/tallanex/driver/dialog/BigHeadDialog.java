/*
 * Displays the logged-in account's parent profile photo enlarged in a centered dialog, which
 * appears as soon as the object is constructed. The class offers no method to show or close it
 * later, so the user closes it by tapping outside or with the back key. The context must be an
 * Activity, because it is cast to read the display size.
 */
package com.tallanex.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import shared.ui.view.util.DialogUtils;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.util.ImageLoader2;

public class BigHeadDialog {
    private Dialog dialog;
    private Context context;

    public BigHeadDialog(Context context) {
        this.context = context;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialog);
        }
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        View view =  DialogUtils.inflate(R.layout.layout_info_head, null);
        ImageView headImg = (ImageView) view.findViewById(R.id.head_img);
        RelativeLayout headLayout = (RelativeLayout) view.findViewById(R.id.big_head_layout);
        // A transparent layout background leaves the image as the only visible content.
        headLayout.setBackgroundColor(Color.TRANSPARENT);
        // Both the login model and its parentModel are checked; if either is null, the image view
        // keeps whatever the layout gives it.
        if (BaseApplication.getInstance().getLoginModel() != null
                && BaseApplication.getInstance().getLoginModel().parentModel != null) {
            ImageLoader2.displayImage(BaseApplication.getInstance().getLoginModel().parentModel.photo, headImg);
        }
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 80% of the width and 50% of the height, truncated: a 1080x1920 display gives 864x960.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = (int) (d.getHeight() * 0.5);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
