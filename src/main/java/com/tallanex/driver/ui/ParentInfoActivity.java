/*
 * Lets a parent fill in or edit their profile: name, workplace, relation to the child, how the
 * child is taken to school, whether they volunteer to help, and a head photo. A photo comes from
 * the gallery or camera, is cropped, saved locally and uploaded; the returned URL is kept in
 * photoUrl and sent with the profile. Four request objects run the network calls, and each reports
 * back through its own Handler, which holds the activity only weakly and updates its fields. When
 * started with flag "modify" the existing profile is loaded first; otherwise a successful submit
 * continues to MainActivity.
 */
package com.tallanex.driver.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.model.IdentitiesModel;
import com.tallanex.driver.model.ParentsModel;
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
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Each clickable view routes through the single onClick, which tells them apart by reference.
 */
public class ParentInfoActivity extends BaseActivity
implements View.OnClickListener {

    private ImageView backImg;
    private ImageView headImg;
    private ImageView headBlurImg;
    private Button uploadHeadBtn;
    private EditText nameEd;
    private LinearLayout relationLayout;
    private LinearLayout sendModeLayout;
    private TextView headHelpTv;
    private TextView relationTv;
    private TextView wayTv;
    private EditText companyEd;
    private ImageView activeImg;
    private Button sureBtn;

    /**
     * Set by openCamera before the camera starts and read when the camera result arrives, so it
     * must survive until then.
     */
    private File photoFile; // 拍照图片
    /**
     * Shared between the pick/capture steps and the crop-finished step, which decodes the bitmap
     * from this URI.
     */
    private Uri photoUri; // 裁剪图片的URL
    private Bitmap photoBitmap;
    /**
     * Checkbox state for volunteering; converted to the 0/1 isHelp value only at submit time.
     */
    private boolean isHelpSelected = false;

    // 请求
    com.tallanex.driver.api2.ParentProfileUpdateRequest parentInfoPresenter;
    com.tallanex.driver.api2.FileUploadApi headUploadPresenter;
    com.tallanex.driver.api2.MemberInfoRequest parentLoadPresenter;
    com.tallanex.driver.api2.IdentityListRequest identityListPresenter;

    /**
     * Sent as the relation id on submit unless a list choice or a loaded profile replaces it.
     */
    private int identityId = 1;
    /**
     * Sent as the send-mode id; 0 matches the default label set on wayTv in onCreate.
     */
    private int sendType = 0;
    int isHelp;
    /**
     * photoUrl starts empty, so a submit before any upload or profile load sends an empty photo.
     */
    private String nickname, company, photoUrl = "";
    /**
     * Only "modify" changes behaviour: it triggers the initial profile load and keeps
     * finishOrGoHome from opening MainActivity.
     */
    private String flag = "";

    /**
     * Both lists stay null until IdentityListHandler receives a successful response.
     */
    List<IdentitiesModel> sendTypeList; // 送孩子方式
    List<IdentitiesModel> identityList; // 与孩子的关系

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, capture or crop ends here, so data is never read when there is no
        // result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri;
        Bitmap bmpRect = null;
        switch (requestCode) {
            case 3021: // 从相册
                // The gallery URI is also kept in photoUri, which the crop-finished case reads
                // back.
                photoUri = data.getData();
                ImageUtils.startPhotoCrop(photoUri, this);
                break;
            case 3023: // 从拍照
                File srcPhotoFile = photoFile;
                if (srcPhotoFile != null) {
                    try {
                        // Registers the new camera file with the media scanner before cropping; if
                        // photoFile is null nothing happens and no toast is shown.
                        MediaScannerConnection.scanFile(this,
                                new String[]{srcPhotoFile.getAbsolutePath()}, new String[]{null},
                                null);
                        photoUri = Uri.fromFile(srcPhotoFile);
                        ImageUtils.startPhotoCrop(Uri.fromFile(srcPhotoFile), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        StringUtils.showToast(this, getString(R.string.parentinfo_has_not_photo));
                    }
                }
                break;
            case 3024: // 缩放完成
                // Decodes whatever photoUri points to; an open or read failure is only logged,
                // leaving bmpRect null so the toast below is shown.
                uri = photoUri;
                try {
                    InputStream in = getContentResolver().openInputStream(uri);
                    try {
                        bmpRect = BitmapFactory
                                .decodeStream(in);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // photoBitmap is null after a failed decode.
                photoBitmap = bmpRect;
                String filePath = null;
                if (bmpRect != null) {
                    filePath = ImageUtils.saveHeadImage(bmpRect);
                }
                // Upload starts only when the bitmap was saved to a file path; the loading dialog
                // stays until HeadUploadHandler hides it.
                if (!TextUtils.isEmpty(filePath)) {
                    headUploadPresenter.uploadFile(filePath);
                    showLoadingDialog(getString(R.string.submit_data_prompt), false);
                } else {
                    StringUtils.showToast(this, getString(R.string.parentinfo_has_not_photo));
                }

                break;
        }

        // The superclass is called only for OK results, because of the early return above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == headHelpTv) {
            showCustomToast(getString(R.string.parent_info_head_help));
        } else if (v == backImg) {
            // 退回
            finish();
        } else if (v == uploadHeadBtn) {
            // 上传头像
            ContextThemeWrapper view = new ContextThemeWrapper(this,
                    android.R.style.Theme_Light);
            String returnStr = getString(R.string.parentinfo_return);
            // Item order fixes the index the dialog listener receives: 0 is the camera entry, 1
            // the gallery entry.
            String[] itemStr = new String[2];
            itemStr[0] = getString(R.string.parentinfo_photograph);
            itemStr[1] = getString(R.string.parentinfo_photo);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(view,
                    android.R.layout.simple_list_item_1, itemStr);
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(view);
            builder.setTitle(getString(R.string.parentinfo_select));
            builder.setSingleChoiceItems(arrayAdapter, -1, new ParentInfoPhotoDialogListener(
                    this));
            builder.setNegativeButton(returnStr, new ParentInfoCancelListener(this));
            builder.create().show();
        } else if (v == relationTv) {
            // 选择与孩子的关系
            if (relationLayout.getVisibility() == View.GONE) {
                relationLayout.setVisibility(View.VISIBLE);
            } else {
                relationLayout.setVisibility(View.GONE);
            }
            if (identityList != null) {
                showOptionList(identityList, relationLayout, relationTv, 0);
            } else {
                // If the lists have not arrived yet, they are requested again; the handler only
                // stores them, so the options appear on a later tap.
                identityListPresenter.fetchIdentities();
            }
        } else if (v == wayTv) {
            // 选择送孩子方式
            if (sendModeLayout.getVisibility() == View.GONE) {
                sendModeLayout.setVisibility(View.VISIBLE);
            } else {
                sendModeLayout.setVisibility(View.GONE);
            }
            if (sendTypeList != null) {
                showOptionList(sendTypeList, sendModeLayout, wayTv, 1);
            } else {
                identityListPresenter.fetchIdentities();
            }
        } else if (v == activeImg) {
            // 是否愿意参与义务帮助
            isHelpSelected = !isHelpSelected;
            refreshHelpIcon();
        } else if (v == sureBtn) {
            // 确定
            nickname = DialogUtils.getInputText(nameEd);
            company = DialogUtils.getInputText(companyEd);

            // The server takes volunteering as 1 or 0, derived here from the checkbox.
            if (isHelpSelected) {
                isHelp = 1;
            } else {
                isHelp = 0;
            }

            // Sends the current ids, which are the defaults, the loaded values or the last list
            // choice, together with the uploaded photo URL.
            parentInfoPresenter.updateProfile(nickname, photoUrl, identityId, isHelp,
                    sendType, company);
            showLoadingDialog(getString(R.string.submit_data_prompt), false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parentinfo);

        // 初始化Presenter
        parentInfoPresenter = new com.tallanex.driver.api2.ParentProfileUpdateRequest();
        // Handlers are attached below before any request is issued, so every response has a
        // receiver.
        headUploadPresenter = new com.tallanex.driver.api2.FileUploadApi();
        parentLoadPresenter = new com.tallanex.driver.api2.MemberInfoRequest();
        identityListPresenter = new com.tallanex.driver.api2.IdentityListRequest();

        // 设置 Handler
        parentInfoPresenter.setHandler(new SubmitHandler(this));
        headUploadPresenter.setHandler(new HeadUploadHandler(this));
        parentLoadPresenter.setHandler(new ParentInfoHandler(this));
        identityListPresenter.setHandler(new IdentityListHandler(this));

        // 标题
        backImg = (ImageView) findViewById(R.id.title_back_img);
        ((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.parentinfo));
        headImg = (ImageView) findViewById(R.id.parentinfo_head_img);
        headBlurImg = (ImageView) findViewById(R.id.parentinfo_head_blur_img);
        uploadHeadBtn = (Button) findViewById(R.id.parent_upload_head_btn);
        nameEd = (EditText) findViewById(R.id.parentinfo_name_ed);
        headHelpTv = (TextView) findViewById(R.id.parentinfo_head_help);

        // 设置默认值
        relationTv = (TextView) findViewById(R.id.parentinfo_relation_tv);
        // Fixed default labels shown until a profile or a list choice replaces them.
        relationTv.setText("爸爸");
        wayTv = (TextView) findViewById(R.id.parentinfo_way_tv);
        wayTv.setText("自驾车");

        companyEd = (EditText) findViewById(R.id.parentinfo_company_ed);
        activeImg = (ImageView) findViewById(R.id.parentinfo_active_img);
        sureBtn = (Button) findViewById(R.id.parentinfo_sure_btn);
        relationLayout = (LinearLayout) findViewById(R.id.parentinfo_relation_layout);
        sendModeLayout = (LinearLayout) findViewById(R.id.parentinfo_send_mode);

        backImg.setOnClickListener(this);
        uploadHeadBtn.setOnClickListener(this);
        relationTv.setOnClickListener(this);
        wayTv.setOnClickListener(this);
        activeImg.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        headHelpTv.setOnClickListener(this);

        // In "modify" mode the existing profile is fetched and shown; the loading dialog is hidden
        // by ParentInfoHandler.
        flag = getIntent().getStringExtra("flag");
        if ("modify".equals(flag)) {
            parentLoadPresenter.fetchMemberInfo();
            showLoadingDialog(getString(R.string.load_data_prompt), false);
        }

        // The option lists are requested on every start, independent of the mode.
        identityListPresenter.fetchIdentities();
    }

    @Override
    @TargetApi(23) public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        AlertDialog.Builder builder;
        String msg;
        // Request code 101 leads to the gallery pick and 102 to the camera; other codes go
        // straight to the superclass.
        switch (requestCode) {
            case 101: {
                // An empty result array, as when the request is interrupted, is ignored without a
                // dialog.
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PERMISSION_GRANTED) {
                    doPick();
                } else {
                    // The denial message depends on whether the system would still show a
                    // rationale, that is whether the user can be asked again.
                    if (shouldShowRequestPermissionRationale(permissions[0])) {
                        msg = getString(R.string.permission_prompt_deny_write);
                        builder = new AlertDialog.Builder(this);
                    } else {
                        msg = getString(R.string.rong_location_permission_write);
                        builder = new AlertDialog.Builder(this);
                    }
                    builder.setMessage(msg)
                            .setPositiveButton(getString(R.string.common_dialog_ok), null)
                            .setNegativeButton(getString(R.string.common_dialog_cancel), null)
                            .create()
                            .show();
                }
                break;
            }

            case 102: {
                // When two permissions were requested, both must be granted to open the camera; a
                // partial grant gives the camera denial dialog.
                if (permissions.length == 2) {
                    if (grantResults[0] == PERMISSION_GRANTED && grantResults[1] == PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        msg = getString(R.string.permission_prompt_deny_camera);
                        builder = new AlertDialog.Builder(this);
                        builder.setMessage(msg)
                                .setPositiveButton(getString(R.string.common_dialog_ok), null)
                                .setNegativeButton(getString(R.string.common_dialog_cancel), null)
                                .create()
                                .show();
                    }
                } else {
                    // Single-permission case for the camera; empty results are ignored as for code
                    // 101.
                    if (grantResults.length == 0) {
                        break;
                    }
                    if (grantResults[0] == PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        // Permission Denied
                        if (shouldShowRequestPermissionRationale(permissions[0])) {
                            msg = getString(R.string.permission_prompt_deny_camera);
                            builder = new AlertDialog.Builder(this);
                        } else {
                            msg = getString(R.string.permission_prompt_camera);
                            builder = new AlertDialog.Builder(this);
                        }
                        builder.setMessage(msg)
                                .setPositiveButton(getString(R.string.common_dialog_ok), null)
                                .setNegativeButton(getString(R.string.common_dialog_cancel), null)
                                .create()
                                .show();
                    }
                }
                break;
            }

            default:
                // Returns after delegating so that the superclass call after the switch does not
                // run a second time.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 从相册选取图片
     */
    protected void doPick() {
        // The result comes back as request 3021 in onActivityResult, which then starts the crop.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 3021);
    }

    /**
     * 打开照相机
     */
    protected void openCamera() {
        try {
            // Photos are written to a Photo folder under the external storage DCIM directory,
            // which is created when absent.
            String storePath = Environment.getExternalStorageDirectory() + "/DCIM/Photo";
            File tmpDir = new File(storePath);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            long time = System.currentTimeMillis();
            Date date = new Date(time);
            // The name carries the capture time to the second, so two shots within the same second
            // get the same file name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            String fileName = dateFormat.format(date) + ".jpg";
            photoFile = new File(tmpDir, fileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // The camera writes the full image to photoFile; the 3023 result reads it from there
            // instead of from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photoFile));
            startActivityForResult(intent,
                    3023);
        } catch (ActivityNotFoundException e) {
            StringUtils.showToast(this, getString(R.string.parentinfo_has_not_photo));
        }
    }

    /**
     * Rebuilds the panel from scratch on each call, adding a text row and a divider image for
     * every entry; type 1 means send modes, any other value means relations.
     */
    private void showOptionList(final List<IdentitiesModel> dataList,
            final LinearLayout layout, final TextView target, final int type) {
        if (dataList != null) {
            layout.removeAllViews();
            TextView tv;
            ImageView imageView;
            for (int i = 0; i < dataList.size(); i++) {
                tv = new TextView(this);
                imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.bg_info_lines_img);
                tv.setText(dataList.get(i).name);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setPadding(getResources().getDimensionPixelOffset(R.dimen.tv_padding_left),
                        getResources().getDimensionPixelOffset(R.dimen.space_30),
                        0,
                        getResources().getDimensionPixelOffset(R.dimen.space_30));

                // The entry id is stored as the tag and later used both as the chosen id and to
                // look up the label.
                tv.setTag(dataList.get(i).id);
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        layout.setVisibility(View.GONE);
                        if (type == 1) {
                            // For send modes the id is used directly as the list index, so id 0
                            // shows entry 0's name.
                            sendType = (Integer) v.getTag();
                            target.setText(dataList.get((Integer) v.getTag()).name);
                        } else {
                            // For relations the index is id minus one, so id 1 shows entry 0's
                            // name.
                            identityId = (Integer) v.getTag();
                            target.setText(dataList.get((Integer) v.getTag() - 1).name);
                        }
                    }
                });
                layout.addView(tv);
                layout.addView(imageView);
            }
        }
    }

    /**
     * 刷新帮助图标
     */
    public void refreshHelpIcon() {
        // Decodes a fresh bitmap from resources on every call, choosing the pressed or normal icon
        // from isHelpSelected.
        Bitmap bitmap;
        if (isHelpSelected) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_register_select_pressed_img);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_register_select_normal_img);
        }
        activeImg.setImageBitmap(bitmap);
    }

    /**
     * Copies a loaded profile into the views and into the fields a later submit sends.
     */
    public void fillParentInfo(ParentsModel parentsModel) {

        // 家长信息
        nameEd.setText(parentsModel.nickname);
        // The relation label comes straight from the server's identity text, or is empty when that
        // is blank.
        relationTv.setText((StringUtils.isNotBlank(parentsModel.identity)) ?
                parentsModel.identity : "");
        companyEd.setText(parentsModel.work_address);
        // Only "1" ticks the checkbox; any other value leaves the current state unchanged.
        if ("1".equals(parentsModel.is_help)) {
            isHelpSelected = true;
            refreshHelpIcon();
        }

        if (!TextUtils.isEmpty(parentsModel.identity_id)) {
            // Integer.parseInt throws on non-numeric text; empty values keep the current id.
            identityId = Integer.parseInt(parentsModel.identity_id);
        }

        if (!TextUtils.isEmpty(parentsModel.send_type)) {
            sendType = Integer.parseInt(parentsModel.send_type);
            // Values 0 to 2 set a matching label; any other value is kept as the id but leaves the
            // label unchanged.
            switch (sendType) {
                case 0: {
                    wayTv.setText("自驾车");
                    break;
                }
                case 1: {
                    wayTv.setText("公共交通");
                    break;
                }
                case 2: {
                    wayTv.setText("步行");
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(parentsModel.is_help)) {
            isHelp = Integer.parseInt(parentsModel.is_help);
        }
        // The assignment also stores the photo URL, as "" when it is null, so a later submit
        // resends the existing photo.
        if (!TextUtils.isEmpty(photoUrl = (parentsModel.photo == null ? "" : parentsModel.photo))) {
            ImageLoader2.loadImage(parentsModel.photo, headImg);
            if (!TextUtils.isEmpty(parentsModel.mohu_photo)) {
                ImageLoader2.loadImage(parentsModel.mohu_photo, headBlurImg);

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, "家长信息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "家长信息");
    }

    /**
     * After a first-time fill the user continues to MainActivity; in "modify" mode the screen just
     * closes.
     */
    public void finishOrGoHome() {
        if (!"modify".equals(flag)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    public void setHeadPhoto(String filePath) {
        // Blank results leave photoUrl and both images unchanged.
        if (StringUtils.isNotBlank(filePath)) {
            photoUrl = filePath;
            // Also updates the cached login model (when it holds a parent profile), so other
            // screens show the new photo without reloading.
            if (BaseApplication.getInstance().getLoginModel().parentModel != null)
                BaseApplication.getInstance().getLoginModel().parentModel.photo = filePath;

            ImageLoader2.loadImage(filePath, headImg);
            // The blurred background uses the same URL with a blur query appended.
            ImageLoader2.loadImage(filePath + "?imageMogr2/blur/10x10", headBlurImg);
        }
    }

    /**
     * 提交
     */
    static class SubmitHandler extends Handler {

        /**
         * Holds the activity weakly so a pending message does not keep a closed screen alive;
         * messages arriving after it is gone are dropped.
         */
        private WeakReference<ParentInfoActivity> activityRef;

        public SubmitHandler(ParentInfoActivity activity) {
            activityRef = new WeakReference<ParentInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ParentInfoActivity parentInfoActivity = activityRef.get();
            if (parentInfoActivity == null) {
                return;
            }
            // Hides the submit loading dialog; on success the screen finishes, otherwise the
            // dialog is reopened with the ERRORMSG text and the true flag.
            parentInfoActivity.hideLoadingDialog();
            if (msg.what == 101) {
                parentInfoActivity.finishOrGoHome();
            } else {
                parentInfoActivity.hideLoadingDialog();
                parentInfoActivity.showLoadingDialog(msg.getData().getString("ERRORMSG"),
                        true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 上传头像
     */
    static class HeadUploadHandler extends Handler {

        private WeakReference<ParentInfoActivity> activityRef;

        public HeadUploadHandler(ParentInfoActivity activity) {
            activityRef = new WeakReference<ParentInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ParentInfoActivity parentInfoActivity = activityRef.get();
            if (parentInfoActivity == null) {
                return;
            }
            parentInfoActivity.hideLoadingDialog();
            if (msg.what == 101) {
                // The uploaded photo's location arrives under the "data" key and becomes the
                // photoUrl sent on submit.
                String data = msg.getData().getString("data");
                parentInfoActivity.setHeadPhoto(data);
            } else {
                parentInfoActivity.hideLoadingDialog();
                parentInfoActivity.showLoadingDialog(msg.getData().getString("ERRORMSG"),
                        true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 加载家长信息
     */
    static class ParentInfoHandler extends Handler {
        private WeakReference<ParentInfoActivity> activityRef;

        public ParentInfoHandler(ParentInfoActivity activity) {
            activityRef = new WeakReference<ParentInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ParentInfoActivity parentInfoActivity = activityRef.get();
            if (parentInfoActivity == null) {
                return;
            }

            parentInfoActivity.hideLoadingDialog();
            if (msg.what == 101) {
                // The profile arrives as a serialized ParentsModel under the "data" key.
                ParentsModel data = (ParentsModel) msg.getData().getSerializable("data");
                parentInfoActivity.fillParentInfo(data);
            } else {
                parentInfoActivity.hideLoadingDialog();
                parentInfoActivity.showLoadingDialog(msg.getData().getString("ERRORMSG"),
                        true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 身份及送孩子方式列表
     */
    static class IdentityListHandler extends Handler {

        private WeakReference<ParentInfoActivity> activityRef;

        public IdentityListHandler(ParentInfoActivity activity) {
            activityRef = new WeakReference<ParentInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ParentInfoActivity parentInfoActivity = activityRef.get();
            if (parentInfoActivity == null) {
                return;
            }

            parentInfoActivity.hideLoadingDialog();
            if (msg.what == 101) {
                // Both option lists arrive in one response, under "sendtypes" and "identities";
                // after this, onClick builds panels instead of fetching again.
                parentInfoActivity.sendTypeList =
                        (List<IdentitiesModel>) msg.getData().getSerializable("sendtypes");
                parentInfoActivity.identityList =
                        (List<IdentitiesModel>) msg.getData().getSerializable("identities");

            } else {
                parentInfoActivity.hideLoadingDialog();
                parentInfoActivity.showLoadingDialog(msg.getData().getString("ERRORMSG"),
                        true);
            }
            super.handleMessage(msg);
        }
    }

}
