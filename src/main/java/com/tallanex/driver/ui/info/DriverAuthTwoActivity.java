/*
 * Collects four document photos for a driver's authentication, uploads each one, and submits the
 * four resulting URLs together. Tapping one of the four images calls showPhotoDialog, which
 * records photoType and offers camera or gallery. Those paths check runtime permissions, using
 * request codes 101 and 102, before starting the external activity. onActivityResult sends the
 * picked or captured image to the cropper, then decodes and uploads the crop result;
 * PhotoUrlHandler passes the returned URL to applyPhotoUrl, which uses photoType to decide where
 * to store it. The next button checks that all four URLs exist, asks for confirmation in
 * GrantAuthDialog and posts them, and SubmitHandler closes the screen on success.
 */
package com.tallanex.driver.ui.info;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.api.BaseRequest;
import com.tallanex.driver.api.EmptyResultRequest;
import com.tallanex.driver.api.UploadPicRequest;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.dialog.GrantAuthDialog;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.PositionEvent;
import com.tallanex.driver.model.route.DriverModel;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.util.ImageUtils;
import shared.ui.view.util.DialogUtils;
import support.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 *
 * 身份证+车辆认证界面
 *
 */
public class DriverAuthTwoActivity extends BaseActivity {
	/**
	 * Receives the auth submit response on the main thread. It holds the activity only through a
	 * weak reference, so a late response does nothing once the activity has been collected. A what
	 * of 101 counts as success; any other value shows the "ERRORMSG" text from the message bundle
	 * in the loading dialog.
	 */
	static class SubmitHandler<T extends BaseActivity> extends Handler {
		private WeakReference<T> activityRef;

		public SubmitHandler(T activity) {
			activityRef = new WeakReference<T>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			T activity = activityRef.get();
			if (null == activity) return;
			activity.hideLoadingDialog();

			if (msg.what == 101) {
				StringUtils.showMessage(activity, "申请成功，等待审核中");

				EventBusHelper.getInstance().post(new PositionEvent(1));
				activity.finish();
			} else {
				activity.hideLoadingDialog();
				activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}
		}
	}

	/**
	 * Receives the photo upload response. On success (what 101), the "data" string is the uploaded
	 * URL. The cast means this handler only works when it is built with a DriverAuthTwoActivity,
	 * as onCreate does.
	 */
	static class PhotoUrlHandler<T extends BaseActivity> extends Handler {
		private WeakReference<T> activityRef;

		public PhotoUrlHandler(T activity) {
			activityRef = new WeakReference<T>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			T activity = activityRef.get();
			if (null == activity) return;
			activity.hideLoadingDialog();

			if (msg.what == 101) {
				applyPhotoUrl((DriverAuthTwoActivity) activity, msg.getData().getString("data"));
			} else {
				activity.hideLoadingDialog();
				activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}
		}
	}

	/**
	 * Stores an uploaded URL in the slot chosen by photoType, which showPhotoDialog set when the
	 * user opened the dialog. For example, type 3 fills idcardImgUrl, the login model's
	 * idcardImgUrl and idcardIv. Writing to the login model lets onCreate restore the photo later.
	 * Any type outside 1 to 4 returns without storing or loading anything.
	 */
	static void applyPhotoUrl(DriverAuthTwoActivity activity, String photoUrl) {
		ImageView iv = null;
		switch (activity.photoType) {
			case 1:
				activity.drlicBImgUrl = photoUrl;
				BaseApplication.getInstance().getLoginModel().driver.drlicBimgUrl = photoUrl;
				iv = activity.driverlicIv;
				break;
			case 2:
				activity.drlicAImgUrl = photoUrl;
				BaseApplication.getInstance().getLoginModel().driver.drlicAimgUrl = photoUrl;
				iv = activity.engineIv;
				break;
			case 3:
				activity.idcardImgUrl = photoUrl;
				BaseApplication.getInstance().getLoginModel().driver.idcardImgUrl = photoUrl;
				iv = activity.idcardIv;
				break;
			case 4:
				activity.carImgUrl = photoUrl;
				BaseApplication.getInstance().getLoginModel().driver.carImgUrl = photoUrl;
				iv = activity.carIv;
				break;
			default:
				return;
		}

		ImageLoader2.load(photoUrl, iv);
	}

