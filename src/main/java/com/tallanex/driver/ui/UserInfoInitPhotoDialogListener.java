/*
 * Handles UserInfoInitActivity's photo source dialog: item 0 opens the camera and item 1 picks a
 * stored image. From Android M on, runtime permissions are checked before either action. Missing
 * ones are requested and the action is held back, with code 102 for the camera path and 101 for
 * the gallery path so results can be told apart. Earlier versions call openCamera or doPick right
 * away. The dialog is dismissed before the choice is handled.
 */
package com.tallanex.driver.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.tallanex.driver.R;

import support.StringUtils;

class UserInfoInitPhotoDialogListener implements DialogInterface.OnClickListener {
    final UserInfoInitActivity userInfoInitActivity;

    UserInfoInitPhotoDialogListener(UserInfoInitActivity userInfoInitActivity) {
        this.userInfoInitActivity = userInfoInitActivity;
    }

    /**
     * which is the index of the tapped item. Indexes other than 0 and 1 match no case, so the
     * dialog only closes.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 关闭对话
        dialog.dismiss();
        // 根据which来判断，0:摄像头获取 1:本地读取
        switch (which) {
            // The camera path first needs mounted external storage. Without it a long toast
            // appears and no permission is asked for.
            case 0:    // 拍照
                // 首先，需要判断sdcard是否存在
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 版本适配，判断是否需要授权
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 先分别判断camera和存储空间是否都已经授权
                        int per_camera = userInfoInitActivity.checkSelfPermission(Manifest.permission.CAMERA);
                        // Both grants are read first so that a single request covers all that is
                        // missing. For example, if both are denied, CAMERA and
                        // WRITE_EXTERNAL_STORAGE are requested together under code 102.
                        int per_storage = userInfoInitActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // 详细判断
                        if (per_camera != PackageManager.PERMISSION_GRANTED &&
                                per_storage != PackageManager.PERMISSION_GRANTED) {
                            // 两个权限都没有开启
                            userInfoInitActivity.requestPermissions(
                                    new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    102);
                        } else if (per_camera != PackageManager.PERMISSION_GRANTED) {
                            // camera权限没有开启
                            userInfoInitActivity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                    102);
                        } else if (per_storage != PackageManager.PERMISSION_GRANTED) {
                            // storage权限没有开启
                            userInfoInitActivity.requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    102);
                        } else {
                            // 都已经开启，直接打开摄像头
                            userInfoInitActivity.openCamera();
                        }
                    } else {
                        // 直接打开摄像头
                        userInfoInitActivity.openCamera();
                    }
                } else {
                    // 提示没有sdcard
                    StringUtils.showLongToast(userInfoInitActivity,
                            userInfoInitActivity.getString(R.string.parentinfo_has_not_sdcasd));
                }
                break;
            // The gallery path needs only the storage permission and skips the mounted-storage
            // check.
            case 1:    // 读取本地图片
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int per_storage = userInfoInitActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Without the grant, doPick is not called here; only the request under code
                    // 101 is sent.
                    if (per_storage != PackageManager.PERMISSION_GRANTED) {
                        // 读取本地文件，当前应用还没有被允许读取sdcard的权限，特申请该权限
                        userInfoInitActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                101);
                    } else {
                        // 已经允许读sdcard
                        userInfoInitActivity.doPick();
                    }
                } else {
                    // 直接执行
                    userInfoInitActivity.doPick();
                }
                break;
        }
    }
}
