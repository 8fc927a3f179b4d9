package com.tallanex.driver.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tallanex.driver.camera.CameraManager;
import com.tallanex.driver.ui.ScanActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop on the main thread: asks the camera for one preview frame, decodes it on a
 * worker thread with zxing, and either asks for the next frame or hands the result to
 * ScanActivity.handleDecode. After a result no more frames are requested.
 */
public final class CaptureHandler extends Handler {

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;
    private static final int MSG_QUIT = 4;

    private final ScanActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean running;

    /**
     * decodeFormats null or empty means QR codes and the common 1D formats; characterSet null means
     * zxing's own guess.
     */
    public CaptureHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        Collection<BarcodeFormat> formats = decodeFormats;
        if (formats == null || formats.isEmpty()) {
            formats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == MSG_QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };

        running = true;
        CameraManager.get().startPreview();
        requestNextFrame();
    }

    private void requestNextFrame() {
        CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        activity.drawViewfinder();
    }

    /** Worker thread: decodes the luminance plane of one frame and reports back to this handler. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        if (data != null && width > 0 && height > 0) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // nothing found in this frame
            } finally {
                reader.reset();
            }
        }
        if (result != null) {
            Message.obtain(this, MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(this, MSG_DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        switch (msg.what) {
            case MSG_DECODE_SUCCEEDED:
                running = false;
                activity.handleDecode((Result) msg.obj);
                break;
            case MSG_DECODE_FAILED:
                requestNextFrame();
                break;
            default:
                break;
        }
    }

    /** Stops the preview and the decode thread; results still on the way are dropped. */
    public void quit() {
        running = false;
        CameraManager.get().stopPreview();
        decodeHandler.sendEmptyMessage(MSG_QUIT);
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }
}
