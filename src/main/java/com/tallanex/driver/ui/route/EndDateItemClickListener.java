/*
 * When a date is picked from the journey screen's date list, stores it as the activity's selected
 * date, closes the dialog and posts the line id and that date as a JSON body to the line end-time
 * endpoint using the activity's end request. The activity must already hold the dialog, the
 * journey and the request.
 */
package com.tallanex.driver.ui.route;

import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.R;
import com.tallanex.driver.api.BaseRequest;
import com.tallanex.driver.config.ApiUrls2;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

class EndDateItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The date string is read from the tag stored under the item layout's id, not looked up by
        // position.
        activity.selectedDate = (String) view.getTag(R.layout.layout_com_item);
        activity.dateDialog.dismiss();

        BaseRequest request = activity.endRequest;
        String lineId = activity.journey.lineId;
        String endTime = activity.selectedDate;
        ByteArrayEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("baseParam", request.getBaseParam());
            object.put("lineId", lineId);
            object.put("endTm", endTime);
            entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.post(ApiUrls2.lineEndTimeUrl, entity);
    }

    final MyJourneyActivity activity;

    EndDateItemClickListener(MyJourneyActivity activity) {
        this.activity = activity;
    }
}
