/*
 * Loads the profile of the current user's child from the server and delivers it as one
 * ChildInfoModel. loadChildInfo posts token and uid. The success body goes to
 * handleChildInfoResponse, which reads the error code, takes data.child_info and hands it to
 * parseChildInfo. The model is passed to sendSerializable with code 101. Transport failures, JSON
 * errors and non-zero server codes are each reported through sendError with code 102.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.ChildInfoModel;
import com.tallanex.driver.util.ErrorMessages;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildInfoApi extends BaseRequest {
    /**
     * Returns at once; the outcome arrives later through the handler callbacks, which call the
     * inherited send methods.
     */
    public void loadChildInfo() {
        RequestParams params = new RequestParams();
        addTokenParam(params);
        addUidParam(params);

        client.post(ApiUrls.CHILD_INFO_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleChildInfoResponse(response);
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
     * Copies each known key into the matching model field as a string, one key at a time, and keys
     * the server leaves out keep the model's defaults. The list parsers in this package keep
     * partial results, but here any JSONException throws away the partly filled model and returns
     * null.
     */
    private ChildInfoModel parseChildInfo(JSONObject object) {
        ChildInfoModel model = new ChildInfoModel();
        try {
            if (object.has("let_name")) {
                model.let_name = object.getString("let_name");
            }
            if (object.has("school_address")) {
                model.school_address = object.getString("school_address");
            }
            if (object.has("home_location")) {
                model.home_location = object.getString("home_location");
            }
            if (object.has("birthday")) {
                model.birthday = object.getString("birthday");
            }
            if (object.has("grade_name")) {
                model.grade_name = object.getString("grade_name");
            }
            if (object.has("status")) {
                model.status = object.getString("status");
            }
            if (object.has("school_district_id")) {
                model.school_district_id = object.getString("school_district_id");
            }
            // The JSON key "class" is stored in mClass, since class is a reserved word in Java and
            // cannot name a field.
            if (object.has("class")) {
                model.mClass = object.getString("class");
            }
            if (object.has("school_id")) {
                model.school_id = object.getString("school_id");
            }
            if (object.has("home_address")) {
                model.home_address = object.getString("home_address");
            }
            if (object.has("id")) {
                model.id = object.getString("id");
            }
            if (object.has("longitudes")) {
                model.longitudes = object.getString("longitudes");
            }
            if (object.has("floor_num")) {
                model.floor_num = object.getString("floor_num");
            }
            if (object.has("home_district_id")) {
                model.home_district_id = object.getString("home_district_id");
            }
            if (object.has("update_time")) {
                model.update_time = object.getString("update_time");
            }
            if (object.has("address")) {
                model.address = object.getString("address");
            }
            if (object.has("name")) {
                model.name = object.getString("name");
            }
            if (object.has("grade_id")) {
                model.grade_id = object.getString("grade_id");
            }
            if (object.has("school_location")) {
                model.school_location = object.getString("school_location");
            }
            if (object.has("school_district_name")) {
                model.school_district_name = object.getString("school_district_name");
            }
            if (object.has("home_district_name")) {
                model.home_district_name = object.getString("home_district_name");
            }
            if (object.has("home_id")) {
                model.home_id = object.getString("home_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return model;
    }

    /**
     * Returns the server's error code. It returns -1 when the body is null, and then nothing is
     * sent. It also returns -1 when "error" cannot be read as an int, and then the connection
     * message is sent.
     */
    public int handleChildInfoResponse(JSONObject response) {
        int error = -1;
        if (response != null) {
            try {
                error = response.getInt("error");
                if (error == 0) {
                    JSONObject data = response.getJSONObject("data");
                    // A missing "data" or "child_info" object throws, so the catch below sends the
                    // connection message while the method still returns 0.
                    JSONObject object = data.getJSONObject("child_info");
                    ChildInfoModel info = parseChildInfo(object);
                    // If parseChildInfo returned null after a JSONException, that null is what
                    // goes out with code 101.
                    sendSerializable(101, info);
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
