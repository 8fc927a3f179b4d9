/*
 * Lets the logged-in driver replace their avatar: it shows the current image, offers the camera or
 * the gallery, crops the chosen picture and uploads it. The upload button's dialog checks runtime
 * permissions and either starts the source at once or leaves that to onRequestPermissionsResult
 * once access is granted. onActivityResult then chains capture or pick, crop, decode, save and
 * upload, and imageUri carries the picture from one step to the next. The upload reply comes back
 * through UploadAvatarHandler, which hides the loading dialog and, on success, calls showAvatar to
 * store the new URL in the shared login model and reload both image views.
 */
package com.tallanex.driver.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.api.UploadPicRequest;
import com.tallanex.driver.model.route.DriverModel;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.util.ImageUtils;

import support.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadAvatarActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Reacts only to backImg and uploadButton, the two views given this listener in onCreate; a
	 * click on any other view does nothing.
	 */
	@Override
    public void onClick(View v) {
        if (v == backImg) {
        	finish();
        } else if(v==uploadButton){
        	// The picker dialog and its list adapter share a light-themed wrapper context, so the
        	// rows match the dialog's theme rather than the activity's.
        	final Context dialogContext = new ContextThemeWrapper(this,android.R.style.Theme_Light);
            String returnText = this.getString(R.string.parentinfo_return);
            String[] choiceItem = new String[2];
            choiceItem[0]=this.getString(R.string.parentinfo_photograph);
            choiceItem[1]=this.getString(R.string.parentinfo_photo);
            ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(dialogContext,android.R.layout.simple_list_item_1,choiceItem);
            AlertDialog.Builder dialog = new AlertDialog.Builder(dialogContext);
            dialog.setTitle(this.getString(R.string.parentinfo_select));
            // Index -1 means no row starts checked. Row 0 is the camera and row 1 the gallery,
            // following choiceItem order, and the dialog closes after either choice.
            dialog.setSingleChoiceItems(arrAdapter,-1,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==0){
						// From API 23 permissions are granted at run time. When camera access is
						// missing, both camera and storage are requested under code 102, and
						// openCamera then runs from onRequestPermissionsResult instead of here.
						if (Build.VERSION.SDK_INT >= 23) {
							if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.CAMERA)
									!= PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(UploadAvatarActivity.this,
										new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
										102);
							} else {
								openCamera();
							}
						}else{
							openCamera();
						}

					}else{
						// Gallery path: a missing storage permission is requested under code 101.
						// The literal 3021 equals REQUEST_GET_PHOTO, so the picked image lands in
						// that onActivityResult case.
						if (Build.VERSION.SDK_INT >= 23) {
							if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(UploadAvatarActivity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										101);
							} else {
								Intent getImage = new Intent(
										Intent.ACTION_PICK, null
								);
								getImage.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*"
								);
								startActivityForResult(getImage,3021);
							}
						}else{
							Intent getImage = new Intent(
									Intent.ACTION_PICK, null
							);
							getImage.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*"
							);
							startActivityForResult(getImage,3021);
						}
					}
					dialog.dismiss();
					
				}
			});
            // The return button only closes the dialog, and no source is started.
            dialog.setNegativeButton(returnText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
            dialog.create().show();
        }
	}

	private ImageView backImg;
	private Button uploadButton;
	private ImageView headImg;
	/**
	 * Its handler is set once in onCreate, and each successful crop sends one saved file through
	 * it.
	 */
	UploadPicRequest avatarUploader;
	private ImageView headBlurImg;
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, so they must
	 * stay distinct from each other.
	 */
	private final static int REQUEST_TAKE_PHOTO=3023;
	private  final static int REQUEST_GET_PHOTO = 3021;
	private  final static int  REQUEST_CROP_PHOTO = 3024;

	/**
	 * Capture target chosen in openCamera and read back when REQUEST_TAKE_PHOTO returns. It stays
	 * null if the camera was never opened on this instance.
	 */
	private File photoFile;
	private Bitmap avatarBitmap;
	/**
	 * Image the crop step decodes from. It is set to the captured file or to the picked content
	 * URI before cropping starts.
	 */
	private Uri imageUri;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_upload_avatar);
		// The handler holds the activity only weakly, so a reply that arrives after the activity
		// is gone is dropped.
		avatarUploader = new UploadPicRequest();
		avatarUploader.setHandler(new UploadAvatarHandler(UploadAvatarActivity.this));
    	backImg =  (ImageView) findViewById(R.id.title_back_img);
        TextView tv = (TextView)findViewById(R.id.title_tv);
        tv.setText(getString(R.string.upload_avatar));
        headImg = (ImageView)findViewById(R.id.parentinfo_head_img);
		headBlurImg = (ImageView)findViewById(R.id.parentinfo_head_blur_img);
        uploadButton = (Button)findViewById(R.id.parent_upload_head_btn);

		// The driver is read from the application-wide login model and dereferenced without null
		// checks, so a logged-in driver must already be present.
		DriverModel loginModel = BaseApplication.getInstance().getLoginModel().driver;
		String userImgUrlAvatar = loginModel.userImgUrl;
		ImageLoader2.loadImage(userImgUrlAvatar, headImg);
		// The same URL with a blur query suffix is loaded into the background view, so both views
		// show the same picture.
		ImageLoader2.loadImage(userImgUrlAvatar + "?imageMogr2/blur/10x10", headBlurImg);

		// appStatus 2 hides the upload button and leaves the screen view-only; any other value
		// shows the button.
		if(loginModel.appStatus==2){
			uploadButton.setVisibility(View.GONE);
		}else{
			uploadButton.setVisibility(View.VISIBLE);
		}
        backImg.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }


	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// The grant array is empty when the user dismisses the prompt, and in that case
			// nothing further happens.
			case 102: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length == 0) {
					break;
				}
				// When two permissions were asked for, both must be granted. If either is denied,
				// a dialog explains the denial and the camera stays closed.
				if (permissions.length ==2) {
					if(grantResults[0] != PackageManager.PERMISSION_GRANTED ||
							grantResults[1] != PackageManager.PERMISSION_GRANTED){
						AlertDialog alertDialog = new AlertDialog.Builder(this)
								.setMessage(getString(R.string.permission_prompt_deny_camera))
								.setPositiveButton(getString(R.string.common_dialog_ok), null)
								.setNegativeButton(getString(R.string.common_dialog_cancel), null)
								.create();
						alertDialog.show();
					}else{
						openCamera();
					}
				}else{
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						openCamera();
					}else{
						String message;
						// The deny message is shown when the system would still show a rationale,
						// which happens after an earlier plain denial. Otherwise the general
						// camera prompt is shown.
						if (shouldShowRequestPermissionRationale(permissions[0])) {
							message = getString(R.string.permission_prompt_deny_camera);
						} else {
							message = getString(R.string.permission_prompt_camera);
						}
						AlertDialog alertDialog = new AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(getString(R.string.common_dialog_ok), null)
								.setNegativeButton(getString(R.string.common_dialog_cancel), null)
								.create();
						alertDialog.show();
					}
				}

				break;
			}
			// Storage result from the gallery path. On grant, the pick intent starts under 3021,
			// which is the REQUEST_GET_PHOTO case.
			case 101:{
				if (grantResults.length == 0) {
					break;
				}
				if (grantResults[0] ==PackageManager.PERMISSION_GRANTED) {
					Intent getImage = new Intent(
							Intent.ACTION_PICK, null
					);
					getImage.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*"
					);
					startActivityForResult(getImage,3021);
				}else{
					String message;
					if (shouldShowRequestPermissionRationale(permissions[0])) {
						message = getString(R.string.permission_prompt_deny_write);
					} else {
						message = getString(R.string.rong_location_permission_write);
					}
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.setMessage(message)
							.setPositiveButton(getString(R.string.common_dialog_ok), null)
							.setNegativeButton(getString(R.string.common_dialog_cancel), null)
							.create();
					alertDialog.show();
				}
				break;
			}
			default:
				break;
		}
		// Super runs once for every request code, after this class's own handling.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode , Intent data) {
		//如果拍照取消 则不处理
		if(resultCode != RESULT_OK )
			return;
		// fileName stays null unless the crop result decodes and saves, and a null value leads to
		// the no-photo toast below.
		String fileName = null;
		Bitmap b = null;
		switch (requestCode){
			// The camera wrote its photo to photoFile through EXTRA_OUTPUT. The file is passed to
			// the media scanner and then to the cropper, and any exception here, such as a null
			// photoFile, ends in the no-photo toast.
			case REQUEST_TAKE_PHOTO:
				File picture = photoFile;
				try {
					MediaScannerConnection.scanFile(this,
							new String[]{picture.getAbsolutePath()},
							new String[]{null},
							null);
					imageUri = Uri.fromFile(picture);


					ImageUtils.startPhotoCrop(Uri.fromFile(picture), this);
					//进裁剪页面
				} catch (Exception e) {
					Toast.makeText(this, getString(R.string.parentinfo_has_not_photo), Toast.LENGTH_SHORT).show();
				}
				break;
			// The content URI comes from the returned intent and goes straight to the cropper.
			case REQUEST_GET_PHOTO:
				imageUri = data.getData();
				ImageUtils.startPhotoCrop(imageUri, this);

				break;
			// Decodes from imageUri, which the capture or pick case set earlier, so this case
			// depends on one of those having run on this instance.
			case REQUEST_CROP_PHOTO:
				Uri uri = imageUri;
				InputStream in = null;
				// The stream is closed in finally whether or not decoding succeeds. An unopenable
				// URI is only logged and leaves b null.
				try {
					in = getContentResolver().openInputStream(uri);
					b = BitmapFactory.decodeStream(in);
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
				avatarBitmap = b;
				if (b != null) {
					// saveHeadImage turns the bitmap into a local file path. A null or empty path
					// skips the upload and shows the no-photo toast.
					fileName = ImageUtils.saveHeadImage(b);
				}
				if (!TextUtils.isEmpty(fileName)) {
					// The loading dialog is shown after the upload call and stays up until
					// UploadAvatarHandler hides it when the reply arrives.
					avatarUploader.uploadPic(fileName, 2);
					this.showLoadingDialog(getString(R.string.submit_data_prompt), false);

				} else {
					Toast.makeText(this, getString(R.string.parentinfo_has_not_photo), Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
		}
		// Super is reached only for RESULT_OK results, because of the early return above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the gallery; the chosen image comes back as REQUEST_GET_PHOTO.
	 */
	void doPick() {
		Intent getImage = new Intent(Intent.ACTION_PICK, null);
		getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(getImage, REQUEST_GET_PHOTO);
	}

    /**
     * Builds a timestamped file under DCIM/Photo on external storage, remembers it in photoFile,
     * and asks the camera app to write there. Names follow IMG_ plus the date and a time with
     * seconds resolution, so two captures within the same second get the same name.
     */
    protected void openCamera() {
		try {
			String sdcardPath = Environment.getExternalStorageDirectory() + "/DCIM/Photo";
			File vFile = new File(sdcardPath);
			if (!vFile.exists()) {
				vFile.mkdirs();
			}
			long currentTime = System.currentTimeMillis();
			Date date = new Date(currentTime);
			SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
			String fileName = format.format(date) + ".jpg";
			File file = new File(vFile, fileName);

			photoFile = file;
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Only a missing camera app is caught here, and it produces the no-photo toast.
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} catch (ActivityNotFoundException anf) {
			StringUtils.showToast(this, getString(R.string.parentinfo_has_not_photo));
		}
	}

	/**
	 * Receives upload replies for this activity. Because of the weak reference, a pending reply
	 * does not keep a finished activity in memory.
	 */
	static class UploadAvatarHandler extends  Handler{
		private WeakReference<UploadAvatarActivity> activityRef;


		public UploadAvatarHandler(UploadAvatarActivity activity) {
			activityRef = new WeakReference<UploadAvatarActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UploadAvatarActivity activity = activityRef.get();
			if(activity==null)
				return;
			activity.hideLoadingDialog();
			// what 101 marks success and carries the new image URL under the key data. Any other
			// code shows the ERRORMSG text in the loading dialog.
			if(msg.what==101){
				Bundle bundle = msg.getData();
				String userImgUrl = bundle.getString("data");
				activity.showAvatar(userImgUrl);
			}else{
				activity.hideLoadingDialog();
				activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * An empty URL is ignored. Otherwise the shared login model's URL is replaced, so later reads
	 * of it see the new avatar, and both views reload.
	 */
	public void showAvatar(String userImgUrl){
		if(StringUtils.isNotEmpty(userImgUrl)){
			BaseApplication.getInstance().getLoginModel().driver.userImgUrl = userImgUrl;
			ImageLoader2.loadImage(userImgUrl, headImg);
			ImageLoader2.loadImage(userImgUrl + "?imageMogr2/blur/10x10", headBlurImg);
		}
	}

	/**
	 * The page end here pairs with the page begin in onResume, under the same page label, so
	 * analytics time only the visible period.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataSDK.onPageEnd  (this, "上传头像");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataSDK.onPageBegin  (this, "上传头像");
	}
}
