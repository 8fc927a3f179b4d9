/*
 * Reads the current user's visibility setting from the server as an int. getVisibility posts the
 * uid and token. On error 0 it sends 101 with data.is_visible, or with 1 if that key is missing.
 * Any other code, a JSON failure or a network failure sends 102.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVisibilityRequest extends BaseRequest{

    public void getVisibility(){
        RequestParams params = new RequestParams();
        addUidParam(params);
        addTokenParam(params);
        client.post(ApiUrls.GET_VISIBILITY_URL, params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode,
                                  Header[] headers, JSONObject response) {
                // A null response sends nothing to the caller.
                if(response!=null){
                    try {
                        int error = response.getInt("error");
                        if(error == 0){
                            JSONObject data = response.getJSONObject("data");
                            // is_visible defaults to 1 when the server omits it. It must be an int
                            // or convertible to one, or getInt throws and an error is sent.
                            int isVisible = 1;//默认为1
                            if(data.has("is_visible")) isVisible = data.getInt("is_visible");
                            // The int is autoboxed to an Integer for sendSerializable, so
                            // receivers read it back as an Integer.
                            sendSerializable(101,isVisible);
                        }else {
                            // Non-zero codes become a message through ImageUtils.getErrorMessage.
                            sendError(102, ImageUtils.getErrorMessage(error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendError(102, connectionFailedMessage);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                sendError(102,connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode,
                                  Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                sendError(102,connectionFailedMessage);
            }

        });
    }
}
