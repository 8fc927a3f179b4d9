/*
 * Fetches payment information for the current user and reports the outcome as listener messages.
 * fetchPayInfo posts only uid and token, on client rather than syncClient, and network failures
 * send code 102 with connectionFailedMessage. handlePayResponse returns the server error code,
 * sending a PayInfoModel as code 101 on 0 and mapped error text as code 102 for anything else.
 */
package com.tallanex.driver.m.pay;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.api2.BaseRequest;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.pay.PayInfoModel;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoRequest extends BaseRequest {

    public void fetchPayInfo() {
        RequestParams params = new RequestParams();
        // uid
        addUidParam(params);
        addTokenParam(params);
        // onSuccess only delegates, so calling handlePayResponse directly with a JSONObject
        // produces the same messages.
        client.post(ApiUrls.payInfoUrl, params, new JsonHttpResponseHandler() {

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
                handlePayResponse(response);
            }
        });
    }

    public int handlePayResponse(JSONObject response) {
        // Returned unchanged for a null response, in which case the listener receives nothing.
        int errCode = -1;
        if (response != null) {
            try {
                // A missing or unreadable "error" throws into the catch, which sends 102 and
                // returns -1.
                errCode = response.getInt("error");
                if(errCode == 0){
                    // If "data" is missing, getString throws after errCode was set to 0, so 102 is
                    // sent but 0 is returned.
                    PayInfoModel infoModel = (PayInfoModel) support.StringUtils.parseObject(response.getString("data"), PayInfoModel.class);
                    sendSerializable(100 + 1, infoModel);
                }else{
                    sendError(100 + 2, ImageUtils.getErrorMessage(errCode));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(100 + 2, connectionFailedMessage);
            }
        }
        return errCode;
    }
}
