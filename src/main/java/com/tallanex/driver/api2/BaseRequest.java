/*
 * Shared base for the api2 requests. The constructor takes the HTTP clients from the application
 * singleton. The add*Param helpers put the stored uid and token into a RequestParams. The send*
 * helpers wrap a result in a Message for whichever Handler was set. Subclasses post to the server
 * and report back only through these helpers, so setHandler must be called before a response
 * arrives or the result is dropped.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;

import java.io.Serializable;

/**
 * 基础接口请求
 */
public class BaseRequest {

    /**
     * The subclasses in this package make their posts with this client.
     */
    protected AsyncHttpClient client;
    protected AsyncHttpClient syncClient;
    protected Handler handler;
    protected BaseApplication app;
    /**
     * Computed once when the class loads, from the application singleton, so
     * BaseApplication.getInstance() must already return an instance when any request class is
     * first loaded.
     */
    public static final String connectionFailedMessage = BaseApplication.getInstance().getString(
            R.string.connection_failed);

    public BaseRequest() {
        app = BaseApplication.getInstance();
        client = app.getHttpClient();
        syncClient = app.getSslHttpClient();
        app.getSyncHttpClient();
    }

    /**
     * Reads the token from user prefs at call time, then returns the same params object so calls
     * can be chained.
     */
    public RequestParams addTokenParam(RequestParams pairs) {
        pairs.put("token", app.getUserPrefs().getToken());
        return pairs;
    }

    public RequestParams addUidParam(RequestParams pairs) {
        pairs.put("uid", app.getUserPrefs().getUserId());
        return pairs;
    }

    /**
     * Each send helper does nothing when no handler is set. Otherwise the message is queued on the
     * handler's looper thread.
     */
    protected void sendBundle(int what, Bundle bundle) {
        if (null != handler) {
            Message message = new Message();
            message.what = what;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    protected void sendSerializable(int what, Serializable data) {
        if (null != handler) {
            Message message = new Message();
            message.what = what;
            if (data != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                message.setData(bundle);
            }
            handler.sendMessage(message);
        }
    }

    protected void sendString(int what, String data) {
        if (null != handler) {
            Message message = new Message();
            message.what = what;
            if (data != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                message.setData(bundle);
            }
            handler.sendMessage(message);
        }
    }

    /**
     * A null or empty text sends a bare message with no bundle, so receivers must cope with a
     * missing ERRORMSG key.
     */
    protected void sendError(int what, String errorMessage) {
        if (null != handler) {
            Message message = new Message();
            message.what = what;
            if (null != errorMessage && !errorMessage.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("ERRORMSG", errorMessage);
                message.setData(bundle);
            }
            handler.sendMessage(message);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
