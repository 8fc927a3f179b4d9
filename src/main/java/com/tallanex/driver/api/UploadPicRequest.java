/*
 * Uploads a picture file as a multipart request and reports the resulting URL. uploadPic posts the
 * file with userId, token and picType directly through the HTTP client instead of postJson. The
 * success callback hands the reply to parseResponse, which sends data.picUrl as message 101 on
 * code 0, or messageCn as error 102.
 */
package com.tallanex.driver.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls2;

public class UploadPicRequest extends BaseRequest {

    public void uploadPic(String filePath, int picType) {
        RequestParams params = new RequestParams();
        try {
            File file = new File(filePath);
            // A missing file reports an error and the upload is not sent.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The exception text becomes the error; if it is null, the message is sent without a
            // bundle.
            sendError(102, e.getMessage());
            return;
        }
        // The credentials travel as form fields here because this post bypasses postJson, which
        // would set them as headers.
        params.put("userId", app.getUserPrefs().getUserId());
        params.put("token", app.getUserPrefs().getToken());
        params.put("picType", picType);
        params.put("picName", picType);

        // Applied to the client before this post; 60 * 1000 is 60000 milliseconds.
        httpClient.setTimeout(60 * 1000); // 超时时间 60秒
        httpClient.post(ApiUrls2.UPLOAD_PIC_URL, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The returned code is not used; all results reach the handler from parseResponse.
                UploadPicRequest.this.parseResponse(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Transport failures send the shared connection-failed text, regardless of status
                // code.
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }
        });
    }

    @Override
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 0) {
                    // Requires data.picUrl; if either is missing, the catch sends an error while 0
                    // is returned.
                    String picUrl = response.getJSONObject("data").getString("picUrl");
                    sendMessage(101, picUrl);
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, response.optString("messageCn"));
            }
        }
        return code;
    }
}
