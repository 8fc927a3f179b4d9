/*
 * Returns the tapped car model to whichever screen started CarBrandActivity: it reads the
 * BrandCarModel stored on the row, puts it in the "result" extra with RESULT_OK, and finishes the
 * activity.
 */
package com.tallanex.driver.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.BrandCarModel;

class CarModelClickListener implements AdapterView.OnItemClickListener {
    final CarBrandActivity activity;

    CarModelClickListener(CarBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BrandCarModel m = (BrandCarModel) view.getTag(R.layout.layout_car_model_item);
        Intent intent = new Intent();
        // This putExtra overload only accepts a Serializable or Parcelable value, and the caller
        // reads it back under the "result" key.
        intent.putExtra("result", m);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