	@BindView(R.id.title_tv)
	TextView titleTv;

	@BindView(R.id.auth_driverlic_iv)
	ImageView driverlicIv;
	@BindView(R.id.auth_engine_iv)
	ImageView engineIv;
	@BindView(R.id.auth_idcard_iv)
	ImageView idcardIv;
	@BindView(R.id.auth_car_iv)
	ImageView carIv;

	/**
	 * Only set once ButterKnife.bind has run in onCreate.
	 */
	private Unbinder unbinder;
	/**
	 * The image the crop step works on. It is set by a gallery pick or a camera capture and read
	 * back when the PHOTO_RESULT arrives.
	 */
	private Uri selectedUri;
	private Bitmap selectedBitmap;
	private EmptyResultRequest authSubmitter;
	private UploadPicRequest imageUploader;
	/**
	 * 1 = driverlicIv/drlicBImgUrl, 2 = engineIv/drlicAImgUrl, 3 = idcardIv/idcardImgUrl, 4 =
	 * carIv/carImgUrl.
	 */
	private int photoType; // 上传照片类型
	/**
	 * The file the camera app writes into. It is kept in a field because the CAMERA_WITH_DATA
	 * result reads the image from this file, not from the result intent.
	 */
	private File cameraFile;

	/**
	 * These stay null until onCreate restores them or an upload fills them; submitting requires
	 * all four to be non-empty.
	 */
	private String drlicBImgUrl;
	private String drlicAImgUrl;
	private String idcardImgUrl;
	private String carImgUrl;

