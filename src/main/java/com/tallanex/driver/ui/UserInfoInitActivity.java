/*
 * Profile setup screen where the driver must provide an avatar and a usual address before reaching
 * MainActivity. The avatar flow checks permissions, picks from the camera or the gallery, crops,
 * decodes, saves and uploads through UploadPicRequest. UserInfoInitHandler then writes the
 * returned URL into the shared login model. The address arrives as a PoiEvent on
 * onEventMainThread, which sets selectedPoi. The confirm button submits selectedPoi through
 * LocationSubmitTask only when both parts are present, and GenericActivityHandler then opens
 * MainActivity and closes this screen.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.services.core.PoiItem;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.api.LocationSubmitTask;
import com.tallanex.driver.api.UploadPicRequest;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.PoiEvent;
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

public class UserInfoInitActivity extends BaseActivity {


    /**
     * These view fields are filled by ButterKnife.bind in onCreate. They are null before binding
     * and again after unbind.
     */
    @BindView(R.id.title_back_img)
    ImageView mBackImg;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.head_iv)
    ImageView headIv;
    @BindView(R.id.address_tv)
    TextView mAddressTv;

    /**
     * Its handler is set in onCreate, and one saved crop is uploaded per successful crop result.
     */
    UploadPicRequest avatarUploader;


	/**
	 * Request codes that onActivityResult switches on, so they must stay distinct from each other.
	 */
	private final static int REQUEST_TAKE_PHOTO=3023;
	private  final static int REQUEST_GET_PHOTO = 3021;
	private  final static int  REQUEST_CROP_PHOTO = 3024;

	/**
	 * Capture target from openCamera, read back when REQUEST_TAKE_PHOTO returns.
	 */
	private File photoFile;
	private Bitmap avatarBitmap;
	/**
	 * Image the crop step decodes from. It is set by the capture or pick case and replaced when
	 * the cropper returns its own URI.
	 */
	private Uri imageUri;
	/**
	 * Handle returned by bind. onDestroy uses it to clear the bound views.
	 */
	private Unbinder unbinder;
    /**
     * Address from the latest PoiEvent with index 1. While it is null, the confirm button refuses
     * to submit.
     */
    private PoiItem selectedPoi;
    /**
     * Submits the chosen address. Its handler leaves for MainActivity on success.
     */
    private LocationSubmitTask addressPresenter;

	/**
	 * Single click handler for the four views wired by the binding class. head_iv and uopload_iv
	 * open the same picker dialog.
	 */
	@OnClick({R.id.address_tv, R.id.uopload_iv, R.id.head_iv, R.id.parentinfo_sure_btn})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.address_tv:

				Intent intent = new Intent(this, SearchAddressActivity.class);
				// The extras type 1 and modify 0 go to the search screen. onEventMainThread here
				// accepts only PoiEvents with index 1.
				intent.putExtra("type", 1);
                intent.putExtra("modify",0);
				startActivity(intent);

				break;
			case R.id.head_iv:
			case R.id.uopload_iv:
				final Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
				String returnText = this.getString(R.string.parentinfo_return);
				String[] choiceItem = new String[2];
				choiceItem[0]=this.getString(R.string.parentinfo_photograph);
				choiceItem[1]=this.getString(R.string.parentinfo_photo);
				ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(dialogContext,android.R.layout.simple_list_item_1,choiceItem);
				AlertDialog.Builder dialog = new AlertDialog.Builder(dialogContext);
				dialog.setTitle(this.getString(R.string.parentinfo_select));
				dialog.setSingleChoiceItems(arrAdapter,-1,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Row 0 is the camera, which requests camera and storage under code 102.
						// Row 1 is the gallery, which requests storage only under code 101. On
						// older platforms, or when access is already held, the source starts at
						// once.
						if(which==0){//拍照
							if (Build.VERSION.SDK_INT >= 23) {
								if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.CAMERA)
										!= PackageManager.PERMISSION_GRANTED) {
									ActivityCompat.requestPermissions(UserInfoInitActivity.this,
											new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
											102);
								} else {
									openCamera();
								}
							}else{
								openCamera();
							}

						}else{//相册
							if (Build.VERSION.SDK_INT >= 23) {
								if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
										!= PackageManager.PERMISSION_GRANTED) {
									ActivityCompat.requestPermissions(UserInfoInitActivity.this,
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
									startActivityForResult(getImage,REQUEST_GET_PHOTO);
								}
							}else{
								Intent getImage = new Intent(
										Intent.ACTION_PICK, null
								);
								getImage.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*"
								);
								startActivityForResult(getImage,REQUEST_GET_PHOTO);
							}
						}
						dialog.dismiss();

					}
				});
				dialog.setNegativeButton(returnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				dialog.create().show();
				break;
			// Checks the avatar first, then the address, and reports the first missing one without
			// submitting. When both are present, submitLocation runs and the method returns before
			// the message line.
			case R.id.parentinfo_sure_btn:
                String msg ="";
				// The avatar check reads the login model's URL, which the upload handler sets, not
				// avatarBitmap. A picked but not yet uploaded image therefore does not count.
				if(StringUtils.isEmpty(app.getLoginModel().driver.userImgUrl)){
                    msg = "请上传头像";
				}else if(selectedPoi==null){
                    msg = "请输入常住地址";
                }else{
                    addressPresenter.submitLocation(selectedPoi);
                    return;
                }
                StringUtils.showMessage(this,msg);

				break;
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_userinfoinit_v2);
        // bind must run before the views below are touched, because they stay null until then.
        unbinder = ButterKnife.bind(this);
		avatarUploader = new UploadPicRequest();
		avatarUploader.setHandler(new UserInfoInitHandler(this));
    	mBackImg.setVisibility(View.GONE);
    	mTitleTv.setText(getString(R.string.userinfoinit));
        addressPresenter = new LocationSubmitTask();
        // The diamond infers UserInfoInitActivity as the type argument, so success finishes this
        // screen.
        addressPresenter.setHandler(new GenericActivityHandler<>(this));

        // The guard skips a second registration of the same instance. onDestroy unregisters it.
        if(!EventBusHelper.getInstance().hasSubscriber(this)){
			EventBusHelper.getInstance().register(this);
        }

    }


	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Camera request. An empty grant array means the prompt was dismissed, and nothing
			// happens.
			case 102: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length == 0) {
					break;
				}
				// When both permissions were requested, both must be granted before the camera
				// opens. A denial shows the explanation dialog.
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
						// The deny message is shown when a rationale may still be shown; otherwise
						// the general camera prompt is shown.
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
			case 101:{
				if (grantResults.length == 0) {
					break;
				}
				// On a storage grant the gallery opens under REQUEST_GET_PHOTO. A denial picks its
				// message by the rationale state.
				if (grantResults[0] ==PackageManager.PERMISSION_GRANTED) {
					Intent getImage = new Intent(
							Intent.ACTION_PICK, null
					);
					getImage.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*"
					);
					startActivityForResult(getImage, REQUEST_GET_PHOTO);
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
			// Unknown codes pass to super and return at once, so every path calls super exactly
			// once.
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode , Intent data) {
		//如果拍照取消 则不处理
		if(resultCode != RESULT_OK )
			return;
		// Canceled or failed results returned earlier, so each case below handles a RESULT_OK
		// result only.
		String fileName = null;
		Bitmap b = null;
		switch (requestCode){
			// The captured file is passed to the media scanner and then to the cropper. A null
			// photoFile or any other exception is logged and ends in the no-photo toast.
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
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.parentinfo_has_not_photo), Toast.LENGTH_SHORT).show();
				}
				break;
			// The picked image is decoded into avatarBitmap right away and then sent to the
			// cropper. The crop result decodes again from its own URI.
			case REQUEST_GET_PHOTO:
				imageUri = data.getData();
				avatarBitmap = decodeUri(imageUri);
				ImageUtils.startPhotoCrop(imageUri, this);
				break;
			case REQUEST_CROP_PHOTO:
                // A URI returned by the cropper replaces imageUri. Otherwise the image set by the
                // capture or pick case is decoded.
                if(data.getData()!=null){
                    imageUri = data.getData();
                }
                b = decodeUri(imageUri);
                avatarBitmap = b;
                if (b != null) {
                    // saveHeadImage turns the bitmap into a local path. A null or empty path skips
                    // the upload and shows the no-photo toast.
                    fileName = ImageUtils.saveHeadImage(b);
                }
                if (!TextUtils.isEmpty(fileName)) {
                    avatarUploader.uploadPic(fileName, 2);
                    // The loading dialog stays up until UserInfoInitHandler hides it on the reply.
                    this.showLoadingDialog(getString(R.string.submit_data_prompt), false);

                } else {
                    Toast.makeText(this, getString(R.string.parentinfo_has_not_photo), Toast.LENGTH_SHORT).show();
                }
				break;
			default:
				break;
		}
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
	 * Creates DCIM/Photo on external storage if needed and names the capture IMG_ plus date and
	 * time to the second, so two captures within one second share a file. Only a missing camera
	 * app is caught.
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
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} catch (ActivityNotFoundException anf) {
			StringUtils.showToast(this, getString(R.string.parentinfo_has_not_photo));
		}
	}

	/**
	 * Handles avatar upload replies. On success it refreshes headIv only and stores the URL in the
	 * shared login model, which the confirm button checks.
	 */
	static class UserInfoInitHandler extends Handler {

		private WeakReference<UserInfoInitActivity> activityRef;

		@Override
		public void handleMessage(Message msg) {
			UserInfoInitActivity activity = activityRef.get();
			if(activity==null){
				return ;
			}
			activity.hideLoadingDialog();
			// what 101 means success with the URL under the key data. An empty URL changes
			// nothing.
			if(msg.what== 101){
				Bundle data = msg.getData();
				String string = data.getString("data");
				if(StringUtils.isNotEmpty(string)){
					DriverModel driver = BaseApplication.getInstance().getLoginModel().driver;
					driver.userImgUrl = string;
					ImageLoader2.loadImage(string, activity.headIv);
				}
			}else{
				// Failure shows the ERRORMSG text from the reply in the loading dialog.
				activity.hideLoadingDialog();
				activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}

		public UserInfoInitHandler(UserInfoInitActivity activity) {
			activityRef = new WeakReference<UserInfoInitActivity>(activity);
		}

	}

	/**
	 * Works for any BaseActivity and holds it weakly. Here it serves the address submission: what
	 * 101 opens MainActivity and finishes the current screen, and any other code shows ERRORMSG.
	 */
	static class GenericActivityHandler<T extends BaseActivity> extends Handler {

		private WeakReference<T> activityRef;

		public GenericActivityHandler(T activity) {
			activityRef = new WeakReference<T>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = activityRef.get();
			if(activity==null){
				return ;
			}
			activity.hideLoadingDialog();
			if(msg.what== 101){
				activity.startActivity(new Intent(activity, MainActivity.class));
				activity.finish();
			}else{
				activity.hideLoadingDialog();
				activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}

    /**
     * 根据Uri解码成Bitmap
     */
    private Bitmap decodeUri(Uri uri) {
        // Returns null when the URI cannot be opened or the stream is not a decodable image. The
        // stream is closed in finally in every case.
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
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
        return null;
    }


    @Override
    protected void onDestroy() {
        // Unregisters from the event bus. The null check skips unbind if binding never happened,
        // and Unbinder.unbind throws on a second call.
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
    /**
     * Runs on the main thread, so the address TextView is set directly. A null event is ignored,
     * and so is any index other than 1.
     */
    public void onEventMainThread(PoiEvent event){
        if(event==null){
            return ;
        }
        switch (event.index.intValue()){
            case 1:
                selectedPoi = event.poi;
                mAddressTv.setText(selectedPoi.getTitle());
                break;
        }
    }

	/**
	 * The page end here pairs with the page begin in onResume under the same label, so analytics
	 * time only the visible period.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataSDK.onPageEnd  (this, "初始化用户信息");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataSDK.onPageBegin  (this, "初始化用户信息");
	}
}
