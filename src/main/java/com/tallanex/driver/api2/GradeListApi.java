/*
 * Fetches the list of grades from the server as GradeModel entries. loadGradeList posts a fixed
 * type of 1 with token and uid. handleGradeListResponse checks the error code, reads
 * data.grade_list, parses it with parseGradeList and sends the result in a Bundle under "data"
 * with code 101. Transport failures, JSON errors and non-zero server codes each end in sendError
 * with code 102.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;
import android.os.Parcelable;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.GradeModel;
import com.tallanex.driver.util.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradeListApi extends BaseRequest {
    public void loadGradeList() {
        RequestParams params = new RequestParams();
        // type is always 1 here, and callers have no way to choose another value.
        params.put("type", 1);
        addTokenParam(params);
        addUidParam(params);

        client.post(ApiUrls.GRADE_LIST_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleGradeListResponse(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            }
        });
    }

    /**
     * Builds one GradeModel per array entry, setting id and name only when the key is present.
     */
    private List<GradeModel> parseGradeList(JSONArray array) {
        List<GradeModel> models = new ArrayList<GradeModel>();
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                GradeModel model = new GradeModel();
                if (object.has("id")) {
                    // id is read as an int, unlike the string ids in the other parsers. A
                    // non-numeric id throws and ends the loop but keeps the grades before it: for
                    // entries {id:1} and {id:"x"} the result holds one grade.
                    model.setId(object.getInt("id"));
                }
                if (object.has("name")) {
                    model.setName(object.getString("name"));
                }
                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return models;
    }

    public int handleGradeListResponse(JSONObject response) {
        int error = -1;
        if (response != null) {
            try {
                error = response.getInt("error");
                if (error == 0) {
                    JSONObject data = response.getJSONObject("data");
                    // grade_list must be an array inside data. A missing key throws and is
                    // reported as a connection failure, while the method still returns 0.
                    JSONArray array = data.getJSONArray("grade_list");
                    List<GradeModel> grades = parseGradeList(array);
                    Bundle bundle = new Bundle();
                    // The cast holds because parseGradeList always builds an ArrayList.
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) grades);
                    sendBundle(101, bundle);
                } else {
                    sendError(102, ErrorMessages.getErrorMessage(error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, connectionFailedMessage);
            }
        }
        return error;
    }
}