	/**
	 * Used both as the screen title and as the analytics page name, so onResume and onPause report
	 * the same page.
	 */
	private String pageTitle = "接送员认证";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_driver_auth_two);
		unbinder = ButterKnife.bind(this);
		titleTv.setText(pageTitle);

		authSubmitter = new EmptyResultRequest();
		// Each request is created once and reports to its own handler, which is bound to this
		// activity.
		authSubmitter.setHandler(new SubmitHandler<DriverAuthTwoActivity>(this));

		imageUploader = new UploadPicRequest();
		imageUploader.setHandler(new PhotoUrlHandler<DriverAuthTwoActivity>(this));

		// URLs from earlier uploads, stored in the login model, are shown again and count toward
		// the submit check. A field is filled only when its stored value is non-empty.
		DriverModel driver = BaseApplication.getInstance().getLoginModel().driver;

		if (StringUtils.isNotEmpty(driver.carImgUrl)) {
			carImgUrl = driver.carImgUrl;
			ImageLoader2.load(carImgUrl, carIv);
		}
		if (StringUtils.isNotEmpty(driver.drlicBimgUrl)) {
			drlicBImgUrl = driver.drlicBimgUrl;
			ImageLoader2.load(drlicBImgUrl, driverlicIv);
		}
		if (StringUtils.isNotEmpty(driver.idcardImgUrl)) {
			idcardImgUrl = driver.idcardImgUrl;
			ImageLoader2.load(idcardImgUrl, idcardIv);
		}
		if (StringUtils.isNotEmpty(driver.drlicAimgUrl)) {
			drlicAImgUrl = driver.drlicAimgUrl;
			ImageLoader2.load(drlicAImgUrl, engineIv);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != unbinder) {
			unbinder.unbind();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 101 comes from startGalleryPick (storage only). Code 102 comes from
		// startCameraCapture (camera, storage, or both). An empty grantResults array does nothing.
		switch (requestCode) {
			case 101: {
				if (grantResults.length == 0) break;
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission was granted, so the gallery opens with the same intent
					// startGalleryPick would have used.
					Intent intent1 = new Intent(Intent.ACTION_PICK, null);
					intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent1, IMAGE_UNSPECIFIED);
				} else {
					// A true result from shouldShowRequestPermissionRationale selects the
					// deny_write message; false selects the other storage message. Both dialogs
					// only close when a button is pressed.
					boolean never_ask_again = shouldShowRequestPermissionRationale(permissions[0]);
					AlertDialog dialog;
					if (never_ask_again) {
						dialog = new AlertDialog.Builder(this)
								.setMessage(getString(R.string.permission_prompt_deny_write))
								.setPositiveButton(getString(R.string.common_dialog_ok), null)
								.setNegativeButton(getString(R.string.common_dialog_cancel), null)
								.create();
					} else {
						dialog = new AlertDialog.Builder(this)
								.setMessage(getString(R.string.rong_location_permission_write))
								.setPositiveButton(getString(R.string.common_dialog_ok), null)
								.setNegativeButton(getString(R.string.common_dialog_cancel), null)
								.create();
					}
					dialog.show();
				}
				break;
			}
			case 102: {
				if (grantResults.length == 0) break;
				// Two entries means both permissions were missing when requested, so both must be
				// granted before the camera starts. With one entry, only index 0 is checked.
				if (permissions.length == 2) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
						launchCamera();
					} else {
						AlertDialog dialog = new AlertDialog.Builder(this)
								.setMessage(getString(R.string.permission_prompt_deny_camera))
								.setPositiveButton(getString(R.string.common_dialog_ok), null)
								.setNegativeButton(getString(R.string.common_dialog_cancel), null)
								.create();
						dialog.show();
					}
				} else {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						launchCamera();
					} else {
						AlertDialog dialog;
						if (shouldShowRequestPermissionRationale(permissions[0])) {
							dialog = new AlertDialog.Builder(this)
									.setMessage(getString(R.string.permission_prompt_deny_camera))
									.setPositiveButton(getString(R.string.common_dialog_ok), null)
									.setNegativeButton(getString(R.string.common_dialog_cancel), null)
									.create();
						} else {
							dialog = new AlertDialog.Builder(this)
									.setMessage(getString(R.string.permission_prompt_camera))
									.setPositiveButton(getString(R.string.common_dialog_ok), null)
									.setNegativeButton(getString(R.string.common_dialog_cancel), null)
									.create();
						}
						dialog.show();
					}
				}
				break;
			}
			default:
				break;
		}
		// Runs after the switch for every code.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Creates DCIM/Photo on external storage if needed and names the photo IMG_yyyyMMdd_HHmmss.jpg
	 * from the current time. EXTRA_OUTPUT tells the camera app to write the full image to that
	 * file.
	 */
	protected void launchCamera() {
		try {
			//加上时间戳作为文件名,保证每次都能拍摄成功
			String photopath = Environment.getExternalStorageDirectory() + "/DCIM/Photo";
			File photoDate = new File(photopath);
			if (!photoDate.exists()) {
				photoDate.mkdirs();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'" + "_" + "yyyyMMdd" + "_" + "HHmmss");
			Date date = new Date(System.currentTimeMillis());
			String filename = dateFormat.format(date) + ".jpg";
			// Assigned before the camera starts, so the CAMERA_WITH_DATA branch can find the file.
			cameraFile = new File(photoDate, filename);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			// Shown when no activity can handle ACTION_IMAGE_CAPTURE.
			StringUtils.showToast(this, getString(R.string.parentinfo_has_not_photo));
		}
	}

	private Dialog photoDialog;
	/**
	 * Request codes for onActivityResult. PHOTO_RESULT is not started in this class; it is handled
	 * as the crop step's result.
	 */
	protected static final int CAMERA_WITH_DATA = 3023;
	protected static final int PHOTO_RESULT = 3024; // 结果
	protected static final int IMAGE_UNSPECIFIED = 3021;

	/**
	 * Records photoType first, because the upload that follows later is routed by it. It then
	 * shows a full-screen bottom dialog in which only the guide layout for that type is made
	 * visible. The camera and gallery options each start their action and then cancel the dialog.
	 */
	private void showPhotoDialog(int photoType) {
		this.photoType = photoType;

		View view = LayoutInflater.from(this).inflate(R.layout.layout_upload_photo_item,
			null);

		LinearLayout driverlic_layout = (LinearLayout) view.findViewById(R.id.driverlic_layout);
		LinearLayout engine_layout = (LinearLayout) view.findViewById(R.id.engine_layout);
		LinearLayout car_layout = (LinearLayout) view.findViewById(R.id.car_layout);
		LinearLayout idcar_layout = (LinearLayout) view.findViewById(R.id.idcar_layout);

		TextView textView = (TextView) view.findViewById(R.id.photograph_tv);
		TextView textView2 = (TextView) view.findViewById(R.id.album_tv);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_btn);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoDialog.cancel();
			}
		});
		
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCameraCapture(DriverAuthTwoActivity.this); // 拍照
				photoDialog.cancel();
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGalleryPick(DriverAuthTwoActivity.this);
				photoDialog.cancel();
			}
		});

		// For any type other than 1 to 4, the four guide layouts keep their inflated visibility.
		switch (photoType) {
			case 1:
				driverlic_layout.setVisibility(View.VISIBLE);
				break;
			case 2:
				engine_layout.setVisibility(View.VISIBLE);
				break;
			case 3:
				idcar_layout.setVisibility(View.VISIBLE);
				break;
			case 4:
				car_layout.setVisibility(View.VISIBLE);
				break;
		}

		photoDialog = new Dialog(this, R.style.FirstEnterDialog);
		photoDialog.setContentView(view);

		// The window's layout parameters are changed after show(): it fills the screen and its
		// decor padding is removed.
		Window window = DialogUtils.setupWindow(photoDialog, Gravity.BOTTOM, R.style.mystyle);
		photoDialog.show();

		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window
			.getDecorView()
			.setPadding(0, 0, 0, 0);
		window.setAttributes(params);
	}

	/**
	 * A camera capture needs mounted external storage. On Android M and later, only the missing
	 * permissions among CAMERA and WRITE_EXTERNAL_STORAGE are requested under code 102. The flow
	 * then continues in onRequestPermissionsResult, which calls launchCamera. On older versions
	 * the camera starts directly.
	 */
	static void startCameraCapture(DriverAuthTwoActivity activity) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int perm = activity.checkSelfPermission(Manifest.permission.CAMERA);
				int perm2 = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				// For example, if both are denied, the request holds two permissions, so the
				// result handler takes its length-2 branch and needs both granted.
				if (perm != PackageManager.PERMISSION_GRANTED && perm2 != PackageManager.PERMISSION_GRANTED) {
					String[] permissions = new String[]{
						Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
					};
					activity.requestPermissions(permissions, 102);
				} else if (perm != PackageManager.PERMISSION_GRANTED) {
					String[] permissions = new String[]{
						Manifest.permission.CAMERA
					};
					activity.requestPermissions(permissions, 102);
				} else if (perm2 != PackageManager.PERMISSION_GRANTED) {
					String[] permissions = new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE
					};
					activity.requestPermissions(permissions, 102);
				} else {
					activity.launchCamera();
				}
			} else {
				activity.launchCamera();
			}
		} else {
			StringUtils.showToast(activity, activity.getString(R.string.parentinfo_has_not_sdcasd));
		}
	}

	/**
	 * The gallery only needs storage permission, requested under code 101. If it is already
	 * granted, or the version is below M, the gallery opens at once.
	 */
	static void startGalleryPick(DriverAuthTwoActivity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int perm = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (perm != PackageManager.PERMISSION_GRANTED) {
				String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
				activity.requestPermissions(permissions, 101);
			} else {
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
				intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(intent1, IMAGE_UNSPECIFIED);
			}
		} else {
			Intent intent1 = new Intent(Intent.ACTION_PICK, null);
			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent1, IMAGE_UNSPECIFIED);
		}
	}

	// 点击事件
	@OnClick({R.id.auth_driverlic_iv, R.id.auth_engine_iv, R.id.auth_idcard_iv, R.id.auth_car_iv,
		R.id.next_bt, R.id.title_back_img})
	public void onClick(View view) {
		// Image taps open the photo dialog with types 1 to 4. The next button validates and
		// submits, and the back button closes the screen. resultTip stays null unless a photo is
		// missing.
		String resultTip = null;
		switch (view.getId()) {
			case R.id.auth_driverlic_iv:
				showPhotoDialog(1);
				break;
			case R.id.auth_engine_iv:
				showPhotoDialog(2);
				break;
			case R.id.auth_idcard_iv:
				showPhotoDialog(3);
				break;
			case R.id.auth_car_iv:
				showPhotoDialog(4);
				break;
			case R.id.next_bt:
				// The first missing URL in this order is reported. For example, if only carImgUrl
				// is empty, the car-photo prompt is shown.
				if (StringUtils.isEmpty(drlicBImgUrl)) {
					resultTip = "请上传驾驶证照片";
				} else if (StringUtils.isEmpty(drlicAImgUrl)) {
					resultTip = "请上传行驶证照片";
				} else if (StringUtils.isEmpty(idcardImgUrl)) {
					resultTip = "请上传身份证照片";
				} else if (StringUtils.isEmpty(carImgUrl)) {
					resultTip = "请上传车辆照片";
				} else {
					// Nothing is sent until the user confirms in GrantAuthDialog; cancel does
					// nothing. The confirm step builds a UTF-8 JSON body from the request's
					// baseParam and the four URLs and posts it to driverAuthUrl.
					new GrantAuthDialog(DriverAuthTwoActivity.this, new GrantAuthDialog.GrantAuthCallback() {

						@Override
						public void onConfirm() {
							BaseRequest request = authSubmitter;
							ByteArrayEntity entity = null;
							try {
								JSONObject object = new JSONObject();
								object.put("baseParam", request.getBaseParam());
								object.put("drlicBimgUrl", drlicBImgUrl);
								object.put("drlicAimgUrl", drlicAImgUrl);
								object.put("idcardImgUrl", idcardImgUrl);
								object.put("carImgUrl", carImgUrl);
								entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
								entity.setContentType(new BasicHeader("Content-Type", "application/json"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							request.post(ApiUrls2.driverAuthUrl, entity);
						}

						@Override
						public void cancel() {
						}
					}).show();
				}

				// When the confirmation dialog is shown, resultTip is still null, so no message
				// appears.
				if (StringUtils.isNotEmpty(resultTip)) {
					StringUtils.showMessage(this, resultTip);
					return;
				}

				break;
			case R.id.title_back_img:
				finish();
				break;
			default:
				return;
		}
	}

	// 获取图片的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return before data is read, so data is only dereferenced
		// after RESULT_OK.
		if (resultCode != RESULT_OK) return;

		String path = null;
		switch (requestCode) {
			case IMAGE_UNSPECIFIED:
				// 相册中选择
				selectedUri = data.getData();
				ImageUtils.startPhotoCropAspect(selectedUri, DriverAuthTwoActivity.this);
				break;
			case PHOTO_RESULT:
				// The cropped image is re-read from selectedUri, not from the result intent. It is
				// decoded, saved through saveHeadImage, and the saved path is uploaded. A failed
				// decode or an empty path shows a toast instead.
				Uri imageUri = selectedUri;
				Bitmap bitmap = null;

				InputStream in = null;
				try {
					in = getContentResolver().openInputStream(imageUri);
					bitmap = BitmapFactory.decodeStream(in);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				selectedBitmap = bitmap;
				if (bitmap != null) {
					path = ImageUtils.saveHeadImage(bitmap);
				}

				if (!TextUtils.isEmpty(path)) {
					resumed = true;
					// The loading dialog is opened with false while the upload runs;
					// PhotoUrlHandler hides it when the result arrives.
					showLoadingDialog(getString(R.string.submit_data_prompt), false);
					imageUploader.uploadPic(path, 3);
				} else {
					Toast.makeText(DriverAuthTwoActivity.this, getString(R.string.parentinfo_has_not_photo),
						Toast.LENGTH_SHORT).show();
				}

				break;
			case CAMERA_WITH_DATA:
				// 相机
				File file = cameraFile;
				try {
					// Adds the new photo to the media store so it shows up in the gallery. Any
					// failure here, including a null cameraFile, shows a toast and nothing is
					// cropped.
					MediaScannerConnection.scanFile(this, new String[] {
						file.getAbsolutePath()
					}, new String[] {
						null
					}, null);

					// Set so that the following PHOTO_RESULT decodes this captured file.
					selectedUri = Uri.fromFile(file);
					ImageUtils.startPhotoCropAspect(Uri.fromFile(file), this);
				} catch (Exception e) {
					Toast.makeText(DriverAuthTwoActivity.this, getString(R.string.parentinfo_has_not_photo),
						Toast.LENGTH_SHORT).show();
				}

				break;
		}

		// Called for every request code, including codes this switch does not handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page view that onResume began under the same pageTitle.
		TalkingDataSDK.onPageEnd(this, pageTitle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataSDK.onPageBegin(this, pageTitle);
	}
}
