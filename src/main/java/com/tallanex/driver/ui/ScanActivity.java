/*
 * Runs a full-screen camera barcode scanner and turns each scanned text into a friend request, a
 * group join or a "not a user of this app" dialog. The preview surface decides when the camera
 * opens: onResume opens it directly if the surface still exists, otherwise surfaceCreated does. A
 * CaptureHandler is created once the camera opens, and handleDecode is the entry point for a
 * decoded result. Requests are sent through TargetUidRequest or InviteCodeRequest, and their
 * replies come back on weak-referenced Handlers. The cameraDenied flag links the permission
 * request with the camera-not-open prompt shown for IdEvent value 1.
 */
package com.tallanex.driver.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.camera.CameraManager;
import com.tallanex.driver.decoding.CaptureHandler;
import com.tallanex.driver.decoding.InactivityTimer;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.IdEvent;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.api2.TargetUidRequest;
import com.tallanex.driver.m.sbg.InviteCodeRequest;
import com.tallanex.driver.view.ViewfinderView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Once playback completes, the beep is rewound to position 0, so the player is ready for the
     * next scan's start().
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    private TargetUidRequest addFriendPresenter;
    private InviteCodeRequest addGroupPresenter;
    private ViewfinderView viewfinderView;
    private ImageView backImage;
    /**
     * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
     * it; onResume reads it to choose between opening the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * decodeFormats and characterSet are reset to null on every onResume and passed unchanged to
     * the CaptureHandler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed in each onResume: false whenever the ringer is not in normal mode, which
     * suppresses the beep in handleDecode.
     */
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Non-null only from a successful initCamera until onPause quits it and clears it.
     */
    private CaptureHandler captureHandler;
    /**
     * Set true when the permission request is issued or after the camera prompt has been shown,
     * and reset to false when the request's result arrives. While true, an IdEvent value 1 shows
     * no prompt.
     */
    private boolean cameraDenied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        cameraDenied = false;
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scan);
        backImage = (ImageView) findViewById(R.id.addmember_back_img);
        // Must be initialised before any surface callback reaches initCamera, which calls
        // CameraManager.get().
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        addFriendPresenter = new TargetUidRequest();
        // Both request handlers hold the activity only weakly, so a late reply can't keep a
        // finished screen alive; they return early once it has been collected.
        addFriendPresenter.setHandler(new AddFriendHandler(ScanActivity.this));
        addGroupPresenter = new InviteCodeRequest();
        addGroupPresenter.setHandler(new AddGroupHandler(ScanActivity.this));
        backImage.setOnClickListener(new ScanFinishClickListener(this));
        // Registers only once, so a repeated onCreate path can't double-deliver events.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
        // Runtime permission is needed only on API 23 and later; on older versions cameraDenied
        // stays false. Request code 102 is matched in onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 102);
                cameraDenied = true;//没有取得相机权限
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as onPageEnd in onPause so that the two calls pair up.
        TalkingDataSDK.onPageBegin(this, "二维码扫描");
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // A surface that survived the pause won't fire surfaceCreated again, so the camera is
        // opened here; otherwise the callback opens it later.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playBeep = true;
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is built once and kept across pause and resume, until onDestroy releases it.
        // If the raw beep can't be loaded, it stays null and handleDecode skips the beep.
        if (playBeep && mediaPlayer == null) {
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // 0.1f on each channel plays the beep at a tenth of the music stream volume.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
        vibrate = true;
    }

    /**
     * Gives feedback first (resets the inactivity timer, beeps, vibrates for 200 ms), then
     * dispatches on the text prefix. The loading dialog shown for the two request paths stays up
     * until AddFriendHandler or AddGroupHandler hides it.
     */
    public void handleDecode(Result result) {
        inactivityTimer.onActivity();
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
        // Prefix matching is case-sensitive: "UID:42" is not a friend code and falls through to
        // the dialog.
        String code = result.getText();
        if (code.startsWith("uid:")) {//好友
            // Takes the part after the first ':'. For "uid:42" this sends "42".
            String uid = code.split(":", -1)[1];
            addFriendPresenter.submitTargetUid(uid);
            showLoadingDialog(getString(R.string.scanactivity_add_friends), false);
        } else if (code.startsWith("inviteCode:")) {//群
            // Only the second colon-separated segment is sent: "inviteCode:abc" submits "abc",
            // "inviteCode:a:b" submits "a", and "inviteCode:" submits an empty string.
            String inviteCode = code.split(":", -1)[1];
            addGroupPresenter.submitInviteCode(inviteCode);
            showLoadingDialog(getString(R.string.scanactivity_add_group), false);
        } else {//非本应用用户
            AlertDialog.Builder isNotAdminUser = new AlertDialog.Builder(this);
            isNotAdminUser.setTitle(getString(R.string.scanactivity_result));
            isNotAdminUser.setMessage(getString(R.string.scanactivity_is_not_xioaban_user));
            isNotAdminUser.setPositiveButton(getString(R.string.cancel), new ScanResultCancelListener(this));
            isNotAdminUser.create().show();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
    }

    /**
     * On an IOException or RuntimeException from opening the camera, it returns before creating a
     * CaptureHandler, so no decoding starts. The null check reuses an existing handler until
     * onPause clears it.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openCamera(surfaceHolder);
        } catch (IOException ioe) {
            ioe.getMessage();
            return;
        } catch (RuntimeException e) {
            e.getMessage();
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes sure the camera is opened only once per surface lifetime, even if the
        // callback repeats.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Returns null before the camera has opened successfully and after onPause.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    protected void onDestroy() {
        // The timer and the player are released before super.onDestroy, and the event bus is
        // unregistered after it.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    /**
     * Receives IdEvent posts through the bus registered in onCreate. Value 1 shows the prompt only
     * while cameraDenied is false, then sets it true so repeated events don't stack dialogs.
     * Confirm finishes the screen 200 ms later through a post on backImage; cancel does nothing.
     */
    public void onEventMainThread(IdEvent event) {
        if (event != null) {
            switch (event.value) {
                case 1://打开相机
                    if (!cameraDenied) {
                        new TwoButtonDialog(ScanActivity.this, "", "", getString(R.string.camera_not_open_prompt), true, new TwoButtonDialog.ButtonCallback() {
                            @Override
                            public void onConfirm() {
                                backImage.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 200);
                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
                        cameraDenied = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Treats what == 101 as success: shows a toast and finishes. Any other reply passes the
     * "ERRORMSG" string from the message data to showLoadingDialog with flag true.
     */
    static class AddFriendHandler extends Handler {
        private WeakReference<ScanActivity> activityRef;

        public AddFriendHandler(ScanActivity activity) {
            activityRef = new WeakReference<ScanActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ScanActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            if (msg.what == 101) {
                activity.showToast(activity.getString(R.string.scanactivity_add_friends_sucess));
                activity.finish();
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * On what == 101 it posts JourneyEvent(4, 1), opens MainActivity and finishes. Errors are
     * handled in the same way as in AddFriendHandler.
     */
    static class AddGroupHandler extends Handler {
        private WeakReference<ScanActivity> activityRef;

        public AddGroupHandler(ScanActivity activity) {
            activityRef = new WeakReference<ScanActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ScanActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            if (msg.what == 101) {
                EventBusHelper.getInstance().post(new JourneyEvent(4, 1));
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Decoding is stopped and its handler dropped before the camera closes, so the next initCamera
     * builds a fresh CaptureHandler.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, "二维码扫描");
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().closeCamera();
    }

    //6.0版本以后
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any result for request 102 resets cameraDenied to false, whether it was granted or not,
        // which lets a later IdEvent value 1 show the prompt again.
        if (requestCode == 102) {
            cameraDenied = false;
            // grantResults can be empty if the request was cancelled; that counts as denied.
            int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
