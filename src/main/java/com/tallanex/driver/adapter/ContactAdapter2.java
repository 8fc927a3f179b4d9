/*
 * Lists ContactModel entries with a display name and mobile number, recycling rows through a
 * holder. An optional owner name passed at construction prefixes every name, and each row view is
 * tagged with its ContactModel for later lookup.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.ContactModel;

import support.StringUtils;

import java.util.List;

public class ContactAdapter2 extends BaseAdapter {

    private List<ContactModel> contacts;
    private String ownerName;
    private LayoutInflater inflater;

    public ContactAdapter2(Context context, List<ContactModel> contacts, String ownerName) {
        this.inflater = LayoutInflater.from(context);
        this.contacts = contacts;
        this.ownerName = ownerName;
    }

    @Override
    public int getCount() {
        // A null contacts list counts as zero rows, and getItem then returns null.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts == null ? null : contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return contacts.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Relies on position being below getCount; with a null list the count is 0, so no row is
        // requested.
        ContactModel data = contacts.get(position);
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_backcontact_item, null);
            holder.phoneTv = (TextView) view.findViewById(R.id.contact_item_phone_tv);
            holder.nameTv = (TextView) view.findViewById(R.id.contact_item_name_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // When StringUtils.isEmpty holds for ownerName, the bare bcName is shown. Otherwise owner, "的" and name
        // are joined, so "A" and "B" give "A的B".
        String name = StringUtils.isEmpty(ownerName) ? data.bcName : ownerName + "的" + data.bcName;
        holder.nameTv.setText(name);
        holder.phoneTv.setText(data.mobile);
        // The tag key is layout_chat_item's id, not the inflated layout's, so readers must fetch
        // it with that same key; it is reset per bind so recycled rows stay current.
        view.setTag(R.layout.layout_chat_item, data);
        return view;
    }

    static class ViewHolder {
        TextView nameTv;
        TextView phoneTv;
    }

}
