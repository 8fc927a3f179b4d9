/*
 * Static helpers for images and media in an Android app. They save a bitmap as a JPEG named after
 * the MD5 of its bytes, and shrink and crop a bitmap to square JPEG bytes. They also convert
 * between file paths and media-store URIs, start the system crop activity, read manifest meta-data
 * and turn server error codes into localized strings. saveHeadImage names its output through
 * bytesToHex, and both crop launchers may send a URI through getRealPathFromUri and then
 * getImageUri before building the crop intent. No state is kept between calls; saveHeadImage and
 * getErrorMessage reach the app through BaseApplication.getInstance().
 */
package com.tallanex.driver.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;

import shared.ui.view.util.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Has no fields, so each method depends only on its arguments and the app or device state it
 * reads.
 */
public class ImageUtils {
    /**
     * 传入bitmap对象，保存为图片到应用目录下的指定路径（如果该路径没有会新建文件夹），文件以内容的MD5命名
     *
     * @return 保存后的图片路径
     */
    public static String saveHeadImage(Bitmap bitmap) {
        // Holds the target file; a null value here skips the write and makes the method return
        // null.
        File file = null;
        File dirFile = null;
        if (bitmap != null) {
            // The bitmap is saved only when external storage is mounted; otherwise file stays null
            // and the call returns null, even though the root below can fall back to internal
            // storage.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                StringBuilder dir = new StringBuilder();
                File root;
                // The root is the app's external files folder, or the internal files folder when
                // that call returns null or throws.
                try {
                    root = BaseApplication.getInstance().getExternalFilesDir(null);
                    if (root == null) {
                        root = BaseApplication.getInstance().getFilesDir();
                    }
                } catch (Exception e) {
                    root = BaseApplication.getInstance().getFilesDir();
                }
                dir.append(root.getAbsolutePath()).append("/.tallanex/image/head").toString();
                // The folder is a hidden .tallanex/image/head under the root; if mkdirs cannot
                // make it, createNewFile below throws IOException and file becomes null.
                dirFile = new File(dir.toString());
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // Each call first writes to the same fixed name, tmp.jpg, and renames it later, so
                // the earlier temporary content is replaced.
                file = new File(DialogUtils.concat(DialogUtils.toStringBuilder(dir.toString()), File.separator, "tmp.jpg"));
                try {
                    // An existing tmp.jpg is reused; if it is missing and cannot be created,
                    // nothing is written.
                    if (!(file.exists() || file.createNewFile())) {
                        file = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                }
            }
            if (file != null) {
                FileOutputStream fos = null;
                try {
                    // Opening the stream truncates any earlier tmp.jpg content, so leftovers from
                    // a larger earlier save do not remain.
                    fos = new FileOutputStream(file);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();//开辟一个新的内存空间
                    int options = 100;
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    bitmap.compress(format, options, baos);
                    // Starts at quality 100 and drops 10 per pass until the data is 500 KB or
                    // less. For example, 620 KB at 100 and 480 KB at 90 stops at 90. If quality
                    // falls below 0, compress throws and the method returns null.
                    while (baos.toByteArray().length / 1024 > 500) { //循环判断如果压缩后图片是否大于500kb,大于继续压缩
                        options -= 10;//每次都减少10
                        baos.reset();
                        format = Bitmap.CompressFormat.JPEG;
                        bitmap.compress(format, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                    }
                    // Only the bytes from the last compression pass reach the file.
                    fos.write(baos.toByteArray(), 0, baos.toByteArray().length);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    return null;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // The saved file is read back in 8 KB chunks so the MD5 is taken over the bytes on
                // disk, not over the bitmap.
                FileInputStream stream = null;
                MessageDigest md5 = null;
                StringBuffer re = new StringBuffer();
                try {
                    stream = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int read;
                    md5 = MessageDigest.getInstance("MD5");
                    while ((read = stream.read(buffer)) != -1) {
                        md5.update(buffer, 0, read);
                    }
                    // MD5 gives 16 bytes, which bytesToHex turns into 32 lowercase hex characters.
                    re.append(bytesToHex(md5.digest()));
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                        }
                    }
                }

                String s = re.toString();
                // The folder is the path up to the last '/'. For example, .../image/head/tmp.jpg
                // becomes .../image/head/ plus the hex digest plus .jpg, so identical JPEG bytes
                // always map to the same name.
                int i = file.getAbsolutePath().lastIndexOf("/");
                StringBuilder s1 = new StringBuilder();
                String path = DialogUtils.concat(s1.append(file.getAbsolutePath().substring(0, i)).append("/"), s, ".jpg");
                File nFile = new File(path);
                // The returned value is the MD5-named path built above.
                file.renameTo(nFile);
                return path;
            }
        }
        return null;
    }

