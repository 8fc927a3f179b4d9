/*
 * Fetches a group's schedule by posting the group id with the stored uid and token. The reply
 * becomes a list of member models plus an administrator flag. The network callback hands the JSON
 * to handleGroupScheduleResponse, which is public and returns the server error code, so a response
 * can also be fed to it directly. That method uses parseGroupSchedule for the schedule array. The
 * result goes to the handler as a Bundle under what=101, and errors go as what=102.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 获取群日程安排请求
 */
public class GroupScheduleRequest extends BaseRequest {

    /**
     * 获取群日程
     */
    public void fetchGroupSchedule(String groupId) {

        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        addTokenParam(params);
        addUidParam(params);
        client.post(ApiUrls.GROUP_SCHEDULE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleGroupScheduleResponse(response);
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
     * 解析群日程数据
     */
    private List<MembersModel> parseGroupSchedule(JSONArray jsonArray) {
        // Copies uid, name and photo where present and leaves missing fields unset. An element
        // that is not an object throws, and the members parsed before it are still returned.
        ArrayList<MembersModel> list = new ArrayList<>();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                MembersModel model = new MembersModel();
                if (temp.has("uid")) {
                    model.uid = temp.getString("uid");
                }
                if (temp.has("name")) {
                    model.name = temp.getString("name");
                }
                if (temp.has("photo")) {
                    model.photo = temp.getString("photo");
                }
                list.add(model);
            }
        } catch (JSONException e) {
            // The parse failure is only logged, so the handler still receives a success with the
            // partial list.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 处理群日程安排接口
     */
    public int handleGroupScheduleResponse(JSONObject response) {
        // Returns the server code, or -1 when the response is null; in that case nothing reaches
        // the handler.
        int error = -1;
        if (response != null) {
            try {
                error = response.getInt("error");
                if (error == 0) {
                    // A missing data object throws and is reported as what=102 with the
                    // connection-failed text.
                    JSONObject jsonData = response.getJSONObject("data");

                    // Defaults to 0 when the flag is absent.
                    int isAdministrator = 0;
                    if (jsonData.has("is_administrator")) {
                        isAdministrator = jsonData.getInt("is_administrator");
                    }
                    // When the schedule key is absent, the bundle still carries an empty data
                    // list.
                    ArrayList<MembersModel> list = new ArrayList<>();
                    if (jsonData.has("schedule")) {
                        JSONArray jsonArray = jsonData.getJSONArray("schedule");
                        list.clear();
                        list.addAll(parseGroupSchedule(jsonArray));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", list);
                    bundle.putInt("isAdministrator", isAdministrator);

                    sendBundle(101,bundle);
                } else {
                    sendError(102, ImageUtils.getErrorMessage(error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, connectionFailedMessage);
            }
        }
        return error;
    }
}
