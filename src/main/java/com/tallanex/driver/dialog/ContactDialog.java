/*
 * Shows a list of contacts in a centered dialog. Tapping a row closes the dialog and dials that
 * contact through ContactItemClickListener, while the close image only dismisses. The constructor
 * builds everything, and show and dismiss check isShowing, so calling either twice is harmless.
 * The context must be an Activity, because it is cast to read the display size.
 */
package com.tallanex.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import shared.ui.view.util.DialogUtils;

import com.tallanex.driver.R;
import com.tallanex.driver.adapter.ContactAdapter2;
import com.tallanex.driver.model.ContactModel;

import java.util.List;

public class ContactDialog {
    private Dialog dialog;
    private Context context;
    private List<ContactModel> contacts;
    private String title;

    public ContactDialog(Context context, List<ContactModel> contacts, String title) {
        this.context = context;
        this.contacts = contacts;
        this.title = title;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialog);
        }
        View view =  DialogUtils.inflate(R.layout.layout_back_contact_dialog, null);
        ImageView closeImg = (ImageView) view.findViewById(R.id.dialog_close_img);
        ListView backContact = (ListView) view.findViewById(R.id.back_contact);
        closeImg.setOnClickListener(new ContactDialogCloseClickListener(this));
        // The same adapter instance goes to the item listener, so a tapped position maps to the
        // adapter's own item.
        ContactAdapter2 mAdapter = new ContactAdapter2(this.context, this.contacts, this.title);
        backContact.setAdapter(mAdapter);
        backContact.setOnItemClickListener(new ContactItemClickListener(this,mAdapter));
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        // Tapping outside the dialog closes it without dialing.
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 80% of the width and 50% of the height, truncated: a 1080x1920 display gives 864x960.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = (int) (d.getHeight() * 0.5);
        dialogWindow.setAttributes(lp);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Both click listeners close the dialog through this method, so it does nothing when the
     * dialog is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
