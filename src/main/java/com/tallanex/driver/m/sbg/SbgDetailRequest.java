/*
 * Loads the detail of one sbg by sbgId and delivers it as an SbgModel. requestSbgDetail posts the
 * token, uid and sbgId, and the failure callbacks send 102 with connectionFailedMessage. A
 * JSON-object reply goes to handleSbgDetailResponse, which maps "data" onto SbgModel through
 * StringUtils.parseObject. When "error" is 0 it sends the model under 101; otherwise it sends a
 * code-based error under 102.
 */
package com.tallanex.driver.m.sbg;

import support.StringUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.api2.BaseRequest;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.bus.SbgModel;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取校车群组详情
 */
public class SbgDetailRequest extends BaseRequest {

    /**
     * 获取校车群组详情
     */
    public void requestSbgDetail(String sbgId) {
        RequestParams params = new RequestParams();
        addTokenParam(params);
        addUidParam(params);
        params.put("sbgId", sbgId);

        client.post(ApiUrls.SBD, params, new JsonHttpResponseHandler() {
            // Both failure overloads give the caller the same 102 connection message.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            };

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleSbgDetailResponse(response);
            }
        });
    }


    /**
     * Returns the server's "error" value, or -1 for a null response or an unreadable field. On a
     * JSONException the stack trace is printed and the current respCode is returned without a
     * message to the listener.
     */
    public int handleSbgDetailResponse(JSONObject response) {
        int respCode = -1;
        if(response!=null) {
            try {
                respCode = response.getInt("error");
                if (0 == respCode) {
                    // "data" is taken as a string and handed to StringUtils.parseObject, so its
                    // keys must match the SbgModel field names.
                    SbgModel sbgModel = StringUtils.parseObject(response.getString("data"), SbgModel.class);
                    sendSerializable(101, sbgModel);
                } else {
                    // A nonzero server code is turned into a message by
                    // ImageUtils.getErrorMessage.
                    sendError(102, ImageUtils.getErrorMessage(respCode));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return respCode;
    }

}
