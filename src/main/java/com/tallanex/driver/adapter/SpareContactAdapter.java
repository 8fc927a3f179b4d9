/*
 * Lists spare contacts as rows of a name and a mobile number. setContacts only swaps the list
 * field, so the caller must notify the adapter for the rows to change. Rows reuse a holder from
 * the plain tag and carry the contact under a keyed tag.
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

public class SpareContactAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<ContactModel> contacts;

	static class SpareContactViewHolder {
		TextView nameText;

		TextView phoneText;
	}

	public SpareContactAdapter(Context context, List<ContactModel> contacts) {

		this.inflater = LayoutInflater.from(context);
		this.contacts = contacts;
	}

	public void setContacts(List<ContactModel> contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before contacts are loaded.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		SpareContactViewHolder holder;
		ContactModel contact = (ContactModel) contacts.get(position);
		if (convertView == null) {
			holder = new SpareContactViewHolder();

			convertView = inflater.inflate(R.layout.layout_sparecontact_item,
					null);
			holder.phoneText = (TextView) convertView
					.findViewById(R.id.contact_item_phone_tv);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.contact_item_name_tv);

			convertView.setTag(holder);
		} else {
			holder = (SpareContactViewHolder) convertView.getTag();
		}

		// Empty names and numbers are written as an empty string, so each bind overwrites what a
		// recycled row showed.
		holder.nameText.setText(StringUtils.isEmpty(contact.bcName) ? ""
				: contact.bcName);

		holder.phoneText.setText(StringUtils.isEmpty(contact.mobile) ? ""
				: contact.mobile);

		// Keyed by the item layout id, separate from the holder tag.
		convertView.setTag(R.layout.layout_sparecontact_item, contact);

		return convertView;
	}
}
