/*
 * Handles a tap in ChildInfoActivity's district list: it shows the tapped district's name as the
 * home address, marks an address as chosen and hides the list.
 */
package com.tallanex.driver.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.DistrictsModel;

class DistrictItemClickListener implements AdapterView.OnItemClickListener {
  final ChildInfoActivity activity;

  DistrictItemClickListener(ChildInfoActivity childinfoactivity) {

    activity = childinfoactivity;
  }

  @Override
  public void onItemClick(AdapterView adapterview, View view, int position, long id)
  {
	  // The row view must carry its DistrictsModel as a tag keyed by this layout id. The position
	  // argument is not used.
	  DistrictsModel model = (DistrictsModel) view.getTag(R.layout.layout_pc_item);
	  activity.homeAddressTv.setText(model.name);
	  activity.addressSelected = true;
	  // 8 is View.GONE, so the list also stops taking layout space.
	  activity.addressListView.setVisibility(8);
	  
  }

}
