/*
 * Posts a uid, an email and feedback text to ApiUrls.FEEDBACK_SUBMIT and reports back on codes 135
 * and 136 instead of the 101/102 pair. Unlike most sibling requests, it takes the uid as an
 * argument and calls only addTokenParam. Either loopj failure callback sends 136 with
 * connectionFailedMessage, and a JSON success body is passed to handleFeedbackResponse.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

public class FeedbackSubmitRequest extends BaseRequest {
    public void submitFeedback(String uid,String email,String content){
        RequestParams params = new RequestParams();
        params.put("uid",uid);
        params.put("email",email);
        params.put("content",content);
        addTokenParam(params);
        client.post(ApiUrls.FEEDBACK_SUBMIT, params,new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                sendError(136, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(136, connectionFailedMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleFeedbackResponse(response);
            }
        });
    }

    /**
     * Error 0 sends 135 with an empty string, and any other code sends 136 with its mapped
     * message. A body without an integer "error" sends 136 with the connection message. A null
     * body sends nothing and returns -1.
     */
    public int handleFeedbackResponse(JSONObject jo) {
        int error = -1;
        try {
            if (jo != null) {
                error = jo.getInt("error");
                if (error == 0) {

                    sendString(135,"");
                } else {
                    sendError(136, ImageUtils.getErrorMessage(error));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(136, connectionFailedMessage);
        }
        return error;
    }
}
