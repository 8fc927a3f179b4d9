/*
 * Handles ParentInfoActivity's photo source dialog: item 0 takes a picture and item 1 picks a
 * stored image. On Android M and later, runtime permissions are checked first. If any is missing
 * it is requested and the action is not run; request code 102 marks the camera path and 101 the
 * gallery path when results come back. On older versions the action runs at once. The dialog is
 * dismissed before any of this.
 */
package com.tallanex.driver.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.tallanex.driver.R;

import support.StringUtils;

class ParentInfoPhotoDialogListener implements DialogInterface.OnClickListener {
    final ParentInfoActivity parentInfoActivity;

    ParentInfoPhotoDialogListener(ParentInfoActivity parentInfoActivity) {
        this.parentInfoActivity = parentInfoActivity;
    }

    /**
     * which is the tapped item's index. Any value other than 0 or 1 matches no case, so only the
     * dismissal happens.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 关闭对话
        dialog.dismiss();
        // 根据which来判断，0:摄像头获取 1:本地读取
        switch (which) {
            // The camera path needs mounted external storage. Without it only a toast is shown and
            // nothing is requested.
            case 0:    // 拍照
                // 首先，需要判断sdcard是否存在
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 版本适配，判断是否需要授权
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 先分别判断camera和存储空间是否都已经授权
                        int per_camera = parentInfoActivity.checkSelfPermission(Manifest.permission.CAMERA);
                        // Both grants are read before asking, so a single request covers whatever
                        // is missing. For example, with camera granted and storage denied, only
                        // WRITE_EXTERNAL_STORAGE is requested, still under code 102.
                        int per_storage = parentInfoActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // 详细判断
                        if (per_camera != PackageManager.PERMISSION_GRANTED &&
                                per_storage != PackageManager.PERMISSION_GRANTED) {
                            // 两个权限都没有开启
                            parentInfoActivity.requestPermissions(
                                    new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    102);
                        } else if (per_camera != PackageManager.PERMISSION_GRANTED) {
                            // camera权限没有开启
                            parentInfoActivity.requestPermissions(
                                    new String[]{Manifest.permission.CAMERA},
                                    102);
                        } else if (per_storage != PackageManager.PERMISSION_GRANTED) {
                            // storage权限没有开启
                            parentInfoActivity.requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    102);
                        } else {
                            // 都已经开启，直接打开摄像头
                            parentInfoActivity.openCamera();
                        }
                    } else {
                        // 直接打开摄像头
                        parentInfoActivity.openCamera();
                    }
                } else {
                    // 提示没有sdcard
                    StringUtils.showToast(parentInfoActivity, parentInfoActivity.getString(R.string.parentinfo_has_not_sdcasd));
                }
                break;
            // The gallery path needs only storage permission and skips the mounted-storage check
            // made by the camera path.
            case 1:    // 读取本地图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int per_storage = parentInfoActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // When permission is missing, doPick is not called here; only the request
                    // under code 101 is sent.
                    if (per_storage != PackageManager.PERMISSION_GRANTED) {
                        // 读取本地文件，当前应用还没有被允许读取sdcard的权限，特申请该权限
                        parentInfoActivity.requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                101);
                    } else {
                        // 已经允许读sdcard
                        parentInfoActivity.doPick();//从相册
                    }
                } else {
                    // 直接执行
                    parentInfoActivity.doPick();
                }
                break;
        }
    }
}
