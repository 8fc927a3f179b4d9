/*
 * Shows a list of saved addresses, one row each, where the row's position picks its label and
 * icon. getView inflates a row once, caches its views in an AddressHolder stored as the row's
 * plain tag, and rebinds that holder when the row is reused. Each row's edit icon opens
 * SearchAddressActivity carrying that row's address model.
 */
package com.tallanex.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.location.AddressModel;
import com.tallanex.driver.ui.SearchAddressActivity;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AddressModel> addresses;
	/**
	 * Kept so the row click listener can build the Intent and start the edit screen.
	 */
	private Context context;
	public AddressAdapter(Context ctx, List<AddressModel> beans) {
		inflater = LayoutInflater.from(ctx);
		this.addresses = beans;
		this.context = ctx;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of a crash.
		return (addresses == null) ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return (addresses == null) ? null : addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return addresses.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AddressModel address = addresses.get(position);
		AddressHolder holder;
		if (convertView == null) {
			holder = new AddressHolder();
			convertView = inflater.inflate(R.layout.layout_com_address_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.com_address_name_tv);
			holder.iconView = (ImageView) convertView.findViewById(R.id.com_address_iv);
			holder.modifyView = (ImageView) convertView.findViewById(R.id.com_address_modify_iv);
			convertView.setTag(holder);
		} else {
			holder = (AddressHolder) convertView.getTag();
		}
		// Position 0 is labelled as the home address and position 1 as the school address, with
		// the school icon. Every later row is labelled as a frequently used address. Row 0 and
		// rows from 2 onward share the station icon.
		int resId = R.drawable.icon_station_img;
		if(position == 0){
			holder.nameView.setText("居住地址：" + address.detailAddr);
			holder.iconView.setImageResource(resId);
		}else if(position == 1){
			holder.nameView.setText("学校地址：" + address.detailAddr);
			resId = R.drawable.icon_station_school_img;
			holder.iconView.setImageResource(resId);
		}else{
			holder.nameView.setText("常用地址：" + address.detailAddr);
			holder.iconView.setImageResource(resId);
		}

		// The listener is set on every bind, not only at inflation, so a recycled row's icon edits
		// the address it now shows rather than the one it held before.
		holder.modifyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent loc = new Intent(context, SearchAddressActivity.class);
				// Sends the value 1 under "modify" along with the model under "addressModel".
				loc.putExtra("modify", 1);
				loc.putExtra("addressModel", address);
			    context.startActivity(loc);
			}
		});
		
		// The layout id serves as the tag key, so the bound address sits beside the holder kept in
		// the plain tag.
		convertView.setTag(R.layout.layout_com_address_item, address);
		return convertView;
	}

	static class AddressHolder {
		TextView nameView;
		ImageView iconView;
		ImageView modifyView;
	}
}
