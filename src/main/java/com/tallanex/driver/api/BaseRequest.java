/*
 * Base for the JSON request classes. Subclasses build a body, call postJson, and implement
 * parseResponse, which turns the reply into Handler messages: what 101 for success and 102 for
 * failure. Success payloads go under the bundle key "data" and error text under "ERRORMSG". The
 * user id and token come from the application's user preferences, both as HTTP headers and inside
 * the baseParam object.
 */
package com.tallanex.driver.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;

import java.io.Serializable;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest{

    /**
     * Receives every result message. While it is null, sendData, sendMessage and sendError drop
     * their messages, so set it before posting.
     */
    protected Handler handler;
    protected BaseApplication app;
    protected AsyncHttpClient httpClient;

    /**
     * Read from the application's string resources when the class is first loaded, so the
     * application instance must exist by then.
     */
    public static final String connectionFailedMessage = BaseApplication
            .getInstance().getString(R.string.connection_failed);

    public BaseRequest() {
        app = BaseApplication.getInstance();
        this.httpClient = app.getHttpClient();

        app.getSslHttpClient();
        app.getSyncHttpClient();
    }

    /**
     * Builds the object that request bodies nest under "baseParam" from userId, token and phoneNum
     * in user preferences. A JSONException is only printed, and whichever keys were already put
     * are returned.
     */
    public JSONObject buildBaseParams() {
        JSONObject baseParams = new JSONObject();
        try {
            baseParams.put("userId",
                    app.getUserPrefs().getUserId());
            baseParams.put("token",
                    app.getUserPrefs().getToken());
            baseParams.put("phoneNum",
                    app.getUserPrefs().getPhoneNum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseParams;
    }

    public JSONObject getBaseParam() {
        return buildBaseParams();
    }

    public void post(String url, ByteArrayEntity data) {
        postJson(url, data);
    }

    public void sendRequest(String url, ByteArrayEntity data) {
        postJson(url, data);
    }

    /**
     * Implementations return 0 for success, otherwise the server code or -1. postJson's success
     * callback passes in the parsed reply.
     */
    public abstract int parseResponse(JSONObject response);

    /**
     * Adds the current userId and token as client headers before each post, then sends the entity
     * as application/json.
     */
    public void postJson(String url, ByteArrayEntity data) {
        httpClient.addHeader("userId",
                app.getUserPrefs().getUserId());
        httpClient.addHeader("token",
                app.getUserPrefs().getToken());
        httpClient.post(BaseApplication.getInstance(), url, data,
                "application/json", new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        int code = BaseRequest.this.parseResponse(response);
                        if (code == 0) {
                            response.toString();
                            httpClient.getConnectTimeout();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        // Both failure overloads, for a text body and for a JSON body, report the
                        // same connection-failed text whatever the status code.
                        sendError(102, connectionFailedMessage);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        sendError(102, connectionFailedMessage);
                    }
                });
    }

    /**
     * A null payload still sends a message with only "what" set, so receivers must allow for a
     * missing bundle.
     */
    protected void sendData(int what, Serializable data) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            if (data != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * Uses the same "data" key as sendData. An empty string is not null, so it still creates a
     * bundle.
     */
    protected void sendMessage(int what, String message) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            if (message != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", message);
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * Unlike sendMessage, an empty string counts like null here: the message has no bundle and no
     * ERRORMSG key.
     */
    protected void sendError(int what, String error) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            if (error != null && !error.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("ERRORMSG", error);
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
