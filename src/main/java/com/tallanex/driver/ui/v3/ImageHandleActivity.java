/*
 * Lets the user preview a picked or captured photo, turn it in quarter turns and upload it as a
 * base64 string. onCreate loads the bitmap from the Uri in the launching intent and wires a
 * DriverAvatarUploadTask to ResultHandler. onClick rotates or submits, and the upload's outcome
 * comes back to ResultHandler, which either closes the screen or re-enables the OK button. Each
 * rotation decodes the original again from imageUri and applies the total angle, so the shown
 * bitmap is the source turned by the rotation field.
 */
package com.tallanex.driver.ui.v3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.api.DriverAvatarUploadTask;
import com.tallanex.driver.event.CountEvent;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.util.BitmapLoader;
import com.tallanex.driver.util.ImageUtils;

import java.lang.ref.WeakReference;

public class ImageHandleActivity extends BaseActivity{

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.revolve_iv)
    ImageView revolveIv;
    @BindView(R.id.ok_tv)
    TextView okIv;

    Unbinder unbinder;

    Uri imageUri;
    Bitmap bitmap;
    DriverAvatarUploadTask uploader;
    String base64Image;
    /**
     * Total clockwise turn in degrees from the original image; onClick keeps it at 0, 90, 180 or
     * 270.
     */
    int rotation = 0;
    @OnClick({R.id.cancel_tv, R.id.ok_tv, R.id.revolve_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_tv:  //提交
                // Disabled so a second tap can't start another upload while one runs; the
                // empty-image branch below and ResultHandler's error branch turn it back on.
                okIv.setEnabled(false);
                if (bitmap != null) {
                    // The current bitmap, already rotated, is what gets encoded and sent.
                    base64Image = ImageUtils.saveHeadImage(bitmap);
                }

                if (!TextUtils.isEmpty(base64Image)) {
                    showLoadingDialog(getString(R.string.submit_data_prompt), false);
                    uploader.uploadAvatar(base64Image);
                } else {
                    okIv.setEnabled(true);
                    Toast.makeText(this, getString(R.string.parentinfo_has_not_photo), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.revolve_tv: //旋转
                // Wraps at a full turn: successive taps give 90, 180, 270, then 0 again.
                rotation += 90;
                if (rotation >= 360) rotation = rotation - 360;
                // Starting from a freshly loaded original keeps rotations from stacking on an
                // already rotated bitmap; at 0 the original is shown unturned.
                bitmap = BitmapLoader.loadBitmap(this, imageUri);
                if (rotation != 0) {
                    bitmap = adjustPhotoRotation(bitmap, rotation < 0 ? rotation + 360 : rotation);
                }
                revolveIv.setImageBitmap(bitmap);
                break;
            case R.id.cancel_tv:
                finish();
                break;
        }
    }

    // 该函数为图片旋转函数 、bm为需要旋转的图片、orientationDegree为旋转角度
    private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree)
    {
        // Rotates about the image centre, then shifts so the source's top-left corner lands at (x,
        // y), which keeps the result inside a canvas whose sides are swapped for quarter turns.
        // Example: a 400x300 bitmap at 90 degrees gives a 300x400 bitmap with the source origin
        // placed at (300, 0).
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

        int width = bm.getWidth();
        int height = bm.getHeight();
        float x=width;
        float y=height;
        // Only 90, 180 and 270 are handled; any other angle returns the input bitmap unchanged.
        switch (orientationDegree){
            case 90:
                x=height;
                y=0;
                width=bm.getHeight();
                height=bm.getWidth();
                break;
            case 270:
                x=0;
                y=width;
                width=bm.getHeight();
                height=bm.getWidth();
                break;
            case 180:
                x=width;
                y=height;
                width=bm.getWidth();
                height=bm.getHeight();
                break;
            default:
                return bm;
        }
        float[] values = new float[9];
        m.getValues(values);

        // The translation left over from rotating about the centre is subtracted, so after
        // postTranslate the source origin sits exactly at (x, y).
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        m.postTranslate(x-transX, y-transY);

        Bitmap bm1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bm1);
        canvas.drawBitmap(bm, m, paint);

        return bm1;
    }

    /**
     * Passes the Uri as intent data, which onCreate reads back, and launches for a result with
     * request code 3025.
     */
    public static void start(JourSignInActivity activity, Uri imageUri) {
        Intent intent = new Intent(activity, ImageHandleActivity.class);
        intent.setData(imageUri);
        activity.startActivityForResult(intent, 3025);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_handle);
        unbinder = ButterKnife.bind(this);

        titleTv.setText("图片");

        imageUri = getIntent().getData();

        bitmap = BitmapLoader.loadBitmap(this, imageUri);
        revolveIv.setImageBitmap(bitmap);

        uploader = new DriverAvatarUploadTask();
        // ResultHandler receives the upload outcome and holds this activity only weakly.
        uploader.setHandler(new ResultHandler(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the ButterKnife view fields, which is why ResultHandler checks titleTv
        // and okIv for null.
        if (unbinder != null) unbinder.unbind();
        bitmap = null;
    }

    static class ResultHandler extends Handler {

        /**
         * Weak, so a late upload result doesn't keep a finished activity alive; handleMessage
         * drops the message once the reference is cleared.
         */
        private WeakReference<ImageHandleActivity> activity;

        public ResultHandler(ImageHandleActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final ImageHandleActivity target = activity.get();
            if (target == null)
                return;

            target.hideLoadingDialog();

            // 101 is the success code handled here. A CountEvent of 1 tells JourSignInActivity to
            // call into its page, and this screen closes one second later.
            if (msg.what == 101) {
                EventBusHelper.getInstance().post(new CountEvent(1));
                if (target.titleTv != null)
                    target.titleTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            target.finish();
                        }
                    }, 1000);
            } else {
                if (target.okIv != null)
                    target.okIv.setEnabled(true);
                target.hideLoadingDialog();
                // The failure text comes from the ERRORMSG entry of the message data and is shown
                // through the loading dialog.
                target.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }

            super.handleMessage(msg);
        }
    }
}
