/*
 * Builds an invitation share. The "from" extra picks the text and link, and the user then shares
 * through a WeChat chat, the WeChat timeline, QQ, or a QR code dialog. Share targets whose app is
 * missing are shown greyed out and disabled. The QQ result comes back through onActivityResult to
 * the same listener passed to shareToQQ.
 */
package com.tallanex.driver.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.util.ImageUtils;
import com.tallanex.driver.view.QRcodeDialog;

import java.util.Hashtable;

import org.json.JSONObject;

public class InvitateFriendActivity extends BaseActivity implements
		OnClickListener {

	private ImageView titleBackImg;
	private TextView wechatShareTv;
	private TextView friendShareTv;
	private TextView qqShareTv;
	private TextView qrShareTv;
	private IWXAPI wxApi;
	private Tencent tencent;
	/**
	 * The same instance is passed to shareToQQ and to onActivityResultData, so the QQ result
	 * reaches its parseResult.
	 */
	private ShareListener shareListener = new JsonShareListener(this);
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String userId;
	/**
	 * These are the pixel size of the QR bitmap and of the matrix that is encoded.
	 */
	private int qrWidth = 300, qrHeight = 300;
	private TextView qrCancelTv;
	private ImageView qrImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitate);
		titleBackImg = (ImageView) findViewById(R.id.title_back_img);
		((TextView) findViewById(R.id.title_tv))
				.setText(getString(R.string.invitatefriend));
		wechatShareTv = (TextView) findViewById(R.id.share_wechat_tv);
		friendShareTv = (TextView) findViewById(R.id.share_friend_tv);
		qqShareTv = (TextView) findViewById(R.id.share_qq_tv);
		qrShareTv = (TextView) findViewById(R.id.share_qr_tv);
		
		wxApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		tencent = Tencent.createInstance(
				"YOUR_QQ_APP_ID", this);
		
		titleBackImg.setOnClickListener(this);
		wechatShareTv.setOnClickListener(this);
		friendShareTv.setOnClickListener(this);
		qqShareTv.setOnClickListener(this);
		qrShareTv.setOnClickListener(this);
		
		// from defaults to 0. Values 0 to 3 pick specific content, and any other value uses the
		// settings content. The title is the same in every case, and cases 2 and 3 share the text
		// but use different URLs.
		int from = getIntent().getIntExtra("from", 0);
		String w_shareUrl = "";
		switch (from) {
		case 0:
			shareTitle = getString(R.string.share_title);
			shareContent = getString(R.string.share_invitate_friend_content);
			w_shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.tallanex.driver";
			break;
		case 1:
			shareTitle = getString(R.string.share_title);
			shareContent = getString(R.string.share_customer_content);
			w_shareUrl = ApiUrls.CUSTOMER_SHARE_URL;
			break;
		case 2:
			shareTitle = getString(R.string.share_title);
			shareContent = getString(R.string.share_arrived_content);
			w_shareUrl = ApiUrls.ARRIVED_SHARE_URL;
			break;
		case 3:
			shareTitle = getString(R.string.share_title);
			shareContent = getString(R.string.share_arrived_content);
			w_shareUrl = ApiUrls.ARRIVED_SHARE_URL_ALT;
			break;

		default:
			shareTitle = getString(R.string.share_title);
			shareContent = getString(R.string.share_setting_content);
			w_shareUrl = ApiUrls.SETTING_SHARE_URL;
			break;
		}
		shareUrl = w_shareUrl;

		if (!ImageLoader2.isQQInstalled(this)) {
			// setCompoundDrawables draws using the drawable's bounds, so setBounds is needed first
			// or the icon would not show.
			Drawable drawable = getResources().getDrawable(
					R.drawable.img_share_qq_pressed_bg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			qqShareTv.setCompoundDrawables(null, drawable, null, null);
			qqShareTv.setEnabled(false);
		}
		// Both WeChat targets go through wxApi, so one check disables both of them.
		if (!wxApi.isWXAppInstalled()) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.img_share_friend_pressed_bg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			friendShareTv.setCompoundDrawables(null, drawable, null, null);
			friendShareTv.setEnabled(false);
			drawable = getResources().getDrawable(
					R.drawable.img_share_wechat_pressed_bg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			wechatShareTv.setCompoundDrawables(null, drawable, null, null);
			wechatShareTv.setEnabled(false);
		}
	}

	/**
	 * An inner, non-static class, so each subclass needs an enclosing activity. onComplete casts
	 * the response to JSONObject for parseResult, and cancel and error are ignored.
	 */
	abstract class ShareListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			parseResult((JSONObject) response);
		}

		@Override
		public void onError(UiError e) {
		}

		protected abstract void parseResult(final JSONObject response);
	};

	@Override
	public void onClick(View v) {

		if (v == wechatShareTv) {
			shareWebpage(false);
		} else if (v == friendShareTv) {
			shareWebpage(true);
		} else if (v == qqShareTv) {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", shareTitle);
			params.putString("summary", shareContent);
			params.putString("targetUrl", shareUrl);
			params.putString("imageUrl",
					"http://images.example/logo.png");
			params.putString("appName",
					getString(R.string.app_name));
			tencent.shareToQQ(this, params, shareListener);
		} else if (v == titleBackImg) {
			finish();
		} else if (v == qrShareTv) {
			// The dialog sits at the bottom, spans the display width and takes 42% of its height.
			// For example, a height of 1920 gives (int) 806.4 = 806.
			final Dialog dialog = new QRcodeDialog(this, R.style.my_dialog, R.layout.share_qr_dialog_info);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);

			WindowManager.LayoutParams lp = window.getAttributes();
			Display d = getWindowManager().getDefaultDisplay();
			lp.width = (int) d.getWidth();
			lp.height = (int) (d.getHeight() * 0.42);
			window.setAttributes(lp);
			qrImage = (ImageView) dialog.findViewById(R.id.iv_QRcode);
			qrCancelTv = (TextView) dialog.findViewById(R.id.qr_dialog_cacel_tv);
			qrCancelTv.setOnClickListener(new InvitateFriendDismissClickListener(this, dialog));
			// 生成二维码
			userId = BaseApplication.getInstance().getUserPrefs().getUserId();
			// A code is drawn only when a user id is present, though the encoded text does not
			// include the id. With no id the dialog opens with an empty image.
			if (userId != null && !("").equals(userId)
					&& userId.length() >= 1) {
				try {
					Hashtable hints = new Hashtable();
					hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
					QRCodeWriter writer = new QRCodeWriter();
					BitMatrix matrix = writer.encode("http://www.app.example",
							BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
					// Row-major ARGB pixels, where pixel (x, y) is at y * qrWidth + x. For
					// example, x = 5 and y = 2 give 605. Set modules are opaque black and the rest
					// opaque white.
					int[] pixels = new int[qrWidth * qrHeight];
					for (int y = 0; y < qrHeight; y++) {
						for (int x = 0; x < qrWidth; x++) {
							if (matrix.get(x, y)) {
								pixels[y * qrWidth + x] = 0xff000000;
							} else {
								pixels[y * qrWidth + x] = 0xffffffff;
							}
						}
					}
					Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
					// The stride is qrWidth because each row of pixels is exactly qrWidth entries
					// long.
					bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
					qrImage.setImageBitmap(bitmap);
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
			
			dialog.show();
		}
	}

	/**
	 * Sends the page to a WeChat chat, or to the timeline when isTimelineCb is true. For the
	 * timeline the content text replaces the title.
	 */
	public void shareWebpage(boolean isTimelineCb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareContent;
		Bitmap thumb = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.img_share_logo);
		msg.thumbData = ImageUtils.bitmapToSquareJpeg(
				thumb, true);
		if (isTimelineCb) {
			msg.title = shareContent;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Adding the current time makes each request's transaction string distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Hands QQ's activity result to the SDK so that it can call shareListener.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				shareListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataSDK.onPageEnd(this, "推荐有奖");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataSDK.onPageBegin(this, "推荐有奖");
	}
}
