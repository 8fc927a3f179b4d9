/*
 * Application object that holds state shared across the whole process. onCreate stores the static
 * instance and creates the HTTP clients, the user preference store and the image loader.
 * Third-party SDKs start here only if the privacy flag is already saved; otherwise
 * initThirdPartySdks has to be called later. The session values (token, login model, location,
 * login and chat flags) live only in memory and are read and written through plain getters and
 * setters.
 */
package com.tallanex.driver;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.amap.api.maps.model.LatLng;
import com.baidu.mobstat.StatService;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.model.ChildModel;
import com.tallanex.driver.model.LoginModel;
import com.tallanex.driver.model.ParentModel;
import com.tallanex.driver.util.AppManager;
import com.tallanex.driver.util.PreferenceStore;
import com.tallanex.driver.util.ImageUtils;
import com.tallanex.driver.util.SslHelper;

import java.io.File;

public class BaseApplication extends Application {

	/**
	 * httpClient and syncHttpClient use the default settings. sslHttpClient uses SslHelper's
	 * socket factory when one is available.
	 */
	private AsyncHttpClient httpClient, sslHttpClient;
	private SyncHttpClient syncHttpClient;
	private PreferenceStore userPrefs;
	/**
	 * Starts as an empty LoginModel, so getLoginModel is never null unless setLoginModel is given
	 * null.
	 */
	private LoginModel loginModel = new LoginModel();
	private boolean loggedIn = false, chatConnected = false;
	private String token;
	private String backUser;
	private LatLng location;
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static BaseApplication instance;
	private int versionCode;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferences sharedPreferences = getSharedPreferences(
				"xb_driver_sp", MODE_PRIVATE);
		// The flag is read from the "xb_driver_sp" preferences under the key "privcy_protocol" and
		// defaults to false, so a fresh install skips the SDK start-up here.
		boolean isAlready = sharedPreferences.getBoolean(
				"privcy_protocol", false);
		if (isAlready) {
			/**根据协议判断是否初始化第三方SDKs*/
			initThirdPartySdks();
		}
		AppManager.getInstance().init(this);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
		userPrefs = new PreferenceStore(this, "saveUser");
		httpClient = new AsyncHttpClient();
		if (SslHelper.getSocketFactory() != null) {
			sslHttpClient = new AsyncHttpClient();
			sslHttpClient.setSSLSocketFactory(SslHelper.getSocketFactory());
		} else {
			// Without a socket factory, the client is built with HTTP port 80 and HTTPS port 443.
			sslHttpClient = new AsyncHttpClient(false, 80, 443);
		}
		syncHttpClient = new SyncHttpClient();

		// 创建全局图片加载缓存路径，以便图片在application中统一管理
		getCacheDir().toString();
		// Downloaded images are cached on disk under the "img" folder of the app cache directory.
		initImageLoader(this, super.getCacheDir().toString() + "/img");
	}

	/**
	 * 获取当前运行进程名称
	 */
	public static String currentProcessName(Context context) {
		// Looks up the running process whose pid matches this process; returns null if none of the
		// listed processes matches.
		int pid = android.os.Process.myPid();
		android.app.ActivityManager manager = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (android.app.ActivityManager.RunningAppProcessInfo process : manager
				.getRunningAppProcesses()) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		return null;
	}

	// 初始化应用,生命周期随着应用，类似一个单例模式

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * Memory cache is LRU-limited to 20 * 1024 * 1024 bytes (20 MiB) and the disk cache has no
	 * size limit. Five threads run at priority 4, and LIFO order loads the most recently requested
	 * images first.
	 */
	public static void initImageLoader(Context context, String photoDir) {
		// ===默认的ImageLoader只要初始化一次即可，所以一般会放到一个全局的Application中去初始化===
		// 初始化ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.writeDebugLogs() // 打印debug log
				.threadPriority(4)
				.threadPoolSize(5)
				.memoryCache(new LRULimitedMemoryCache(20 * 1024 * 1024))
				.diskCache(new UnlimitedDiscCache(new File(photoDir)))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build(); // 开始构建
		// 初始化
		ImageLoader.getInstance().init(config);

	}

	
	public String getToken() {
		return token;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// MultiDex is installed in attachBaseContext, which runs before onCreate, so classes in
		// secondary dex files can be loaded by the time onCreate runs.
		MultiDex.install(this);
	}

	public int getVersionCode() {
		return versionCode;
	}

	public LatLng getLocation() {
		return location;
	}

	public LoginModel getLoginModel() {
		return loginModel;
	}

	public AsyncHttpClient getHttpClient() {
		return httpClient;
	}

	public AsyncHttpClient getSslHttpClient() {
		return sslHttpClient;
	}

	public PreferenceStore getUserPrefs() {
		return userPrefs;
	}

	public SyncHttpClient getSyncHttpClient() {
		return syncHttpClient;
	}

	public boolean isChatConnected() {
		return chatConnected;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Starts push, Baidu statistics, TalkingData and the Qiniu streaming environment in that
	 * order. TalkingData receives the values that ImageUtils.getMetaDataString returns for the
	 * keys "TD_APP_ID" and "TD_CHANNEL_ID".
	 */
	public void initThirdPartySdks() {
		PushManager.getInstance().initialize(this);
		//百度统计初始化
		StatService.autoTrace(this, true, true);
		StatService.setDebugOn(false);
		//talkingdata 初始化
		TalkingDataSDK.initSDK(this, ImageUtils.getMetaDataString(this, "TD_APP_ID"),
				ImageUtils.getMetaDataString(this, "TD_CHANNEL_ID"), "");
		// Makes TalkingData report crashes that no code catches.
		TalkingDataSDK.setReportUncaughtExceptions(true);
		//七牛SDK初始化
		StreamingEnv.init(getApplicationContext());
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/** Keeps the "back_user" value of the legacy login reply. */
	public void isBack_user(String backUser) {
		this.backUser = backUser;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setChatConnected(boolean chatConnected) {
		this.chatConnected = chatConnected;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}

	/**
	 * Changes the model that is current at call time; after setLoginModel it changes the new
	 * object.
	 */
	public void setChildModel(ChildModel child) {
		loginModel.childModel = child;
	}

	public void setParentModel(ParentModel parent) {
		loginModel.parentModel = parent;
	}

	public void setLoginModel(LoginModel loginModel) {
		this.loginModel = loginModel;
	}
}
