package com.tallanex.driver;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallanex.driver.dialog.ApplyLineDialog;
import com.tallanex.driver.dialog.ImproveInfoDialog;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.ItemIdEvent;
import com.tallanex.driver.event.PositionEvent;
import com.tallanex.driver.api.CheckDriverInfoRequest;
import com.tallanex.driver.api.ChannelSubmitTask;
import com.tallanex.driver.api.RyTokenTask;
import com.tallanex.driver.api2.LoginRequest;
import com.tallanex.driver.model.CheckDriverInfoModel;
import com.tallanex.driver.model.InfoModel;
import com.tallanex.driver.model.route.DriverModel;
import com.tallanex.driver.ui.ChatListActivity;
import com.tallanex.driver.ui.v3.JourSignInActivity;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.prefs.SpHelper;
import com.tallanex.driver.widget.DragLayout;

import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import support.StringUtils;

/**
 * Main screen: registers for bus events, connects the push channel, checks driver info and shows
 * prompts about line applications.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        RongIM.OnReceiveUnreadCountChangedListener {
    private LinearLayout mainChatLayout;
    private LinearLayout mainMeLayout;
    ImageView mainMeImg;
    public DragLayout dragLayout;
    FrameLayout dragBgLayout;
    BaseApplication app;
    private ImageView mainChatImg;
    private ChannelSubmitTask messageManager;
    private Handler handler;
    private LoginRequest contactManager;
    private ImageView unreadCountView;
    private RyTokenTask connectionManager;
    private CheckDriverInfoRequest driverInfoChecker;
    private String lifecycleState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        lifecycleState = "onCreate";

        // Checking first avoids registering the same subscriber twice when the activity is
        // recreated.
        if (!EventBusHelper.getInstance().hasSubscriber(this)) {
            EventBusHelper.getInstance().register(this);
        }

        app = BaseApplication.getInstance();

        messageManager = new ChannelSubmitTask();
        mainChatImg = (ImageView) findViewById(R.id.title_chat_img);
        mainMeImg = (ImageView) findViewById(R.id.title_me_img);
        mainChatLayout = (LinearLayout) findViewById(R.id.main_chat_rl);
        mainMeLayout = (LinearLayout) findViewById(R.id.main_me_rl);
        dragLayout = (DragLayout) findViewById(R.id.dl);
        dragBgLayout = (FrameLayout) findViewById(R.id.drag_crl_bg);
        unreadCountView = (ImageView) findViewById(R.id.main_count_tv);

        mainChatLayout.setOnClickListener(this);
        mainMeLayout.setOnClickListener(this);
        dragLayout.setDragListener(new MainDragListener(this));

        contactManager = new LoginRequest();
        contactManager.setHandler(new ContactCountHandler(this));
        connectionManager = new RyTokenTask();
        connectionManager.setHandler(new ImConnectHandler(this));
        driverInfoChecker = new CheckDriverInfoRequest();
        driverInfoChecker.setHandler(new CheckInfoHandler(this));

        boolean isChatConnected = app.isChatConnected();
        // The push channel is opened only when not yet connected, a token exists and push is
        // enabled; message 101 marks the connection as made.
        if (!isChatConnected && StringUtils.isNotEmpty(app.getToken()) && app.getUserPrefs().isOpenPush()) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message hMessage) {
                    switch (hMessage.what) {
                        case 101:
                            app.setChatConnected(true);
                            break;
                    }
                    super.handleMessage(hMessage);
                }
            };

            messageManager.setHandler(handler);
            messageManager.submitChannel(app.getToken());
        }

        String rongIMToken = app.getUserPrefs().getRongToken();
        if (StringUtils.isNotEmpty(rongIMToken)) {
            connectIM(this, rongIMToken);
        }
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(this);

        DriverModel curDriver = app.getLoginModel().driver;
        // Driver info is checked only when appStatus is 2.
        if (curDriver != null && curDriver.appStatus == 2) {
            driverInfoChecker.requestCheckDriverInfo();
        }
    }

    private boolean checkCallPhoneOrStoragePermission() {
        boolean isAvailable = true;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();

            if (checkSelfPermission("android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.CALL_PHONE");
            }

            if (permissions.size() > 0) {
                String[] mPermissions = new String[permissions.size()];
                permissions.toArray(mPermissions);
                requestPermissions(mPermissions, 104);
                isAvailable = false;
            }
        }

        return isAvailable;
    }

    /**
     * Bus event 1 requests location and media permissions; event 2 requests the phone call
     * permission.
     */
    public void onEventMainThread(ItemIdEvent event) {
        if (event != null) {
            switch (event.value) {
                case 1:
                    checkLocationPermission();
                    break;

                case 2:
                    checkCallPhoneOrStoragePermission();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode)// 如果是返回键
        {
            AlertDialog.Builder dlgQuit = new AlertDialog.Builder(this);
            dlgQuit.setMessage(getString(R.string.confirm_quit)); // 退出提示
            dlgQuit.setNegativeButton(getString(R.string.cancel), null);

            dlgQuit.setPositiveButton(getString(R.string.common_dialog_ok), new QuitDialogListener(this));
            dlgQuit.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean checkLocationPermission() {
        boolean isAvailable = true;
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if (permissions.size() > 0) {
                String[] mPermissions = new String[permissions.size()];
                permissions.toArray(mPermissions);
                requestPermissions(mPermissions, 105);
                isAvailable = false;
            }
        }
        return isAvailable;
    }

    @Override
    public void onMessageIncreased(int arg0) {
        if (arg0 > 0) {
            unreadCountView.setVisibility(View.VISIBLE);
            ImageLoader2.setUnreadState(app, 1);
        } else {
            unreadCountView.setVisibility(View.GONE);
            ImageLoader2.setUnreadState(app, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mainMeLayout) {
            dragLayout.open();
        } else if (v == mainChatLayout) {
            Intent turnIntent = new Intent(this, ChatListActivity.class);
            startActivity(turnIntent);

            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBusHelper.getInstance().hasSubscriber(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    public void onEventMainThread(PositionEvent event) {
        if (event != null) {
            switch (event.value) {
                case 7:
                case 8:
                    // Line status prompts for events 7 and 8 appear only while the activity is
                    // resumed.
                    if ("onResume".equals(lifecycleState)) {
                        showLineStatusDialog();
                    }
                    break;
            }
        }
    }

    int alertType = 0;

    // 线路申请被拒绝时弹出提示
    public void showLineStatusDialog() {
        // Reads the same "xb_driver_sp" file as SpHelper writes to; the stored value becomes 4 or
        // 5, and any other value shows nothing.
        String hintType = getSharedPreferences("xb_driver_sp", 0).getString("lineApplyDriverUpdate", "");
        if ("lineCancelPublishRefuseDriver".equals(hintType)) {
            alertType = 4;
        } else if ("lineEliminateRefuseDriver".equals(hintType)) {
            alertType = 5;
        } else {
            alertType = 0;
        }

        if (alertType != 0) {
            ApplyLineDialog applyLineDialog = new ApplyLineDialog(MainActivity.this, new ApplyLineDialog.ApplyLineListener() {
                @Override
                public void onAgree() {
                    // Clearing the key on either button means the prompt appears only once per
                    // stored update.
                    SpHelper.saveString(MainActivity.this, "lineApplyDriverUpdate", "");
                    if (alertType == 5) {
                        JourSignInActivity.startWithType(MainActivity.this, 1);
                    }
                }

                @Override
                public void cancel() {
                    SpHelper.saveString(MainActivity.this, "lineApplyDriverUpdate", "");
                }
            }, alertType);
            applyLineDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleState = "onPause";
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        String message;
        switch (requestCode) {
            // Code 105 comes from checkLocationPermission; each denied permission gets its own
            // dialog, with wording chosen by whether a rationale should be shown.
            case 105:
                for (int i = 0; i < permissions.length; i++) {
                    AlertDialog.Builder dialog;
                    if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        } else {
                            if (shouldShowRequestPermissionRationale(permissions[i])) {
                                dialog = new AlertDialog.Builder(this);
                                message = getString(R.string.permission_prompt_deny_location);
                            } else {
                                dialog = new AlertDialog.Builder(this);
                                message = getString(R.string.permission_prompt_location);
                            }
                            dialog.setMessage(message)
                                    .setPositiveButton(getString(R.string.common_dialog_ok), null)
                                    .setNegativeButton(getString(R.string.common_dialog_cancel), null).create().show();
                        }
                    } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        } else {
                            if (shouldShowRequestPermissionRationale(permissions[i])) {
                                dialog = new AlertDialog.Builder(this);
                                message = getString(R.string.permission_prompt_deny_storage);
                            } else {
                                dialog = new AlertDialog.Builder(this);
                                message = getString(R.string.permission_prompt_storage);
                            }
                            dialog.setMessage(message)
                                    .setPositiveButton(getString(R.string.common_dialog_ok), null)
                                    .setNegativeButton(getString(R.string.common_dialog_cancel), null)
                                    .create().show();
                        }
                    } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        } else {
                            if (shouldShowRequestPermissionRationale(permissions[i])) {
                                dialog = new AlertDialog.Builder(this);
                                message = getString(R.string.permission_prompt_deny_vedio);
                            } else {
                                dialog = new AlertDialog.Builder(this);
                                message = getString(R.string.permission_prompt_vedio);
                            }
                            dialog.setMessage(message)
                                    .setPositiveButton(getString(R.string.common_dialog_ok), null)
                                    .setNegativeButton(getString(R.string.common_dialog_cancel), null)
                                    .create().show();
                        }
                    } else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        } else {
                            if (shouldShowRequestPermissionRationale(permissions[i])) {
                                dialog = new AlertDialog.Builder(this);
                                message = getString(R.string.permission_prompt_deny_audio);
                            } else {
                                dialog = new AlertDialog.Builder(this);
                                message = getString(R.string.permission_prompt_audio);
                            }
                            dialog.setMessage(message)
                                    .setPositiveButton(getString(R.string.common_dialog_ok), null)
                                    .setNegativeButton(getString(R.string.common_dialog_cancel), null)
                                    .create().show();
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleState = "onResume";

        // Logs in again from stored credentials only when the login model is null.
        if (BaseApplication.getInstance().getLoginModel() == null) {
            InfoModel accountInfo = BaseApplication.getInstance().getUserPrefs().getLoginInfo(this);
            contactManager.login(accountInfo.mobile, accountInfo.password);
        }

        showLineStatusDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleState = "onStop";
    }

    /**
     * Static handlers keep only weak references, so a pending message does not keep a destroyed
     * activity alive.
     */
    static class CheckInfoHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public CheckInfoHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 101:
                    Bundle bundle = msg.getData();

                    CheckDriverInfoModel driverModel = (CheckDriverInfoModel) bundle.get("data");
                    // A completeFlag of "0" means the info is incomplete and opens the
                    // improve-info dialog.
                    if ("0".equals(driverModel.completeFlag)) {
                        showDriverCheckDialog(activity);
                    } else if ("1".equals(driverModel.completeFlag)) {
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    static class ImConnectHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public ImConnectHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 101:
                    String rongIMToken = BaseApplication.getInstance().getUserPrefs().getRongToken();
                    connectIM(activity, rongIMToken);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    static class ContactCountHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public ContactCountHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 101:
                    Bundle bundle = msg.getData();
                    int contactCount = bundle.getInt("isHaveContact");
                    break;
            }
            super.handleMessage(msg);
        }
    }

    static void exitApp(MainActivity activity) {
        activity.finish();
        // Kills the process after finishing, so the whole app stops, not just this screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    static void connectIM(MainActivity activity, String token) {
        String packageName = activity.getApplicationInfo().packageName;
        String curPrcName = BaseApplication.currentProcessName(activity.getApplicationContext());
        // Connects the IM client only from the main process, whose name equals the package name.
        if (packageName.equals(curPrcName)) {
            RongIM.connect(token, new RongConnectCallback(activity));
        }
    }

    static void showDriverCheckDialog(MainActivity activity) {
        ImproveInfoDialog improveInfoDialog = new ImproveInfoDialog(activity, new ImproveInfoListener(activity));
        improveInfoDialog.show();
    }
}
