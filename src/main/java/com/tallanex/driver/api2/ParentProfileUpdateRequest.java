/*
 * Sends the parent's profile edits to ApiUrls.PARENT_PROFILE_UPDATE and, if the server accepts
 * them, replaces the application's ParentModel with one built from the response. updateProfile
 * builds the params, calls addTokenParam and addUidParam, and posts. Both loopj failure callbacks
 * send 102 with connectionFailedMessage. A JSON success body goes to handleUpdateResponse, which
 * on error 0 reads "data" and has parseParentModel build the model. It then calls
 * BaseApplication.getInstance().setParentModel and sends 101. The stored model comes from the
 * response, not from the values that were sent.
 */
package com.tallanex.driver.api2;

import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.ParentModel;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentProfileUpdateRequest extends BaseRequest {

    /**
     * identity, is_all and sendType are sent as ints, and parseParentModel later reads the
     * matching fields back as strings.
     */
    public void updateProfile(String nickName, String photoDataString, int identity, int is_all, int sendType, String workAddress) {
        RequestParams params = new RequestParams();
        params.put("nickname", nickName);
        // TextUtils.isEmpty is true for both null and an empty string, so either one leaves the
        // photo key out. Every other field is put regardless.
        if (!TextUtils.isEmpty(photoDataString)) {
            params.put("photo", photoDataString);
        }
        params.put("identity", identity);
        // The is_all argument goes out under the key "is_help", and parseParentModel reads
        // "is_help" back into is_all.
        params.put("is_help", is_all);
        params.put("send_type", sendType);
        params.put("work_address", workAddress);
        addTokenParam(params);
        addUidParam(params);

        client.post(ApiUrls.PARENT_PROFILE_UPDATE, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                sendError(102, connectionFailedMessage);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleUpdateResponse(response);

            }
        });

    }

    /**
     * Returns an empty ParentModel, not null, when data has no "parent_info". It returns null only
     * after a JSONException, for example when parent_info is not an object.
     */
    private ParentModel parseParentModel(JSONObject data) {
        ParentModel parentModel = new ParentModel();
        try {
            if (data.has("parent_info")) {

                JSONObject objectParentInfo = data.getJSONObject("parent_info");
                // Each field is copied only when its key is present, so absent keys leave the
                // model field unset. getString turns numeric JSON values into strings.
                if (objectParentInfo.has("mobile")) {
                    parentModel.mobile = objectParentInfo.getString("mobile");
                }
                // Both "is_help" and "is_all" write is_all, and "is_all" wins when both appear
                // because it is read later. Example: is_help "1" and is_all "0" give is_all = "0".
                if (objectParentInfo.has("is_help")) {

                    parentModel.is_all = objectParentInfo.getString("is_help");
                }
                if (objectParentInfo.has("work_address")) {
                    parentModel.work_address = objectParentInfo.getString("work_address");
                }
                if (objectParentInfo.has("status")) {
                    parentModel.status = objectParentInfo.getString("status");
                }
                if (objectParentInfo.has("nickname")) {
                    parentModel.nickname = objectParentInfo.getString("nickname");
                }
                if (objectParentInfo.has("is_all")) {
                    parentModel.is_all = objectParentInfo.getString("is_all");
                }
                if (objectParentInfo.has("channel_id")) {
                    parentModel.channel_id = objectParentInfo.getString("channel_id");
                }
                if (objectParentInfo.has("reg_time")) {
                    parentModel.reg_time = objectParentInfo.getString("reg_time");
                }
                if (objectParentInfo.has("photo")) {
                    parentModel.photo = objectParentInfo.getString("photo");
                }
                if (objectParentInfo.has("last_login_time")) {
                    parentModel.last_login_time = objectParentInfo.getString("last_login_time");
                }
                if (objectParentInfo.has("rong_token")) {
                    parentModel.rong_token = objectParentInfo.getString("rong_token");
                }
                if (objectParentInfo.has("uid")) {
                    parentModel.uid = objectParentInfo.getString("uid");

                }
                if (objectParentInfo.has("birthday")) {
                    parentModel.birthday = objectParentInfo.getString("birthday");
                }
                if (objectParentInfo.has("sex")) {
                    parentModel.sex = objectParentInfo.getString("sex");
                }
                if (objectParentInfo.has("is_all")) {
                    parentModel.is_all = objectParentInfo.getString("is_all");
                }
                if (objectParentInfo.has("send_type")) {
                    parentModel.send_type = objectParentInfo.getString("send_type");
                }
                if (objectParentInfo.has("identity")) {
                    parentModel.identity = objectParentInfo.getString("identity");
                }
                if (objectParentInfo.has("serch_key")) {
                    parentModel.serch_key = objectParentInfo.getString("serch_key");
                }
                if (objectParentInfo.has("token")) {
                    parentModel.token = objectParentInfo.getString("token");
                }
                if (objectParentInfo.has("child_id")) {
                    parentModel.child_id = objectParentInfo.getString("child_id");
                }
                if (objectParentInfo.has("login")) {
                    parentModel.login = objectParentInfo.getString("login");
                }
                if (objectParentInfo.has("qq")) {
                    parentModel.qq = objectParentInfo.getString("qq");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return parentModel;
    }

    /**
     * Returns -1 for a null body, with nothing sent. A missing "error", or on error 0 a missing
     * "data", throws before the model is set, and an error message is sent.
     */
    public int handleUpdateResponse(JSONObject jo) {
        int error = -1;
        try {
            if (jo != null) {
                error = jo.getInt("error");
                // Example: {"error":0,"data":{}} stores an empty ParentModel and sends 101.
                // {"error":5} sends 102 with getErrorMessage(5) and returns 5.
                if (error == 0) {
                    JSONObject jsonObjectData = jo.getJSONObject("data");
                    // parseParentModel catches its own JSONException and never throws into this
                    // catch. Whatever it returns, including null or an empty model, is stored, and
                    // 101 follows.
                    ParentModel _parentModel = parseParentModel(jsonObjectData);
                    BaseApplication.getInstance().setParentModel(_parentModel);
                    sendString(101, "");
                } else {
                    // The app's ParentModel is left untouched on this path.
                    sendError(102, ImageUtils.getErrorMessage(error));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(102, connectionFailedMessage);
        }
        return error;
    }
}
