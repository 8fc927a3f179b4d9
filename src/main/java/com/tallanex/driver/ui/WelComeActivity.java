/*
 * Startup screen that decides, in order, whether the app must update, whether the user has
 * accepted the privacy terms, and where to go next. onCreate posts a version check, and
 * WelcomeVersionHandler passes the result to onVersionChecked. That method either offers an
 * update, asking for storage permission first on API 23 and up, or calls checkPrivacyProtocol.
 * checkPrivacyProtocol logs in with the saved mobile and password, or redirects to LoginActivity
 * after delayMillis. WelcomeLoginHandler then routes through navigateNext.
 */
package com.tallanex.driver.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.api.LoginTask;
import com.tallanex.driver.api.RyTokenTask;
import com.tallanex.driver.api.VersionTask;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.dialog.GrantPrivacyDialog;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.model.InfoModel;
import com.tallanex.driver.model.VersionModel;
import com.tallanex.driver.ui.route.ApplyRouteActivity;

import io.rong.imkit.RongIM;

import java.io.File;
import java.lang.ref.WeakReference;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import support.StringUtils;

public class WelComeActivity extends BaseActivity {
	/**
	 * Delay in milliseconds before loginRedirectHandler opens LoginActivity; each delayed redirect
	 * here and in WelcomeConnectCallback uses it.
	 */
	int delayMillis = 2000;
	/**
	 * Intent extra read in onCreate. navigateNext compares it with push_Apply_Line to open a route
	 * application instead of the main screen.
	 */
	private String from = "";
	private String lineId;
	private RyTokenTask tokenPresenter;
	private BaseApplication app5;
	private LoginTask loginPresenter;
	private InfoModel userInfo;
	private VersionTask versionPresenter;
	/**
	 * Receives download messages: 2 for a finished file, 3 for a failure and 4 for progress.
	 */
	WelcomeDownloadHandler downloadHandler = new WelcomeDownloadHandler(this);
	/**
	 * Kept so that downloadApk can tell whether a download is still running.
	 */
	private Thread downloadThread;
	/**
	 * Latest version check result, kept so that the permission callback can show the update dialog
	 * once storage access is granted.
	 */
	private VersionModel versionModel;
	@SuppressLint("HandlerLeak")
	Handler loginRedirectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Intent intent = new Intent(WelComeActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		app5 = BaseApplication.getInstance();
		loginPresenter = new LoginTask();
		tokenPresenter = new RyTokenTask();
		loginPresenter.setHandler(new WelcomeLoginHandler(this));
		tokenPresenter.setHandler(new WelcomeTokenHandler(this));

		// Saved credentials. Auto-login is attempted only when both mobile and password are
		// non-empty.
		userInfo = BaseApplication.getInstance().getUserPrefs().getLoginInfo(this);

		versionPresenter = new VersionTask();
		versionPresenter.setHandler(new WelcomeVersionHandler(this));


		from = getIntent().getStringExtra("from");
		lineId = getIntent().getStringExtra("lineId");

		// The body is JSON with type 1 and appType 1, sent as UTF-8 with a JSON content type.
		ByteArrayEntity entity = null;
		try {
			JSONObject object = new JSONObject();
			object.put("type", 1);
			object.put("appType", 1);
			entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		versionPresenter.post(ApiUrls2.CHECK_VERSION, entity);
	}

	public void checkPrivacyProtocol() {
		// Acceptance is stored as the privcy_protocol boolean in the xb_driver_sp preferences; if
		// the flag is absent, the terms count as not yet accepted.
		if (!getSharedPreferences("xb_driver_sp", MODE_PRIVATE).getBoolean("privcy_protocol", false)) {
			new GrantPrivacyDialog(WelComeActivity.this, new GrantPrivacyDialog.GrantPrivacyCallback() {
				@Override
				public void onConfirm() {
					// On acceptance, third-party SDKs are initialised, and the flag is written
					// with commit, which saves it synchronously before the login step.
					BaseApplication.getInstance().initThirdPartySdks();
					SharedPreferences sp = getSharedPreferences("xb_driver_sp", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("privcy_protocol", true);
					editor.commit();

					if(!TextUtils.isEmpty(userInfo.mobile) && !TextUtils.isEmpty(userInfo.password)){
						loginPresenter.login(userInfo.mobile, userInfo.password);
						showLoadingDialog(getString(R.string.loginactivity_login), false);
					}else{
						loginRedirectHandler.sendEmptyMessageDelayed(0, delayMillis);
					}
				}

				@Override
				public void cancel() {
					// Declining the privacy terms closes the welcome screen without going further.
					finish();
				}
			}).show();
		} else {
			// This branch runs when the terms were accepted on an earlier start; push is switched
			// on or off to match the stored user preference.
			if (BaseApplication.getInstance().getUserPrefs().isOpenPush()) {
				// 允许个推推送
				PushManager.getInstance().turnOnPush(getApplicationContext());
			} else {
				// 关闭个推推送
				PushManager.getInstance().turnOffPush(getApplicationContext());
			}

			if(!TextUtils.isEmpty(userInfo.mobile) && !TextUtils.isEmpty(userInfo.password)){
				loginPresenter.login(userInfo.mobile, userInfo.password);
				showLoadingDialog(getString(R.string.loginactivity_login), false);
			}else{
				loginRedirectHandler.sendEmptyMessageDelayed(0, delayMillis);
			}
		}
	}

	public void showUpdateDialog(final String apkUrl, final int forceUpdate) {
		boolean forceUpdateBool = false;
		// An upgrade value of 1 means a forced update; any other value, including 0, passes false
		// to the dialog.
		if(forceUpdate == 1) {
			forceUpdateBool = true;
		} else {
			forceUpdateBool = false;
		}

		new TwoButtonDialog(WelComeActivity.this, "", "", getString(R.string.welcome_update_prompt), forceUpdateBool
				,new TwoButtonDialog.ButtonCallback() {

					@Override
					public void onConfirm() {
						// With an empty URL, confirming does nothing further.
						if (!TextUtils.isEmpty(apkUrl)) {
							downloadApk(WelComeActivity.this, apkUrl);
						}
					}

					@Override
					public void cancel() {
						// Skipping the update continues the normal startup through the privacy
						// check.
						checkPrivacyProtocol();
					}
				}).show();
	}



	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataSDK.onPageEnd(this, "欢迎页");
	}



	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 101:
				// Code 101 is the storage request made in onVersionChecked. If it is granted, the
				// stored versionModel feeds the update dialog; if it is denied or the result is
				// empty, the update is skipped and startup continues.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (versionModel != null) {
						showUpdateDialog(versionModel.apkUrl, versionModel.upgrade);
					}
				} else {
					checkPrivacyProtocol();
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
		TalkingDataSDK.onPageBegin(this, "欢迎页");
	}



	public void onVersionChecked(VersionModel model) {
		versionModel = model;

		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			int versionCode = info.versionCode;
			// An update is offered only when the server's appVersion is greater than the installed
			// versionCode. For example, server 42 against installed 41 offers it, while 41 against
			// 41 does not. A null model goes straight to the privacy check.
			if (model != null && model.appVersion > versionCode) {
				// From API 23 on, writing the APK needs a runtime permission; the answer returns
				// in onRequestPermissionsResult with code 101.
				if (Build.VERSION.SDK_INT>=23) {
					//校验是否已具有存储写入权限
					if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
					} else {
						showUpdateDialog(model.apkUrl, model.upgrade);
					}
				} else {
					showUpdateDialog(model.apkUrl, model.upgrade);
				}
			} else {
				checkPrivacyProtocol();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	static void downloadApk(final WelComeActivity activity, final String url) {
		// The dialog is shown on every call, but a new thread starts only if none exists or the
		// previous one has ended, so confirming twice does not start a second download.
		activity.showLoadingDialog(activity.getString(R.string.welcome_downloading), false);
		if (activity.downloadThread == null || !activity.downloadThread.isAlive()) {
			activity.downloadThread = new Thread(new ApkDownloadRunnable(activity, url));
			activity.downloadThread.start();
		}
	}

	public void navigateNext() {
		Intent intent;
		// If there is no login model, or the driver address is empty, the user goes to
		// UserInfoInitActivity. If from is push_Apply_Line, ApplyRouteActivity opens for lineId;
		// otherwise MainActivity opens. The screen finishes in every branch.
		if (app5.getLoginModel() == null) {
			intent = new Intent(WelComeActivity.this, UserInfoInitActivity.class);
			startActivity(intent);
		}
		else {
			if (StringUtils.isEmpty(app5.getLoginModel().driver.address)) {
				intent = new Intent(WelComeActivity.this, UserInfoInitActivity.class);
				startActivity(intent);
			} else if (StringUtils.isNotEmpty(from) && "push_Apply_Line".equals(from)) {
				ApplyRouteActivity.start(WelComeActivity.this, lineId);
			} else {
				intent = new Intent(WelComeActivity.this, MainActivity.class);
				startActivity(intent);
			}
		}

		finish();
	}

	static void connectRongIM(final WelComeActivity activity, String token) {
		activity.showLoadingDialog(activity.getString(R.string.loginactivity_connect_service), false);

		BaseApplication.getInstance();
		// The connection is made only in the main process, whose name equals the package name; in
		// any other process, nothing connects.
		if(activity.getApplicationInfo().packageName.equals(BaseApplication.currentProcessName(activity.getApplicationContext()))){
			RongIM.connect(token, new WelcomeConnectCallback(activity));
		}
	}

	static class WelcomeVersionHandler extends Handler {
		/**
		 * The reference is weak so that a queued reply does not keep a closed activity in memory;
		 * replies for a collected activity are dropped.
		 */
		private WeakReference<WelComeActivity> activity;

		public WelcomeVersionHandler(WelComeActivity activity) {
			this.activity = new WeakReference<WelComeActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final WelComeActivity weakReference = this.activity.get();
			if (weakReference == null) {
				return;
			}
			weakReference.hideLoadingDialog();
			// Code 101 carries a VersionModel under data; any other code skips the update and goes
			// to the privacy check.
			if (msg.what == 101) {
				Bundle m = msg.getData();
				VersionModel model = (VersionModel) m.getSerializable("data");
				weakReference.onVersionChecked(model);
			} else {
				weakReference.checkPrivacyProtocol();
			}
			super.handleMessage(msg);
		}
	}

	static class WelcomeDownloadHandler extends Handler {
		private WeakReference<WelComeActivity> activity;

		public WelcomeDownloadHandler(WelComeActivity activity) {
			this.activity = new WeakReference<WelComeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final WelComeActivity welcomeActivity = this.activity.get();
			if (welcomeActivity == null) {
				return;
			}

			int what = msg.what;
			switch (what) {
				// download finished, install the apk
				case 2:
					// msg.obj is the downloaded file path; if the path is empty or the file is
					// missing, only the dialog is hidden.
					String file = (String) msg.obj;
					if (!TextUtils.isEmpty(file)) {
						File apkFile = new File(file);
						if (apkFile.exists()) {
							Intent i = new Intent();
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.setAction(Intent.ACTION_VIEW);
							Uri uri;
							// From API 24 on, the file is shared through the FileProvider with
							// authority packageName plus .FileProvider, with read permission
							// granted instead of a file Uri.
							if (Build.VERSION.SDK_INT >= 24) {
								i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								uri = FileProvider.getUriForFile(welcomeActivity, welcomeActivity.getPackageName() + ".FileProvider", apkFile);
							} else {
								uri = Uri.fromFile(apkFile);
							}
							i.setDataAndType(uri, "application/vnd.android.package-archive");
							welcomeActivity.startActivity(i);
						}
					}
					welcomeActivity.hideLoadingDialog();

					break;
				// download failed
				case 3:
					// A failed download falls back to normal startup, as if the update had been
					// skipped.
					welcomeActivity.checkPrivacyProtocol();
					welcomeActivity.hideLoadingDialog();
					break;
				// download progress: obj holds {total, downloaded}
				case 4:
					int[] res = (int[]) msg.obj;
					if (res != null) {
						// res[0] is the total and res[1] the amount downloaded. The long from
						// Math.round is divided by 100 as an integer, so the percent is a whole
						// number: {2000, 500} gives 2500 / 100 = 25%, and {3, 1} gives 3333 / 100
						// = 33%.
						welcomeActivity.updateDialogText(welcomeActivity.getString(R.string.welcome_downloading) + Math.round((res[1] / (double) res[0]) * 100.00 * 100) / 100 + "%");
					}
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	}
	static class WelcomeLoginHandler extends Handler {
		private WeakReference<WelComeActivity> activity;

		public WelcomeLoginHandler(WelComeActivity activity) {
			this.activity = new WeakReference<WelComeActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final WelComeActivity weakReference = this.activity.get();
			if (weakReference == null) {
				return;
			}

			weakReference.hideLoadingDialog();
			// Code 101 is success: the app is marked logged in and navigateNext routes on.
			if (msg.what == 101) {
				weakReference.app5.setLoggedIn(true);
				weakReference.navigateNext();

			} else {
				// On failure, the saved tokens, user id and credentials are cleared, so the next
				// start does not retry the same login. The error text is shown while the redirect
				// waits delayMillis.
				weakReference.app5.getUserPrefs().setToken("");
				weakReference.app5.getUserPrefs().setRongToken("");
				weakReference.app5.getUserPrefs().setUserId("");
				weakReference.app5.getUserPrefs().saveLoginInfo(weakReference, new InfoModel());

				weakReference.loginRedirectHandler.sendEmptyMessageDelayed(0, weakReference.delayMillis);
				weakReference.hideLoadingDialog();
				weakReference.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);

			}

			super.handleMessage(msg);
		}
	}
	static class WelcomeTokenHandler extends Handler {
		private WeakReference<WelComeActivity> activity;

		public WelcomeTokenHandler(WelComeActivity activity) {
			this.activity = new WeakReference<WelComeActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final WelComeActivity weakReference = this.activity.get();
			if (weakReference == null) {
				return;
			}

			weakReference.hideLoadingDialog();
			// On success, the IM token saved in the user prefs is used to connect; any failure
			// queues the login redirect and shows the error text.
			if (msg.what == 101) {
				String token = BaseApplication.getInstance().getUserPrefs().getRongToken();
				connectRongIM(weakReference, token);
			} else {
				weakReference.loginRedirectHandler.sendEmptyMessageDelayed(0, weakReference.delayMillis);
				weakReference.hideLoadingDialog();
				weakReference.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}

			super.handleMessage(msg);
		}
	}
}
