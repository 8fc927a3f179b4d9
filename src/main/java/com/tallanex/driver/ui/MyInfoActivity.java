/*
 * Shows the logged-in driver's profile: avatar, verification status, real name, masked phone and
 * car details. The views are bound by ButterKnife, and the data is read once from the app's login
 * model in onCreate, so changes while the screen is open are not shown. The binding is released in
 * onDestroy.
 */
package com.tallanex.driver.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.model.route.DriverModel;
import com.tallanex.driver.util.ImageLoader2;
import support.StringUtils;

public class MyInfoActivity extends BaseActivity {

    @BindView(R.id.info_head_img)
    ImageView headIv;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.realname_status_tv)
    TextView realnameStatusTv;
    @BindView(R.id.head_status_tv)
    TextView headStatusTv;
    @BindView(R.id.info_real_name_tv)
    TextView realnameTv;
    @BindView(R.id.driver_status_tv)
    TextView driverStatusTv;
    @BindView(R.id.info_phone_tv)
    TextView phoneTv;
    @BindView(R.id.car_num_tv)
    TextView carNumTv;
    @BindView(R.id.car_model_tv)
    TextView carModelTv;
    @BindView(R.id.car_color_tv)
    TextView carColorTv;

    /**
     * Holds the ButterKnife binding so onDestroy can release it.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_info);
        unbinder = ButterKnife.bind(this);
        titleTv.setText(getString(R.string.myinfo_activity));
        // Needs a login model with a driver already held by the app; it is read once here.
        DriverModel driverModel = app.getLoginModel().driver;
        // appStatus 0, 3 and 4 show the unverified text with icons cleared, 1 shows in progress,
        // and 2 shows verified and keeps the layout's icon. Any other value leaves the text from
        // the layout.
        switch (driverModel.appStatus) {
            case 0:
            case 3:
            case 4:
                headStatusTv.setText("未认证");
                headStatusTv.setCompoundDrawables(null, null, null, null);
                break;
            case 1://认证中
                headStatusTv.setText("认证中");
                headStatusTv.setCompoundDrawables(null, null, null, null);
                break;
            case 2://已认证
                headStatusTv.setText("已认证");
                break;
        }

        realnameTv.setText(StringUtils.isEmpty(driverModel.realName) ? "" : driverModel.realName);
        if (StringUtils.isNotEmpty(driverModel.phoneNum)) {
            // Replaces characters 3 through 6 with stars: 13812345678 becomes 138****5678. The
            // loop expects at least seven characters.
            char[] chars = driverModel.phoneNum.toCharArray();
            for (int i = 3; i < 7; i++) {
                chars[i] = '*';
            }
            phoneTv.setText(new String(chars));
        }
        // Empty or missing car fields show as blank instead of "null".
        carNumTv.setText(StringUtils.isEmpty(driverModel.carNum) ? "" : driverModel.carNum);
        carModelTv.setText(StringUtils.isEmpty(driverModel.carModel) ? "" : driverModel.carModel);
        carColorTv.setText(StringUtils.isEmpty(driverModel.carColor) ? "" : driverModel.carColor);
        //显示司机头像
        if (StringUtils.isNotEmpty(driverModel.userImgUrl)) {
            // The avatar is loaded only when a URL is present; otherwise the layout's default
            // image stays.
            ImageLoader2.displayImage(driverModel.userImgUrl, headIv);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because bind may not have run if onCreate failed early.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, "我的信息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "我的信息");
    }
}