    /**
     * 图片缩小一半后裁剪成正方形，转成JPEG字节
     */
    public static byte[] bitmapToSquareJpeg(Bitmap bitmap, boolean recycle) {
        //头像先改变大小；
        Matrix matrix = new Matrix();
        // Scales both axes to half, so an 800x600 bitmap becomes 400x300, with filtering on
        // because the last createBitmap argument is true.
        matrix.postScale(0.5f, 0.5f);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int width = resizeBmp.getWidth();
        int height = resizeBmp.getHeight();
        // The square side is the shorter side of the resized bitmap: 400x300 gives 300, and
        // 300x400 gives 300 too.
        if (height > width) {
            width = resizeBmp.getWidth();
            height = resizeBmp.getWidth();
        } else {
            width = resizeBmp.getHeight();
            height = resizeBmp.getHeight();
        }
        // RGB_565 keeps no alpha channel, so any transparent pixels end up opaque in the JPEG.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(output);
        // Source and target rectangles are the same, so the top-left side-by-side square is copied
        // at 1:1 with no further scaling. For 400x300 that is the region from (0,0) to (300,300).
        canvas.drawBitmap(resizeBmp, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
        // Only the half-size copy can be recycled here; the caller's bitmap is never recycled by
        // this method.
        if (recycle) {
            resizeBmp.recycle();
        }
        ByteArrayOutputStream output2 = new ByteArrayOutputStream();
        // Quality 100 is used with no size limit, unlike the loop in saveHeadImage.
        output.compress(Bitmap.CompressFormat.JPEG, 100, output2);
        // The square bitmap can be recycled right away because the JPEG bytes are already in
        // output2.
        output.recycle();
        byte[] result = output2.toByteArray();
        try {
            output2.close();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 根据错误代码设置错误描述
     */
    public static String getErrorMessage(int errCode) {

        // Codes are compared one at a time, and any code not listed, including negative ones,
        // falls through to the network error string. Several codes share a string: 0 and 2001;
        // 2029 and 2033; 2035, 3002 and 2051; 3001 and 4000.
        String errorMessage = "";
        if (errCode == 1001) {
            errorMessage = BaseApplication.getInstance().getString(R.string.error_message_fail_appkey);
        } else if (errCode == 1002) {
            errorMessage = BaseApplication.getInstance().getString(R.string.error_message_fail_param);
        } else if (errCode == 1003) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_user);
        } else if (errCode == 1004) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_token);
        } else if (errCode == 1005) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_db);
        } else if (errCode == 1006) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_login_again);
        } else if (errCode == 2001 || errCode == 0) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_no_data);
        } else if (errCode == 2002) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_error_code);
        } else if (errCode == 2017) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_register);
        } else if (errCode == 2026) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_phone_error);
        } else if (errCode == 2027) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_pwd_error);
        } else if (errCode == 2028) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_registered);
        } else if (errCode == 2029) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_pwdname_error);
        } else if (errCode == 2030) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_pwd_old_error);
        } else if (errCode == 2032) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_pwd_old_new_error);
        } else if (errCode == 2033) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_pwdname_error);
        } else if (errCode == 2044) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_pwd_is_error);
        } else if (errCode == 2034) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_code_send);
        } else if (errCode == 2035) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_user_not_has);
        } else if (errCode == 2036) {
            errorMessage = BaseApplication.getInstance().getString(R.string.error_message_fail_date_error);
        } else if (errCode == 5001) {
            errorMessage = BaseApplication.getInstance().getString(R.string.error_message_fail_address_error);
        } else if (errCode == 2018) {
            errorMessage = BaseApplication.getInstance().getString(R.string.error_message_fail_login);
        } else if (errCode == 2052) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_added);
        } else if (errCode == 2053) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_more);
        } else if (errCode == 3002) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_user_not_has);
        } else if (errCode == 2049) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_member_more);
        } else if (errCode == 3000) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_create_more);
        } else if (errCode == 3004) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_remove_authority);
        } else if (errCode == 3003) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_no_authority);
        } else if (errCode == 3005) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_dissolution_fail);
        } else if (errCode == 3006) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_no_user);
        } else if (errCode == 2057) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_not_authority);
        } else if (errCode == 3007) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_faqi_fail);
        } else if (errCode == 2056) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_no);
        } else if (errCode == 3001) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_other_group);
        } else if (errCode == 3013) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_no_sender);
        } else if (errCode == 3014) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_pwd_new_old);
        } else if (errCode == 3017) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_no_sechdule);
        } else if (errCode == 2051) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_fail_user_not_has);
        } else if (errCode == 2058) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_no_same_school);
        } else if (errCode == 3011) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_other_sechdule);
        } else if (errCode == 3111) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_is);
        } else if (errCode == 3019) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_no_shuttle);
        } else if (errCode == 3018) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_child_not_school);
        } else if (errCode == 3021) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_not_in);
        } else if (errCode == 3022) {
            // This string takes a format argument; an empty string is passed, so the placeholder
            // is filled with nothing.
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_now_has_sender,"");
        } else if (errCode == 4000) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_group_other_group);
        } else if (errCode == 1) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_service_error);
        } else if (errCode == 4010) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_no_group);
        } else if (errCode == 4011) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_no);
        } else if (errCode == 4012) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_invitatecode_error);
        } else if (errCode == 4013) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_added);
        } else if (errCode == 4014) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_no_station);
        } else if (errCode == 4015) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_id_error);
        } else if (errCode == 4016) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_uuid_no_user);
        } else if (errCode == 4017) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_no_child);
        } else if (errCode == 4018) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_no_function);
        } else if (errCode == 4019) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_no_matching);
        } else if (errCode == 4020) {
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_bus_no_select_station);
        } else if (errCode == 4030) {
            errorMessage = BaseApplication.getInstance().getString(R.string.error_message_bus_json_error);
        } else if (errCode == 4040) {
            errorMessage = BaseApplication.getInstance().getString(R.string.error_message_bus_functioning);
        } else if (errCode == 4050) {
            errorMessage = BaseApplication.getInstance().getString(R.string.error_message_pay_repeat_orderno);
        } else if (errCode == 4052) {
            errorMessage = BaseApplication.getInstance().getString(R.string.error_message_bus_repeat_admin);
        } else if (errCode == 4070) {
            errorMessage = BaseApplication.getInstance().getString(R.string.error_message_pertran_need_repeat);
        } else if (errCode == 5010) {
            errorMessage = BaseApplication.getInstance().getString(R.string.error_message_send_msg_exceed);
        } else {
            // Fallback for every unmatched code.
            errorMessage =  BaseApplication.getInstance().getString(R.string.error_message_network);
        }
        return errorMessage;
    }

    /**
     * Turns each byte into two lowercase hex digits, so n bytes give 2n characters; a null array
     * gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "";
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            // Bytes are signed, so the mask maps them into 0..255. For example, byte -1 becomes
            // 255, which is written as ff.
            int i = b & 0xFF;
            // Values below 16 would give one digit, so a leading 0 is added. For example, 5
            // becomes 05.
            if (i < 0x10) sb.append('0');
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    /**
     * Looks up the media-store row whose DATA column matches the path. If there is none and the
     * file exists, a new row is inserted. Returns null only when there is no row and no file. The
     * cursor is closed before returning.
     */
    public static Uri getImageUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        Uri uri;
        if (cursor != null && cursor.moveToFirst()) {
            // The _ID of the first matching row identifies the image; extra matching rows are
            // ignored.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                // The new row carries only the DATA path; the URI the provider returns from insert
                // is passed back as is.
                values.put(MediaStore.Images.Media.DATA, path);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
        return uri;
    }

    /**
     * Reads a string from the app's own manifest meta-data. It returns null when the manifest has
     * no meta-data, when the key is missing or holds a non-string value, or when the package
     * lookup fails.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data entries.
            Bundle metaData = info != null ? info.metaData : null;
            if (metaData != null) {
                return metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static String getRealPathFromUri(Context mContext, Uri contentUri) {
        String filePath = null;
        String scheme = contentUri.getScheme();
        // A URI with no scheme, or a file URI, already holds the path, so getPath is returned with
        // no query.
        if (null == scheme || ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = mContext.getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return filePath;
    }

    //图片裁剪
    public static void startPhotoCrop(Uri uri, Context context) {
        // URIs of this form are turned into a media-store URI before cropping. If the real path is
        // null, the original URI is kept.
        if (uri.toString().contains("com.miui.gallery.open")) {
            String realPath = getRealPathFromUri(context, uri);
            if (realPath != null) {
                uri = getImageUri(context, new File(realPath));
            }
        }
        try {
            // 启动自带的图片裁剪，部分手机没有自带图片裁剪
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // The URI given to the crop activity is the converted one when the conversion above
            // succeeded, else the caller's original.
            cropIntent.setDataAndType(uri, "image/*");
            cropIntent.putExtra("crop", "true");
            // The match is exact and case-sensitive; other manufacturer strings get the 1:1 ratio.
            if(android.os.Build.MANUFACTURER.equals("HUAWEI")) {//华为手机
                cropIntent.putExtra("aspectX", 9998);
                cropIntent.putExtra("aspectY", 9999);
            }else{
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
            }
            // A fixed 400x400 output size is requested.
            cropIntent.putExtra("outputX", 400);
            cropIntent.putExtra("outputY", 400);
            cropIntent.putExtra("scale", true);
            // With return-data false, the result is asked for at the output URI rather than as a
            // bitmap in the result Intent.
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("circleCrop", "true");
            // The output URI is the same as the input URI, so the crop activity is asked to write
            // over the source image. The caller matches the result with request code 3024.
            cropIntent.putExtra("output", uri);
            ((Activity) context).startActivityForResult(cropIntent, 3024);
        } catch (Exception e) {
            // Any failure, such as no activity handling the crop action or a context that is not
            // an Activity (ClassCastException on the cast), is only printed, and no result comes
            // back.
            System.out.println("photoCroped()" + e.getMessage());
        }
    }

    //设置裁剪比例
    public static void startPhotoCropAspect(Uri uri, Context context) {
        // Same URI conversion as in startPhotoCrop: the real path is resolved and turned into a
        // media-store URI, and the original is kept when no path is found.
        if (uri.toString().contains("com.miui.gallery.open")) {
            String realPath = getRealPathFromUri(context, uri);
            if (realPath != null) {
                uri = getImageUri(context, new File(realPath));
            }
        }
        try {
            // 启动自带的图片裁剪，部分手机没有自带图片裁剪
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(uri, "image/*");
            cropIntent.putExtra("crop", "true");
            // The aspect ratio is put as doubles, and no outputX or outputY is given, so the
            // output size is left to the crop activity.
            cropIntent.putExtra("aspectX", 0.1);//0.1
            cropIntent.putExtra("aspectY", 0.1);//0.1
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("return-data", false);
            // The result is again requested over the source URI, under the same request code 3024
            // as startPhotoCrop.
            cropIntent.putExtra("output", uri);
            cropIntent.putExtra("circleCrop", "true");
            ((Activity) context).startActivityForResult(cropIntent, 3024);
        } catch (Exception e) {
            // Failures are only printed, as in startPhotoCrop.
            System.out.println("photoCroped()" + e.getMessage());
        }
    }

}
