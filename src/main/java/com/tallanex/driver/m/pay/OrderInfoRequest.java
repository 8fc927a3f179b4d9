/*
 * Requests order information for a given pay type and turns the JSON reply into listener messages.
 * fetchOrderInfo posts uid, token and type on syncClient, and both failure callbacks send code 102
 * with connectionFailedMessage. A reply goes through handleOrderResponse, which sends code 101
 * with an OrderInfoModel on error 0, code 103 for server code 4050, and code 102 otherwise.
 */
package com.tallanex.driver.m.pay;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.api2.BaseRequest;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.pay.OrderInfoModel;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoRequest extends BaseRequest {

    public void fetchOrderInfo(int payType) {
        RequestParams params = new RequestParams();
        // uid
        addUidParam(params);
        addTokenParam(params);
        params.put("type", payType);
        syncClient.post(ApiUrls.orderInfoUrl, params, new JsonHttpResponseHandler() {

            // HTTP error statuses and network failures land in one of the two onFailure overloads,
            // picked by whether the body parsed as JSON; either way the body is ignored and only
            // the generic message is sent.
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
                handleOrderResponse(response);
            }
        });
    }

    /**
     * Code 4050 is the only one sent as 103, and it uses the server's own error_msg rather than
     * the local table, so listeners need a separate branch for it. A missing error_msg means a
     * 102 error is sent.
     */
    public int handleOrderResponse(JSONObject response) {
        // Stays -1 when the response is null, so the caller can tell that nothing was parsed and
        // no message went out.
        int errCode = -1;
        if (response != null) {
            try {
                // getInt throws when "error" is absent or cannot be read as an int, which leads to
                // the catch block and a 102 message.
                errCode = response.getInt("error");
                if(errCode == 0){
                    // A missing "data" field throws here, so the catch sends 102 while errCode is
                    // already 0 and 0 is returned.
                    OrderInfoModel orderInfoModel = (OrderInfoModel) support.StringUtils.parseObject(response.getString("data"), OrderInfoModel.class);
                    sendSerializable(100 + 1, orderInfoModel);
                }else if (errCode == 4050) {
                    String error_msg = response.getString("error_msg");
                    sendError(100 + 3, error_msg);
                } else {
                    // Any other non-zero code, e.g. 1001, is turned into display text by
                    // ImageUtils.getErrorMessage(1001) and sent as 102, and 1001 is returned.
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
