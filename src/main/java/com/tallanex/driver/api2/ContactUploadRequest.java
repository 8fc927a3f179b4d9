/*
 * Serializes a list of contacts into a JSON array and posts it with the stored uid and token. The
 * server's verdict goes to the handler. Error code 0 sends what=101 with an empty string. A server
 * error code, a parse failure or a network failure sends what=102 with a message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.ContactModel;
import com.tallanex.driver.util.ImageUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机联系人上传请求
 */
public class ContactUploadRequest extends BaseRequest {

    /**
     * 上传手机联系人
     */
    public void uploadContacts(List<ContactModel> contacts) {
        RequestParams params = new RequestParams();
        JSONArray jsonArray = new JSONArray();
        try {
            // Each entry gets an empty backup_id plus the contact's bc_name and mobile. An empty
            // list sends an empty array.
            for (int i = 0; i < contacts.size(); i++) {
                JSONObject temp = new JSONObject();
                temp.put("backup_id", "");
                temp.put("bc_name", contacts.get(i).bcName);
                temp.put("mobile", contacts.get(i).mobile);
                jsonArray.put(temp);
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, and the entries built before it are still posted.
            e.printStackTrace();
        }
        params.put("array", jsonArray);
        addUidParam(params);
        addTokenParam(params);
        client.post(ApiUrls.CONTACT_UPLOAD, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Stays -1, and nothing is sent, when the body is null. A missing or non-numeric
                // error field falls to the catch and sends what=102 with the connection-failed
                // text.
                int error = -1;
                if (response != null) {
                    try {
                        error = response.getInt("error");
                        if (error == 0) {
                            sendString(101, "");
                        } else {
                            // ImageUtils.getErrorMessage turns the non-zero server code into the
                            // text the handler receives.
                            sendError(102, ImageUtils.getErrorMessage(error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendError(102, connectionFailedMessage);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String throwable,
                                  Throwable errorResponse) {
                sendError(102, connectionFailedMessage);
            }
        });
    }

}
