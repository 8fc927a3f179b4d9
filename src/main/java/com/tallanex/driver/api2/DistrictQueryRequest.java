/*
 * Asks ApiUrls.DISTRICTS for the districts under a district id at a given level and returns them
 * to the caller as a Bundle. A network failure or a non-JSON body sends 102 with
 * connectionFailedMessage. A JSON body is read by handleDistrictsResponse. On error 0 it uses
 * parseDistricts to turn data.districts into DistrictsModel objects and sends them under the key
 * "data" with code 101.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.DistrictsModel;
import com.tallanex.driver.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictQueryRequest extends BaseRequest {
    public void queryDistricts(String districtId,int level){
        RequestParams params = new RequestParams();
        params.put("district",districtId);
        params.put("level",level);
        addTokenParam(params);
        addUidParam(params);
        client.post(ApiUrls.DISTRICTS,params,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                sendError(102, connectionFailedMessage);

            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);

            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject response) {
                handleDistrictsResponse(response);

            }
        });
    }

    /**
     * Keeps the array entries in their order, and a missing "id" or "name" leaves that field unset
     * instead of failing. If an entry is not an object, the JSONException is only logged and the
     * list built so far is returned. A caller can therefore get a shorter list with no error sent.
     */
    private List<DistrictsModel> parseDistricts(JSONArray list){
        ArrayList<DistrictsModel> districts = new ArrayList<DistrictsModel>();
        try {
            for (int i = 0,n = list.length(); i < n; i++) {
                JSONObject jsonObject = list.getJSONObject(i);
                DistrictsModel districtsModel = new DistrictsModel();
                if (jsonObject.has("id")) {
                    districtsModel.id = jsonObject.getString("id");
                }
                if (jsonObject.has("name")) {
                    districtsModel.name = jsonObject.getString("name");
                }
                districts.add(districtsModel);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return districts;
    }

    /**
     * Example: {"error":0,"data":{"districts":[{"id":"7","name":"A"}]}} sends 101 with a one-item
     * list. A null body returns -1 and sends nothing. A missing "data" or "districts" throws and
     * sends 102.
     */
    public int handleDistrictsResponse(JSONObject jo) {
        int error = -1;
        try {
            if (jo != null) {
                error = jo.getInt("error");
                if (error == 0) {
                    JSONObject jsonObjectData = jo.getJSONObject("data");
                    List<DistrictsModel> districts = parseDistricts(jsonObjectData.getJSONArray("districts"));
                    Bundle bundle = new Bundle();
                    // The cast holds because parseDistricts always builds an ArrayList.
                    bundle.putParcelableArrayList("data",(ArrayList<DistrictsModel>)districts);
                    sendBundle(101,bundle);

                } else {
                    sendError(102, ImageUtils.getErrorMessage(error));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(102, connectionFailedMessage);
        }
        return error;
    }
}
