/*
 * Posts the uid and token as form parameters and turns the {error, data} reply into a handler
 * message: 101 with the clamped fraction, or 102 with a text from ErrorMessages or the shared
 * connection-failed message.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ErrorMessages;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks how complete the user's profile is. Success sends 101 with a double "data" from 0 to 1
 * (1 = complete).
 */
public class InfoPercentRequest extends BaseRequest {

    public void getInfoPercent() {
        RequestParams params = new RequestParams();
        addUidParam(params);
        addTokenParam(params);
        client.post(ApiUrls.INFO_PERCENT_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null body sends no message at all, so the caller gets neither 101 nor 102.
                if (response == null) {
                    return;
                }
                try {
                    int error = response.getInt("error");
                    if (error == 0) {
                        double percent = response.getDouble("data");
                        Bundle bundle = new Bundle();
                        // Clamps into 0..1, e.g. 1.25 becomes 1 and -0.1 becomes 0.
                        bundle.putDouble("data", Math.max(0, Math.min(1, percent)));
                        sendBundle(101, bundle);
                    } else {
                        sendError(102, ErrorMessages.getErrorMessage(error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing or non-numeric error or data field ends here.
                    sendError(102, connectionFailedMessage);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads report alike, whether the error body parsed as JSON or
                // arrived as text.
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            }
        });
    }
}
