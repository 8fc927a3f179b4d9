/*
 * Handles a tap on a contact row. It closes the ContactDialog, then takes the ContactModel at the
 * tapped position from the same adapter the list uses. It passes that contact's mobile number to
 * ImageLoader2.callPhone. The position indexes the adapter directly, since ContactDialog adds no
 * header rows to the list.
 */
package com.tallanex.driver.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.adapter.ContactAdapter2;
import com.tallanex.driver.model.ContactModel;
import com.tallanex.driver.util.ImageLoader2;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

    ContactDialog dialog;
    ContactAdapter2 adapter;

    ContactItemClickListener(ContactDialog dialog, ContactAdapter2 adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        dialog.dismiss();
        ContactModel models = (ContactModel) adapter.getItem(position);
        ImageLoader2.callPhone(models.mobile);
    }
}
