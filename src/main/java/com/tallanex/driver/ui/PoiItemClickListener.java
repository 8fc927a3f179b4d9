/*
 * Handles a tap on a POI search result. It stores the result as the activity's selectedPoi and
 * fills province, city and district only where they are still empty. It then puts the title in the
 * address box, hides the result list, centres the map at zoom 17 with a marker and hides the soft
 * keyboard.
 */
package com.tallanex.driver.ui;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.tallanex.driver.R;

import support.StringUtils;

class PoiItemClickListener implements AdapterView.OnItemClickListener {

	final SearchAddressActivity activity;

	@Override
	public void onItemClick(AdapterView adapterview, View view, int pos, long id) {

		// The PoiItem is read from the row view's tag under the layout_address_item key, so the
		// adapter must set it with that same key.
		PoiItem poiItem = (PoiItem) view.getTag(R.layout.layout_address_item);
		activity.selectedPoi = poiItem;
		// Values that an earlier step already set are kept; only empty ones are taken from the
		// tapped POI, one field at a time.
		if (StringUtils.isEmpty(activity.province)) {
			activity.province = activity.selectedPoi.getProvinceName();
		}
		if (StringUtils.isEmpty(activity.city)) {
			activity.city = activity.selectedPoi.getCityName();
		}
		if (StringUtils.isEmpty(activity.district)) {
			activity.district = activity.selectedPoi.getAdName();
		}

		if (activity.selectedPoi != null) {
			activity.addressEditText.setText(activity.selectedPoi.getTitle());
			activity.addressListView.setVisibility(View.GONE);
			LatLng latLng = new LatLng(activity.selectedPoi.getLatLonPoint().getLatitude(), activity.selectedPoi.getLatLonPoint().getLongitude());
			// Zoom is applied first and the centre second. Each moveCamera call takes effect at
			// once, without animation.
			activity.aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
			activity.aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			SearchAddressActivity.addMarker(activity, latLng);
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			// getWindowToken is null when the edit text is not attached to a window; in that case
			// the keyboard is left alone.
			IBinder binder = activity.addressEditText.getWindowToken();
			if (binder != null) {
				imm.hideSoftInputFromWindow(binder, 0);
			}
		}

	}

	PoiItemClickListener(SearchAddressActivity searchaddressactivity) {

		activity = searchaddressactivity;
	}
}
