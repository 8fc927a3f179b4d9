/*
 * Shows a six-page swipeable guide in a centered dialog that opens at a chosen page, with a
 * background picked from that page at construction. The type number decides what handleClose does:
 * it posts a JourneyEvent carrying types 0 to 3, and for type 0 it also starts MainActivity. The
 * close image is wired to GuideDialogClickListener and dismissal to GuideDialogDismissListener,
 * each given this object. handleClose is static and package-visible and takes the GuideDialog as
 * its argument. The context must be an Activity, because it is cast to read the display size.
 */
package com.tallanex.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.GuideDialogAdapter;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;

import java.util.ArrayList;
import java.util.List;

public class GuideDialog implements ViewPager.OnPageChangeListener{

    private Context context;
    private Dialog dialog;
    /**
     * Index of the first page shown, 0 to 5; it also selects the background.
     */
    private int initialPage = 0;
    /**
     * Selects the action handleClose takes; values outside 0 to 3 make it do nothing.
     */
    private int type = 0;

    public GuideDialog(Context context, int initialPage, int type) {
        this.context = context;
        this.initialPage = initialPage;
        this.type = type;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialog);
        }
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.getInstance());
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        View view =  inflater.inflate(R.layout.layout_guide_dialog, null);
        // Pages 0 and 1 share one background, 2 uses a second, and 3 to 5 a third; any other value
        // keeps the layout's own background. The background is not changed when the user swipes,
        // because onPageSelected is empty.
        switch (this.initialPage) {
            case 0:
            case 1:
                view.setBackgroundResource(R.drawable.guide_dialog_bg_one);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.guide_dialog_bg_three);
                break;
            case 3:
            case 4:
            case 5:
                view.setBackgroundResource(R.drawable.guide_dialog_bg_four);
                break;
        }
        ImageView closeImg = (ImageView) view.findViewById(R.id.dialog_close_img);
        ViewPager mPager = (ViewPager) view.findViewById(R.id.guidePager);
        // Pages are added in a fixed order, so page index n shows the (n+1)th guide image.
        List<View> pageViews = new ArrayList<View>();
        ImageView imgOne = new ImageView(context);
        imgOne.setImageResource(R.drawable.guide_dialog_img_one);
        pageViews.add(imgOne);
        ImageView imgTwo = new ImageView(context);
        imgTwo.setImageResource(R.drawable.guide_dialog_img_two);
        pageViews.add(imgTwo);
        ImageView imgThree = new ImageView(context);
        imgThree.setImageResource(R.drawable.guide_dialog_img_three);
        pageViews.add(imgThree);
        ImageView imgFour = new ImageView(context);
        imgFour.setImageResource(R.drawable.guide_dialog_img_four);
        pageViews.add(imgFour);
        ImageView imgFive = new ImageView(context);
        imgFive.setImageResource(R.drawable.guide_dialog_img_five);
        pageViews.add(imgFive);
        ImageView imgSix = new ImageView(context);
        imgSix.setImageResource(R.drawable.guide_dialog_img_six);
        pageViews.add(imgSix);
        GuideDialogAdapter adapter = new GuideDialogAdapter(pageViews);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(this);
        // Applied after the adapter is set, so the pager already has all six pages to select from.
        mPager.setCurrentItem(this.initialPage);
        closeImg.setOnClickListener(new GuideDialogClickListener(this));
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        // Outside taps do not close it, but the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        // The dismiss listener fires on every dismissal, whether from hide, the close image or the
        // back key.
        dialog.setOnDismissListener(new GuideDialogDismissListener(this));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 88% of the width and 75% of the height, truncated: a 1080x1920 display gives 950x1440.
        lp.width = (int) (d.getWidth() * 0.88);
        lp.height = (int) (d.getHeight() * 0.75);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Dismissing here also triggers the dismiss listener set in the constructor.
     */
    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Type 0 posts JourneyEvent(0) and then opens MainActivity; types 1 to 3 post only the
     * matching event; any other type does nothing.
     */
    static void handleClose(GuideDialog guideDialog) {
        switch (guideDialog.type) {
            case 0:
                EventBusHelper.getInstance()
                        .post(new JourneyEvent(0));
                // The stored context is an Activity (the constructor casts it), so starting an
                // activity from it needs no new-task flag.
                Intent intent = new Intent(guideDialog.context, MainActivity.class);
                guideDialog.context.startActivity(intent);
                break;
            case 1:
                EventBusHelper.getInstance()
                        .post(new JourneyEvent(1));
                break;
            case 2:
                EventBusHelper.getInstance()
                        .post(new JourneyEvent(2));
                break;
            case 3:
                EventBusHelper.getInstance()
                        .post(new JourneyEvent(3));
                break;
            default:
                break;
        }
    }
}
