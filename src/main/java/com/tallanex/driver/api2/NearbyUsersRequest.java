/*
 * Loads the users around the current user by posting the stored uid and token. The reply becomes a
 * list of user models plus a visibility flag. The callback passes the JSON to the public
 * handleNearbyResponse. That method returns the server error code, stores the reply's count on the
 * application and uses parseNearbyUsers for the array. Success goes to the handler as a Bundle
 * under what=101. Server errors, parse failures and network failures go as what=102.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.UserInfoModel;
import com.tallanex.driver.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取附近的人请求
 */
public class NearbyUsersRequest extends BaseRequest {

    /**
     * 获取附近的人
     */
    public void fetchNearbyUsers() {
        RequestParams params = new RequestParams();
        addUidParam(params);
        addTokenParam(params);
        client.post(ApiUrls.NEARBY_USERS, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleNearbyResponse(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String throwable,
                                  Throwable errorResponse) {
                sendError(102, connectionFailedMessage);
            }
        });
    }

    /**
     * 解析接口返回的附近的人
     */
    private List<UserInfoModel> parseNearbyUsers(JSONArray jsonArray) {
        // Copies fields only when present. schedule_status and is_kefu are read as ints and the
        // rest as strings.
        ArrayList<UserInfoModel> list = new ArrayList<>();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                UserInfoModel model = new UserInfoModel();
                if (temp.has("uid")) {
                    model.uid = temp.getString("uid");
                }
                if (temp.has("let_name")) {
                    model.let_name = temp.getString("let_name");
                }
                if (temp.has("home_location")) {
                    model.home_location = temp.getString("home_location");
                }
                if (temp.has("distance")) {
                    model.distance = temp.getString("distance");
                }
                if (temp.has("nickname")) {
                    model.nickname = temp.getString("nickname");
                }
                if (temp.has("address")) {
                    model.address = temp.getString("address");
                }
                if (temp.has("name")) {
                    model.name = temp.getString("name");
                }
                if (temp.has("child_id")) {
                    model.child_id = temp.getString("child_id");
                }
                if (temp.has("photo")) {
                    model.photo = temp.getString("photo");
                }
                if (temp.has("schedule_status")) {
                    model.schedule_status = temp.getInt("schedule_status");
                }
                if (temp.has("is_kefu")) {
                    model.isKefu = temp.getInt("is_kefu");
                }

                list.add(model);
            }
        } catch (JSONException e) {
            // A bad element ends parsing, and the users collected before it are still returned and
            // sent as a success.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 处理接口返回的附近的人
     */
    public int handleNearbyResponse(JSONObject response) {
        // Returns the server error code, or -1 for a null response; a JSON error sends an error to
        // the handler.
        int error = -1;
        if (response != null) {
            try {
                error = response.getInt("error");
                if (error == 0) {
                    JSONObject jsonData = response.getJSONObject("data");
                    // The count is handed to BaseApplication.setVersionCode, so a successful reply
                    // updates application state before the list is read.
                    if (jsonData.has("count")) {
                        int count = jsonData.getInt("count");
                        BaseApplication.getInstance().setVersionCode(count);
                    }
                    // Defaults to 1 when the reply omits is_visible.
                    int is_visible = 1;
                    if (jsonData.has("is_visible")) {
                        is_visible = jsonData.getInt("is_visible");
                    }

                    ArrayList<UserInfoModel> list = new ArrayList<>();
                    // getString throws when user_around is absent, which sends what=102. An empty
                    // string skips parsing and sends an empty list. Any other value must parse as
                    // an array or the catch reports an error. For example, an array reply of []
                    // reads as the non-empty text "[]" and yields an empty list.
                    if (!TextUtils.isEmpty(jsonData.getString("user_around"))) {
                        JSONArray jsonArray = jsonData.getJSONArray("user_around");
                        list.clear();
                        list.addAll(parseNearbyUsers(jsonArray));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", list);
                    bundle.putInt("is_visible", is_visible);
                    sendBundle(101, bundle);
                } else {
                    sendError(102, ImageUtils.getErrorMessage(error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // When user_around fails here, the count has already been stored by
                // setVersionCode, so the error reply does not undo it.
                sendError(102, connectionFailedMessage);
            }
        }
        return error;
    }

}
