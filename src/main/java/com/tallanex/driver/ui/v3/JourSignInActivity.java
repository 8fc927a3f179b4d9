/*
 * Hosts a web page in a WebView and links it to native photo picking, image upload and navigation.
 * onCreate picks the page from the type extra (0 daily check-in for a journey, 1 personal info, 2
 * an app page path with extra query, 3 a full address) and exposes JsBridge to the page as Send. A
 * chooseImage call from the page leads to the album or camera, and onActivityResult hands the
 * picked image to ImageHandleActivity. When that upload succeeds, a CountEvent reaches
 * onEventMainThread, which calls appSendMsgToJs in the page. JourSignHandler reports this
 * activity's own uploads to the page the same way.
 */
package com.tallanex.driver.ui.v3;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tallanex.driver.api.SessionStore;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.api.DriverAvatarUploadTask;
import com.tallanex.driver.event.CountEvent;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.model.AppH5Model;
import com.tallanex.driver.util.ImageUtils;

import support.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JourSignInActivity extends BaseActivity {

    String TAG2 = JourSignInActivity.class.getSimpleName();

    @BindView(R.id.title_back_img)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.webView)
    WebView mWebView;
    private String title = "";
    String jourId = "";
    int type = 0;//type:0--接送打卡（默认）；1--个人账号
    /**
     * Holds the base64 image built on the 3024 result path, not a page address.
     */
    String url = null;
    /**
     * Created only in the type 1 branch of onCreate; the 3024 result path uploads through it.
     */
    DriverAvatarUploadTask uploader;

    public void openCamera() {
        // Taking a photo needs mounted external storage, because the photo file is written under
        // its DCIM folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            /***调用相机拍照**/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Requests whichever of the camera and storage permissions is missing, with code
                // 102, and returns without opening the camera; the camera opens only on a later
                // call made once both are granted.
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED && hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    return;
                } else if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 102);
                    return;
                } else if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    return;
                }
            }
            try {
                String dirName = "/DCIM/Photo";
                File dir = new File(Environment.getExternalStorageDirectory() + dirName);
                if (!dir.exists()) dir.mkdirs(); // recursive

                long current = System.currentTimeMillis();
                Date date = new Date(current);
                // Names each photo IMG_ followed by its capture date and time to the second, with
                // a .jpg suffix added below.
                SimpleDateFormat fmt = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
                String photoName = fmt.format(date) + ".jpg";

                // Kept in a field, and saved in onSaveInstanceState, because the 3023 result needs
                // this path after the camera returns.
                photoFile = new File(dir, photoName);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                // The camera app writes the photo to this file, so the 3023 branch reads the file
                // and never the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, 3023);
            } catch (ActivityNotFoundException e) {
                StringUtils.showToast(this, getString(R.string.parentinfo_has_not_photo));
            }
        } else StringUtils.showToast(this, getString(R.string.parentinfo_has_not_sdcasd));
    }
    private Bitmap bitmap;
    private Uri imageUri;
    private File photoFile;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code and also skip the super
        // call.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 3021) {//相册获取图片
            // The picked image's content Uri goes straight to ImageHandleActivity for rotation and
            // upload.
            imageUri = data.getData();
            ImageHandleActivity.start(this, imageUri);
        } else if (requestCode == 3023) {//相机获取图片
            // 通知系统相册刷新
            MediaScannerConnection.scanFile(this, new String[]{photoFile.getAbsolutePath()}, new String[]{null}, null);
            // The photo is read back from the file the camera wrote.
            imageUri = Uri.fromFile(photoFile);
            ImageHandleActivity.start(this, imageUri);
        } else if (requestCode == 3024){
            // Decodes the image at imageUri, which an earlier album or camera result set; a
            // missing file leaves bitmap null and ends in the toast below.
            bitmap = null;
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(imageUri);
                bitmap = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        // Close failures are ignored, since the bitmap is already decoded or null
                        // by then.
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (bitmap != null) {
                url = ImageUtils.saveHeadImage(bitmap);
            }
            if (!TextUtils.isEmpty(url)) {
                uploader.uploadAvatar(url);    //上传图片
                showLoadingDialog(getString(R.string.submit_data_prompt), false);
            } else Toast.makeText(this, getString(R.string.parentinfo_has_not_photo), Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jour_signin);
        // Restores the camera output path if the activity was recreated while the camera was open.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        // Registers only once; onDestroy unregisters under the same check.
        if (!EventBusHelper.getInstance().hasSubscriber(JourSignInActivity.this)) {
            EventBusHelper.getInstance().register(JourSignInActivity.this);
        }
        unbinder = ButterKnife.bind(this);

        String pageUrl;
        type = getIntent().getIntExtra("type", 0);
        // Type 0 is also what startWithJourId gets, since it sets no type extra.
        if (type == 0) {
            // The check-in page shows no native back arrow; the page can close the screen through
            // backAction.
            backIv.setVisibility(View.GONE);
            title = "接送员每日健康打卡";
            jourId = getIntent().getStringExtra("jourId");

            String userId = SessionStore.getInstance().getUserId();
            // The session token and user id go into the query, with the user id sent as both
            // userId and driverId.
            pageUrl = "http://event.busapp.example/driverdaily?appopType=1&token=" + SessionStore.getInstance().getToken() +
                    "&userId=" + userId + "&driverId=" + userId + "&jourId=" + jourId;
        } else if (type == 1) {
            backIv.setImageResource(R.drawable.v3_back_left_arrow);
            backIv.setVisibility(View.VISIBLE);
            title = "个人信息";

            String userId = SessionStore.getInstance().getUserId();
            String phoneNum = SessionStore.getInstance().getPhoneNum();
            // The trailing current time makes the URL different on every opening.
            pageUrl = "http://app.busapp.example/#/pages/driver_info/driver_info?token=" + SessionStore.getInstance().getToken() +
                    "&userId=" + userId + "&driverId=" + userId + "&phoneNum=" + phoneNum + "&" + System.currentTimeMillis();

            uploader = new DriverAvatarUploadTask();
            uploader.setHandler(new JourSignHandler(this));
        } else if (type == 2) {
            title = getIntent().getStringExtra("title");
            String url2 = getIntent().getStringExtra("url");
            String exstring = getIntent().getStringExtra("exstring");
            // Example: url "/a" with exstring "k=v" gives the app host, then /a?k=v&, then the
            // current milliseconds.
            pageUrl = "http://app.busapp.example" + url2 + "?" + exstring + "&" + System.currentTimeMillis();
        } else if (type == 3) {
            title = getIntent().getStringExtra("title");
            // Type 3 loads the url extra exactly as given and ignores exstring.
            pageUrl = getIntent().getStringExtra("url");
        } else {
            // Any other type loads an empty address and keeps the empty title.
            pageUrl = "";
        }
        titleTv.setText(title);

        if (Build.VERSION.SDK_INT >= 21) {
            WebSettings webSettings = mWebView.getSettings();
            // Lets https pages load http resources; setMixedContentMode exists only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // JavaScript has to be on for the page to call the Send bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JsBridge(), "Send");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of going on with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the app's own pages open here, where they can call the "Send" bridge; other
                // links open outside the app.
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (host != null && (host.equals("busapp.example") || host.endsWith(".busapp.example"))) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches means the WebView never follows a link by
                // itself.
                return true;
            }
        });
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示

        mWebView.loadUrl(pageUrl);
    }

    /**
     * EventBus delivers this on the main thread, so evaluateJavascript can be called directly.
     * ImageHandleActivity posts CountEvent 1 after its upload succeeds, and the page is then asked
     * to run appSendMsgToJs; mWebView is null once onDestroy has run.
     */
    public void onEventMainThread(CountEvent event) {
        if (event != null) {
            if (event.value == 1) {
                if (mWebView != null){
                    mWebView.evaluateJavascript("javascript:appSendMsgToJs()", new JourSignCallback(this));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Child views are removed and the WebView destroyed before the reference is dropped,
            // so the page stops and its resources are freed.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (unbinder != null)
            unbinder.unbind();
        if (EventBusHelper.getInstance().hasSubscriber(JourSignInActivity.this)) {
            EventBusHelper.getInstance().unregister(JourSignInActivity.this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            // Stored as a path string; onCreate rebuilds the File from it.
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mWebView is cleared only in onDestroy, so it is still set here.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * Suits types 0 and 1, which read no title or url extras.
     */
    public static void startWithType(Context context, int type) {
        Intent intent = new Intent(context, JourSignInActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * For type 2, url is a path on the app host and exstring its query; for type 3, url is the
     * full page address.
     */
    public static void startWithUrl(Context context, int type, String title, String url, String exstring) {
        Intent intent = new Intent(context, JourSignInActivity.class);
        intent.putExtra("type", type);//type:0--接送打卡（默认）；1--个人账号
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("exstring", exstring);
        context.startActivity(intent);
    }

    /**
     * Sets no type, so onCreate falls back to type 0, the check-in page for this journey.
     */
    public static void startWithJourId(Context context, String jourId) {
        Intent intent = new Intent(context, JourSignInActivity.class);
        intent.putExtra("jourId", jourId);
        context.startActivity(intent);
    }

    static class JourSignHandler extends Handler {

        /**
         * Weak, so a pending upload doesn't hold a destroyed activity.
         */
        private WeakReference<JourSignInActivity> activity;

        public JourSignHandler(JourSignInActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final JourSignInActivity target = activity.get();
            if (target == null)
                return;

            target.hideLoadingDialog();

            // On success the page is asked to run appSendMsgToJs directly, without going through
            // CountEvent; any other code shows the ERRORMSG text.
            if (msg.what == 101) {
                if (target.mWebView != null){
                    target.mWebView.evaluateJavascript("javascript:appSendMsgToJs()", new JourSignCallback(target));
                }
            } else {
                target.hideLoadingDialog();
                target.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Page script calls these methods under the name Send, on a WebView thread rather than the
     * main thread; each takes one string argument.
     */
    private final class JsBridge {
        /*** 选择本地图片*/
        @JavascriptInterface
        public void chooseImage(String string) {
            // The album needs only storage permission; if it is missing it is requested with code
            // 101 and the picker isn't opened on this call.
            if ("album".equals(string)) {//相册选择
                JourSignInActivity target = JourSignInActivity.this;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int granted = target.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (granted != PackageManager.PERMISSION_GRANTED) {
                        target.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        return;
                    }
                }
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The chosen image comes back under 3021 in onActivityResult.
                startActivityForResult(intent, 3021);
            } else if ("camera".equals(string)) { //拍照
                openCamera();
            }
        }

        @JavascriptInterface
        public void backAction(String string) {
            // The argument is ignored; any call closes the screen.
            finish();
        }

        @JavascriptInterface
        public void beginJour(String string) {
            // Only the string 0 counts as success: a JourneyEvent of 13 is posted and the screen
            // closes; anything else shows an error toast.
            if (StringUtils.isNotEmpty(string) && "0".equals(string)) {
                EventBusHelper.getInstance().post(new JourneyEvent(13));
                finish();
            } else StringUtils.showErrorToast(JourSignInActivity.this, "系统异常，请联系客服");
        }

        @JavascriptInterface
        public void pushNextView(String string) {
            if (StringUtils.isNotEmpty(string)){
                // The JSON supplies title, url and exstring for a new type 2 instance of this
                // screen, opened on top of the current one.
                AppH5Model model = StringUtils.fromJson(string, AppH5Model.class);
                startWithUrl(JourSignInActivity.this, 2, model.title, model.url, model.exstring);
            } else StringUtils.showErrorToast(JourSignInActivity.this, "系统错误，请联系管理员");
        }

    }
}
