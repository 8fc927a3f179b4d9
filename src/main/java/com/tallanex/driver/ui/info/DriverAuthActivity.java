/*
 * Runs the first driver-verification screen, where the user enters personal, licence and vehicle
 * details and submits them as one JSON request. onCreate prefills the form from the logged-in
 * driver and connects a request object to an ActivityHandler. onClick opens pickers for date,
 * colour and brand, and the brand result comes back through onActivityResult. The next button
 * checks the fields in a fixed order and then posts them. The handler's reply either moves on to
 * DriverAuthTwoActivity or shows the server's error text. onResume and onPause bracket the
 * analytics page session under the same name.
 */
package com.tallanex.driver.ui.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.CarColorAdapter;
import com.tallanex.driver.api.LoginRequest;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.dialog.BirthdayDialog;
import com.tallanex.driver.model.BrandCarModel;
import com.tallanex.driver.model.route.DriverModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import shared.ui.view.util.DialogUtils;
import support.StringUtils;

public class DriverAuthActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.driver_name_tv)
    EditText nameTv;
    @BindView(R.id.driver_idcard_num_tv)
    EditText idCardNumTv;
    @BindView(R.id.driver_car_num_tv)
    EditText carNumTv;
    @BindView(R.id.driver_car_num_area_tv)
    EditText carNumAreaTv;
    @BindView(R.id.car_brand_model_tv)
    TextView carBrandModelTv;
    @BindView(R.id.car_color_tv)
    TextView carColorlTv;
    @BindView(R.id.driver_car_license_tv)
    EditText carLicenseTv;
    //初次领证日期
    @BindView(R.id.first_receive_date_tv)
    TextView firstReceiveDateTv;
    @BindView(R.id.driver_driving_license_tv)
    EditText drivingLicenseTv;
    @BindView(R.id.driver_driving_chassis_tv)
    EditText drivingChassisTv;

    private LoginRequest presenter;
    private Unbinder unbinder;
    Dialog carColorDialog;
    /**
     * Serves as both the title text and the analytics page name, so page begin and page end always
     * report the same key.
     */
    private String pageName = "接送员认证";

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a closed
     * screen in memory; messages arriving after the activity is collected are dropped.
     */
    static class ActivityHandler<T extends BaseActivity> extends Handler {
        private WeakReference<T> activityRef;

        public ActivityHandler(T activity) {
            this.activityRef = new WeakReference<T>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            T activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            // A what of 101 means success; any other code is treated as failure and must carry its
            // text under the "ERRORMSG" key in the message data.
            if (msg.what == 101) {
                // 继续身份信息
                activity.startActivity(new Intent(activity, DriverAuthTwoActivity.class));
                // Finishing here removes this form from the back stack, so pressing back on the
                // next step does not return to it.
                activity.finish();
            } else {
                //提交失败，显示错误信息
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);

            }
            super.handleMessage(msg);
        }

    }

    /**
     * One handler serves five views, and the view id picks the branch; the first three ids only
     * open pickers and never submit.
     */
    @OnClick({R.id.first_receive_date_tv, R.id.car_color_tv, R.id.car_brand_model_tv, R.id.title_back_img, R.id.next_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_receive_date_tv:
                BirthdayDialog dialog = new BirthdayDialog(this, new BirthdayDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        firstReceiveDateTv.setText(date);
                    }
                });
                dialog.show();
                break;

            case R.id.car_color_tv:
                // A new dialog, list and adapter are built on every tap, and the field is pointed
                // at the newest dialog.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_car_color_layout, null);
                final ArrayList<String> carColorList = new ArrayList<>();
                String[] data = getResources().getStringArray(R.array.car_colors);
                for (int i = 0; i < data.length; i++) {
                    carColorList.add(data[i]);
                }
                ListView carColor = (ListView) dialogView.findViewById(R.id.car_color_lv);
                CarColorAdapter carColorAdapter = new CarColorAdapter(this, carColorList);
                carColor.setAdapter(carColorAdapter);
                carColor.setOnItemClickListener(new CarColorClickListener(this, carColorList));
                carColorDialog = new Dialog(this, R.style.CustomDialog);
                carColorDialog.setContentView(dialogView);
                // The window attributes are changed after show(), and the dialog spans the full
                // screen width and 35% of its height; on a 1920-pixel-tall display that gives
                // (int)(1920 * 0.35) = 672 pixels.
                Window window = DialogUtils.getStyledWindow(carColorDialog, Gravity.BOTTOM, R.style.mystyle);
                carColorDialog.show();
                //设置弹出dialog的宽度及高度
                Display d = getWindowManager().getDefaultDisplay();  //获取屏幕宽、高用
                WindowManager.LayoutParams layoutParams = window.getAttributes();  //获取dialog布局的params
                layoutParams.width = d.getWidth();  //宽度为屏幕的宽度
                layoutParams.height = (int) (d.getHeight() * 0.35);  //高度为屏幕的0.35
                window.setAttributes(layoutParams); //设置生效
                //属性设置 end
                break;
            case R.id.car_brand_model_tv:
                Intent intent = new Intent(this, CarBrandActivity.class);
                // Request code 100 must match the check in onActivityResult, or the chosen brand
                // will not reach the form.
                startActivityForResult(intent, 100);
                break;
            case R.id.title_back_img:
                finish();
                break;

            case R.id.next_bt:
                EditText driverNameEt;//真实姓名
                EditText driverIdcardNumEt;//身份证
                EditText driverCarNumEt;//车牌前一位
                EditText driverCarNumEt2;//车牌后六位
                TextView drivercarBrandModelEt;//车辆品牌型号
                TextView driverCarColorEt;//车辆颜色
                EditText driverLicensEt;//档案编号
                TextView driverFirstReceiveDateEt;//初次领证日期
                EditText driverEngineNoEt;//发动机号
                EditText driverVehicleIdentitiyEt;//车架号

                // Fields are checked in this order, and the first empty one shows its toast and
                // stops the submit, so the user fixes one problem at a time.
                driverNameEt = nameTv;
                String driverName = driverNameEt.getText().toString();
                if (StringUtils.isEmpty(driverName)) {
                    StringUtils.showToast(this, "请输入真实姓名");
                    return;
                }
                driverIdcardNumEt = idCardNumTv;
                final String driverIdcardNum = driverIdcardNumEt.getText().toString();
                if (StringUtils.isEmpty(driverIdcardNum)) {
                    StringUtils.showToast(this, "请输入身份证号");
                    return;
                }
                driverLicensEt = carLicenseTv;
                String driverLicenseNum = driverLicensEt.getText().toString();
                if (StringUtils.isEmpty(driverLicenseNum)) {  //获取档案信息，判空
                    StringUtils.showToast(this, "请输入档案编号");
                    return;
                }
                driverFirstReceiveDateEt = firstReceiveDateTv;
                String firstReceiveDateStr = driverFirstReceiveDateEt.getText().toString();
                if (StringUtils.isEmpty(firstReceiveDateStr)) {  //获取初次领证信息，判空
                    StringUtils.showToast(this, "请输入初次领证日期");
                    return;
                }
                driverCarNumEt = carNumAreaTv;
                String carNum1 = driverCarNumEt.getText().toString();
                driverCarNumEt2 = carNumTv;
                String carNum2 = driverCarNumEt2.getText().toString();
                if (StringUtils.isEmpty(carNum2) || StringUtils.isEmpty(carNum1)) {
                    StringUtils.showToast(this, "请输入车牌号");
                    return;
                } else {
                    // Only the part after the area prefix has a length rule: at least 6
                    // characters. Surrounding spaces count toward that length because they are
                    // only stripped later.
                    if(carNum2.length()<6){
                        StringUtils.showToast(this, "至少输入6个字母或者数字");
                        return;
                    }
                }
                driverEngineNoEt = drivingLicenseTv;
                final String driverEngineNo = driverEngineNoEt.getText().toString();
                if (StringUtils.isEmpty(driverEngineNo)) {  //引擎号，判空
                    StringUtils.showToast(this, "请输入发动机号");
                    return;
                }
                driverVehicleIdentitiyEt = drivingChassisTv;
                final String driverVehicleIdentitiyNum = driverVehicleIdentitiyEt.getText().toString();
                if (StringUtils.isEmpty(driverVehicleIdentitiyNum)) {  //车辆识别码，判空
                    StringUtils.showToast(this, "请输入车架号");
                    return;
                }
                drivercarBrandModelEt = carBrandModelTv;
                String carBrandModel = drivercarBrandModelEt.getText().toString();
                if (StringUtils.isEmpty(carBrandModel)) {  //品牌型号，判空
                    StringUtils.showToast(this, "请选择品牌型号");
                    return;
                }
                driverCarColorEt = carColorlTv;
                String carColorStr = driverCarColorEt.getText().toString();
                if (StringUtils.isEmpty(carColorStr)) {  //车辆颜色，判空
                    StringUtils.showToast(this, "请选择车辆颜色");
                    return;
                }
                // Only the ID number keeps its spaces; the plate, engine and chassis values are
                // uppercased and have all spaces removed. For example, area "A" plus number "b12
                // 345" becomes "AB12345".
                String idcardNum = driverIdcardNum.toUpperCase();
                String carNum = (carNum1 + carNum2).toUpperCase().replace(" ", "");
                String engineNum = driverEngineNo.toUpperCase().replace(" ", "");
                String vehicleIdenNum = driverVehicleIdentitiyNum.toUpperCase().replace(" ", "");
                ByteArrayEntity entity = null;
                try {
                    JSONObject object = new JSONObject();
                    // The request object supplies the shared base parameters, so it must be
                    // created in onCreate before any submit.
                    object.put("baseParam", presenter.getBaseParam());
                    object.put("realName", driverName);
                    object.put("idcardNum", idcardNum);
                    object.put("carNum", carNum);
                    object.put("carModel", carBrandModel);
                    object.put("carColor", carColorStr);
                    object.put("driverLicNum", driverLicenseNum);
                    // 发动机号以两个键名提交
                    object.put("engineNum", engineNum);
                    object.put("engneNum", engineNum);
                    object.put("vehicleIdenNum", vehicleIdenNum);
                    object.put("certificateObtainDate", firstReceiveDateStr);
                    entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The outcome reaches the user only through ActivityHandler, which was attached to
                // the request object in onCreate.
                presenter.post(ApiUrls2.SUBMIT_DRIVER_AUTH, entity);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_auth);
        // Binding must come before any field access, because every annotated view field is null
        // until ButterKnife.bind runs.
        unbinder = ButterKnife.bind(this);
        titleTv.setText(pageName);
        presenter = new LoginRequest();
        presenter.setHandler(new ActivityHandler<>(this));
        // Each value that StringUtils treats as empty is shown as a blank field instead.
        DriverModel driver = BaseApplication.getInstance().getLoginModel().driver;
        nameTv.setText(StringUtils.isEmpty(driver.realName)?"":driver.realName);
        idCardNumTv.setText(StringUtils.isEmpty(driver.idcardNum)?"":driver.idcardNum);
        firstReceiveDateTv.setText(StringUtils.isEmpty(driver.certificateObtainDate)?"":driver.certificateObtainDate);
        if(StringUtils.isNotEmpty(driver.carNum)){  //车牌
            // A saved plate is split into its first character, the area prefix, and the rest,
            // matching the two inputs that submit joins back together; "AB12345" fills "A" and
            // "B12345".
            carNumAreaTv.setText(driver.carNum.substring(0, 1));
            carNumTv.setText(driver.carNum.substring(1));
        }else{
            carNumAreaTv.setText("");
            carNumTv.setText("");
        }
        carBrandModelTv.setText(StringUtils.isEmpty(driver.carModel)?"":driver.carModel);
        carColorlTv.setText(StringUtils.isEmpty(driver.carColor)?"":driver.carColor);
        carLicenseTv.setText(StringUtils.isEmpty(driver.driverLicNum)?"":driver.driverLicNum);
        drivingLicenseTv.setText(StringUtils.isEmpty(driver.engineNum)?"":driver.engineNum);
        drivingChassisTv.setText(StringUtils.isEmpty(driver.vehicleIdenNum)?"":driver.vehicleIdenNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data check matters because the brand screen can close without returning an Intent,
        // and a missing or null "result" extra leaves the current text unchanged.
        if (requestCode == 100 && data != null) {
            BrandCarModel result = (BrandCarModel) data.getSerializableExtra("result");
            if (result != null)
                carBrandModelTv.setText(result.carModel);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            // Unbinding clears the view fields and click listeners set up in onCreate; the null
            // check covers the case where bind never ran.
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with onPageBegin in onResume under the same pageName, so the time on this
        // screen is counted between the two.
        TalkingDataSDK.onPageEnd(this, pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, pageName);
    }

}
