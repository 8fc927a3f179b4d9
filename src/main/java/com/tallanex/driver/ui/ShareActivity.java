/*
 * Screen that shares one web link to a WeChat chat, WeChat Moments or QQ. onCreate picks the link,
 * title and summary from the launching intent's "from" extra, where ads also pass an ADModel. It
 * then sets up the WeChat and Tencent clients and greys out and disables the buttons of apps that
 * are not installed. A click builds the request for the chosen platform from those three fields
 * and closes the screen at once. onActivityResult hands QQ results to the Tencent client, and page
 * begin and end are reported to TalkingData.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.ad.ADModel;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.util.ImageUtils;

import org.json.JSONObject;

/**
 * The shareTitle, shareContent and shareUrl fields are set once in onCreate and read by both the
 * WeChat and QQ paths, so onCreate must finish before any click.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * QQ分享监听，仅做回调使用
     */
    class ShareListener implements IUiListener {
        /**
         * Hook for subclasses; the base does nothing with the result.
         */
        protected void onJsonResult(JSONObject response) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object response) {
            // The cast assumes the SDK delivers a JSONObject; a null response passes straight
            // through to onJsonResult.
            final JSONObject jsonResponse = (JSONObject) response;
            onJsonResult(jsonResponse);
        }

        @Override
        public void onError(UiError e) {
            final String errorMsg = e.errorMessage;
        }
    }

    private TextView wechatButton;
    private TextView friendButton;
    private TextView qqButton;
    private IWXAPI wxApi;
    private Tencent tencent;
    /**
     * Built during field initialization, before onCreate. Because ShareListener is an inner class,
     * DefaultShareListener binds it to this instance with activity.super().
     */
    private ShareListener shareListener = new DefaultShareListener(this);
    private String shareTitle;
    private String shareContent;
    private String shareUrl;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        wechatButton = (TextView) findViewById(R.id.share_wechat_tv);
        friendButton = (TextView) findViewById(R.id.share_friend_tv);
        qqButton = (TextView) findViewById(R.id.share_qq_tv);
        // 实例化微信分享API
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Registers with the same app id that was passed to createWXAPI, before any sendReq call.
        wxApi.registerApp("YOUR_WX_APP_ID");

        // 实例化QQ分享API
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        wechatButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);

        //根据from区分分享标题、内容和地址
        int from = getIntent().getIntExtra("from", 0);
        // A missing "from" extra reads as 0. Any value outside 0 to 5, for example 7, falls to
        // default and gets the same settings link and text as case 0.
        switch (from) {
            case 0:
                shareUrl = ApiUrls.SHARE_URL_SETTING;
                shareTitle = getString(R.string.share_title);
                shareContent = getString(R.string.share_setting_content);
                break;
            case 1:
                shareUrl = ApiUrls.SHARE_URL_CUSTOMER;
                shareTitle = getString(R.string.share_title);
                shareContent = getString(R.string.share_customer_content);
                break;
            case 2:
                shareUrl = ApiUrls.SHARE_URL_ARRIVED;
                shareTitle = getString(R.string.share_title);
                shareContent = getString(R.string.share_arrived_content);
                break;
            case 3:
                // Uses the same text as case 2 and differs only in the link.
                shareUrl = ApiUrls.SHARE_URL_ARRIVED_ALT;
                shareTitle = getString(R.string.share_title);
                shareContent = getString(R.string.share_arrived_content);
                break;
            case 4:
                // Expects a Serializable ADModel under "admodel"; the link, title and summary all
                // come from the ad page.
                ADModel model = (ADModel) getIntent().getSerializableExtra("admodel");
                shareUrl = model.pageLink;
                shareTitle = model.pageTitle;
                shareContent = model.sharePreview;
                break;
            case 5:
                ADModel adModel = (ADModel) getIntent().getSerializableExtra("admodel");
                // Uses the ad's share link, and the ad's share title becomes the summary under the
                // app's standard title.
                shareUrl = adModel.shareLink;
                shareTitle = getString(R.string.share_title);
                shareContent = adModel.shareTitle;
                break;
            default:
                shareUrl = ApiUrls.SHARE_URL_SETTING;
                shareTitle = getString(R.string.share_title);
                shareContent = getString(R.string.share_setting_content);
                break;
        }
        // 如果没安装QQ，则禁用掉QQ分享
        if (!ImageLoader2.isQQInstalled(this)) {
            // getDrawable(int) is the deprecated overload, which the annotation on onCreate
            // covers.
            Drawable drawable = getResources().getDrawable(R.drawable.img_share_qq_pressed_bg);
            // setCompoundDrawables draws with the bounds already set, so they are sized to the
            // drawable's minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            qqButton.setCompoundDrawables(null, drawable, null, null);
            // A disabled button receives no clicks, so onClick can never start a QQ share here.
            qqButton.setEnabled(false);
        }
        // 如果没安装微信，则微信和朋友圈都禁用掉
        boolean installWx = wxApi.isWXAppInstalled();// 判断是否安装微信
        // One check disables both WeChat buttons, because chat and Moments both go through wxApi.
        if (!installWx) {
            Drawable drawable0 = getResources().getDrawable(R.drawable.img_share_friend_pressed_bg);
            /// 这一步必须要做,否则不会显示.
            drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
            friendButton.setCompoundDrawables(null, drawable0, null, null);
            friendButton.setEnabled(false);

            Drawable drawable1 = getResources().getDrawable(R.drawable.img_share_wechat_pressed_bg);
            /// 这一步必须要做,否则不会显示.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            wechatButton.setCompoundDrawables(null, drawable1, null, null);
            wechatButton.setEnabled(false);
        }
    }

    /**
     * 分享至微信
     *
     * @param shareTofriend 是否是分享至朋友圈
     */
    public void shareWebpage(boolean shareTofriend) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareContent;
        // The logo is decoded again on every share and turned into square JPEG bytes for the
        // message thumbnail.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_share_logo);
        msg.thumbData = ImageUtils.bitmapToSquareJpeg(bitmap, true);
        // For Moments the summary overwrites the title, so the title text is not sent; chats keep
        // both the title and the description.
        if (shareTofriend) {
            msg.title = shareContent;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current millisecond count, so shares
        // made in different milliseconds get distinct ids.
        req.transaction = new StringBuilder("webpage")
                .append(System.currentTimeMillis()).toString();
        req.message = msg;
        // true posts to the Moments timeline, false to a chat session.
        req.scene = shareTofriend ?
                SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }


    @Override
    public void onClick(View v) {
        // Compares by identity with the three views stored in onCreate.
        if (v == wechatButton) {
            shareWebpage(false);
        } else if (v == friendButton) {
            shareWebpage(true);
        } else if (v == qqButton) {
            final Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
            // QQ gets its image from a fixed remote address instead of the bundled logo used for
            // WeChat.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://cdn.example/driverlogo.png");
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
            // Results go to shareListener, whose onComplete forwards the JSON to
            // DefaultShareListener.
            tencent.shareToQQ(this, params, shareListener);
        }
        // Runs after every click, so the screen closes right after the share request is handed to
        // WeChat or QQ.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // tencent is created in onCreate, so the check only matters if a result arrives before
        // onCreate has run.
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same label as onResume so TalkingData can pair the page's begin and end.
        TalkingDataSDK.onPageEnd(this, "分享");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "分享");
    }
}
