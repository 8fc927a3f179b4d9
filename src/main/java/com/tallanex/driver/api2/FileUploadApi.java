/*
 * Uploads one local file as the multipart field "file" and reports the path the server stored it
 * under. uploadFile adds uid and token after the file, posts to the upload endpoint and parses the
 * reply inline. Error 0 sends data.path through sendString with code 101. Any other code, a JSON
 * error or a transport failure goes through sendError with code 102.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ErrorMessages;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadApi extends BaseRequest {
    public void uploadFile(String path) {
        RequestParams params = new RequestParams();
        try {
            // If the file is missing, an error is sent to the caller and no request goes out.
            params.put("file", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            sendError(102, e.getMessage());
            return;
        }
        addUidParam(params);
        addTokenParam(params);

        client.post(ApiUrls.FILE_UPLOAD_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null body ends the callback without any message to the caller.
                if (response != null) {
                    try {
                        int error = response.getInt("error");
                        if (error == 0) {
                            JSONObject data = response.getJSONObject("data");
                            // The stored path comes from data.path; a missing data or path throws
                            // and is reported as a connection failure.
                            String path = data.getString("path");
                            sendString(101, path);
                        } else {
                            sendError(102, ErrorMessages.getErrorMessage(error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendError(102, connectionFailedMessage);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            }
        });
    }
}
