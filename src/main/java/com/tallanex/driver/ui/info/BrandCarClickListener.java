/*
 * When a child row of the brand list is tapped, this reads the BrandCarModel stored on the row
 * view and builds a JSON body from the activity's request base parameters and that brand. It posts
 * the body to the car-model list endpoint through the activity's shared request object, then
 * returns true so the list treats the click as handled.
 */
package com.tallanex.driver.ui.info;

import android.view.View;
import android.widget.ExpandableListView;

import com.tallanex.driver.R;
import com.tallanex.driver.api.BaseRequest;
import com.tallanex.driver.model.BrandCarModel;
import com.tallanex.driver.config.ApiUrls;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

class BrandCarClickListener implements ExpandableListView.OnChildClickListener {
    final CarBrandActivity activity;

    BrandCarClickListener(CarBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // getTag looks up this layout id as the key, so the row must carry a BrandCarModel under
        // it; a null tag makes model.brand throw.
        BrandCarModel model = (BrandCarModel) v.getTag(R.layout.layout_car_brand_item);
        BaseRequest request = activity.modelRequest;
        String brand = model.brand;
        // Request the car models of the chosen brand as a JSON body
        ByteArrayEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("baseParam", request.getBaseParam());
            object.put("brand", brand);
            entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.sendRequest(ApiUrls.CAR_MODEL_LIST, entity);
        return true;
    }
}
