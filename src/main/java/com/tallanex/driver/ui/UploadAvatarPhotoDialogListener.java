/*
 * Handles UploadAvatarActivity's photo source dialog: index 0 takes a picture and index 1 picks a
 * stored image. On Android M and later, the needed runtime permissions are checked first. Any
 * missing one is requested instead of running the action: code 102 for the camera path and 101 for
 * the gallery path, which lets results be told apart. Older versions run openCamera or doPick
 * directly. The dialog is always dismissed first.
 */
package com.tallanex.driver.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.tallanex.driver.R;

import support.StringUtils;

class UploadAvatarPhotoDialogListener implements DialogInterface.OnClickListener {
    final UploadAvatarActivity uploadAvatarActivity;

    UploadAvatarPhotoDialogListener(UploadAvatarActivity uploadAvatarActivity) {
        this.uploadAvatarActivity = uploadAvatarActivity;
    }

    /**
     * which is the chosen item's index. Values other than 0 and 1 hit no case and leave only the
     * dismissal.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 关闭对话
        dialog.dismiss();
        // 根据which来判断，0:摄像头获取 1:本地读取
        switch (which) {
            // Taking a picture requires mounted external storage. Otherwise a long toast is shown
            // and no permission is requested.
            case 0:    // 拍照
                // 首先，需要判断sdcard是否存在
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 版本适配，判断是否需要授权
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 先分别判断camera和存储空间是否都已经授权
                        int per_camera = uploadAvatarActivity.checkSelfPermission(Manifest.permission.CAMERA);
                        // Reading both grants first lets one request ask for exactly what is
                        // missing. For example, camera denied and storage granted requests only
                        // CAMERA, under code 102.
                        int per_storage = uploadAvatarActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // 详细判断
                        if (per_camera != PackageManager.PERMISSION_GRANTED &&
                                per_storage != PackageManager.PERMISSION_GRANTED) {
                            // 两个权限都没有开启
                            uploadAvatarActivity.requestPermissions(
                                    new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    102);
                        } else if (per_camera != PackageManager.PERMISSION_GRANTED) {
                            // camera权限没有开启
                            uploadAvatarActivity.requestPermissions(
                                    new String[]{Manifest.permission.CAMERA},
                                    102);
                        } else if (per_storage != PackageManager.PERMISSION_GRANTED) {
                            // storage权限没有开启
                            uploadAvatarActivity.requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    102);
                        } else {
                            // 都已经开启，直接打开摄像头
                            uploadAvatarActivity.openCamera();
                        }
                    } else {
                        // 直接打开摄像头
                        uploadAvatarActivity.openCamera();
                    }
                } else {
                    // 提示没有sdcard
                    StringUtils.showLongToast(uploadAvatarActivity, uploadAvatarActivity.getString(R.string.parentinfo_has_not_sdcasd));
                }
                break;
            // Picking from storage needs only the storage permission and does not check whether
            // storage is mounted.
            case 1:    // 读取本地图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int per_storage = uploadAvatarActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // While permission is missing, doPick is not called; only the request under
                    // code 101 is sent.
                    if (per_storage != PackageManager.PERMISSION_GRANTED) {
                        // 读取本地文件，当前应用还没有被允许读取sdcard的权限，特申请该权限
                        uploadAvatarActivity.requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                101);
                    } else {
                        // 已经允许读sdcard
                        uploadAvatarActivity.doPick();  //从相册读取
                    }
                } else {
                    // 直接执行
                    uploadAvatarActivity.doPick();
                }
                break;
        }
    }
}
