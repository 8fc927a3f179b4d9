/*
 * Queries the state of a trade by its trade number and passes the result to the listener as a
 * Bundle. queryTradeState posts uid, token and tradeNo on syncClient; network failures send code
 * 102. handleTradeResponse copies tradeState and available_time from the "data" object into a
 * Bundle sent as code 101, or sends the mapped error text as code 102.
 */
package com.tallanex.driver.m.pay;

import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.api2.BaseRequest;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeStateRequest extends BaseRequest {

    public void queryTradeState(String tradeNo) {
        RequestParams params = new RequestParams();
        // uid
        addUidParam(params);
        addTokenParam(params);
        params.put("tradeNo", tradeNo);
        syncClient.post(ApiUrls.tradeStateUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(100 + 2, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(100 + 2, connectionFailedMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The returned code is checked here as well, but the listener messages are already
                // sent inside handleTradeResponse.
                int errCode = handleTradeResponse(response);
                if (errCode == 0) {
                    String message = "onSuccess" + response;
                }
            }
        });
    }

    public int handleTradeResponse(JSONObject response) {
        int errCode = -1;
        if (response != null) {
            try {
                errCode = response.getInt("error");
                if(errCode == 0){
                    // getJSONObject throws when "data" is missing or not an object, so the catch
                    // is reached with errCode already 0.
                    final JSONObject data = response.getJSONObject("data");
                    final Bundle bundle = new Bundle();
                    // optString with a null fallback stores null for a missing key, so readers of
                    // the Bundle must check both entries for null.
                    bundle.putString("tradeState", data == null ? null : data.optString("tradeState", null));
                    bundle.putString("available_time", data == null ? null : data.optString("available_time", null));
                    sendBundle(100 + 1, bundle);
                }else{
                    // e.g. server code 3 sends ImageUtils.getErrorMessage(3) as 102 and returns 3.
                    sendError(100 + 2, ImageUtils.getErrorMessage(errCode));
                }
            } catch (JSONException e) {
                // No message is sent to the listener here; the caller sees only the returned code,
                // -1 if "error" was unreadable or 0 if "data" was.
                e.printStackTrace();
            }
        }
        return errCode;
    }
}
