/*
 * Sends a station update for an sbgId and sblsId pair and reports only success or failure.
 * requestStationUpdate posts the token, uid and both ids, and the failure callbacks send 102 with
 * connectionFailedMessage. handleStationUpdateResponse sends an empty string under 101 when
 * "error" is 0. For a nonzero code it sends a code-based message, and if "error" cannot be read it
 * sends the connection message.
 */
package com.tallanex.driver.m.sbg;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.api2.BaseRequest;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取校车站点更新
 */
public class SbgStationUpdateRequest extends BaseRequest {

    /**
     * 请求校车站点更新
     */
    public void requestStationUpdate(String sbgId,String sblsId) {
        RequestParams params = new RequestParams();
        addTokenParam(params);
        addUidParam(params);
        params.put("sbgId", sbgId);
        params.put("sblsId", sblsId);

        client.post(ApiUrls.SBUPDATE, params, new JsonHttpResponseHandler() {
            // Either failure overload ends in the same 102 connection message.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            };

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleStationUpdateResponse(response);
            }
        });
    }


    public int handleStationUpdateResponse(JSONObject response) {
        // -1 is returned for a null response or an unreadable "error"; a null response sends
        // nothing to the listener.
        int respCode = -1;
        if(response!=null) {
            try {
                respCode = response.getInt("error");
                if (0 == respCode) {
                    // No data is read from the reply; the empty string under 101 only signals
                    // success.
                    sendString( 101,"");
                } else {
                    sendError(102, ImageUtils.getErrorMessage(respCode));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, connectionFailedMessage);
            }
        }
        return respCode;
    }

}
