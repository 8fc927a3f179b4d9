package com.tallanex.driver.view;

import android.app.Dialog;
import android.content.Context;

import com.tallanex.driver.R;

/**
 * A dialog that shows a QR code layout; callers look its views up with findViewById and place
 * the window themselves.
 */
public class QRcodeDialog extends Dialog {

    /** Uses the default QR card layout (photo, name, description, code, prompt). */
    public QRcodeDialog(Context context, int theme) {
        this(context, theme, R.layout.qr_dialog_info);
    }

    public QRcodeDialog(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
    }
}
