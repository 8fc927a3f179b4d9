/*
 * Fetches one group's details by id and delivers them as a GroupInfoModel that holds the group
 * fields and a member list. requestGroupInfo posts group_id with the token and uid. The overridden
 * failure callbacks send 102 with connectionFailedMessage, and a JSON-object reply goes to
 * handleGroupInfoResponse. That handler reads the "error" envelope, passes "data" to
 * parseGroupInfo and sends the model through sendSerializable under 101. A nonzero server code
 * becomes a message from getErrorMessage. A parse or envelope failure falls back to the connection
 * message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.GroupInfoModel;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群聊信息
 */
public class GroupInfoRequest extends BaseRequest {

    /**
     * 请求群信息
     */
    public void requestGroupInfo(String groupId) {
        RequestParams params = new RequestParams();

        // groupId is passed through as given and sent as the group_id form field alongside the
        // auth fields added next.
        params.put("group_id", groupId);

        addTokenParam(params);
        addUidParam(params);

        client.post(ApiUrls.GROUP_INFO, params, new JsonHttpResponseHandler() {
            // Either failure overload, chosen by whether the error body was JSON, ends in the same
            // 102 connection message.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102,connectionFailedMessage);
            }
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                sendError(102,connectionFailedMessage);
            };

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleGroupInfoResponse(response);
            }
        });
    }

    /**
     * Fills fields in key order and returns null if a JSONException occurs on any field,
     * including inside user_list.
     */
    private GroupInfoModel parseGroupInfo(JSONObject jsonObject) {
        GroupInfoModel model = new GroupInfoModel();
        try {
            if (jsonObject.has("group_name")) model.group_name = jsonObject.getString("group_name");
            if (jsonObject.has("group_type")) model.group_type = jsonObject.getString("group_type");
            if (jsonObject.has("contact_type")) model.contact_type = jsonObject.getString("contact_type");
            // getInt accepts a number or a numeric string such as "12"; any other text throws,
            // which makes the whole parse return null.
            if (jsonObject.has("count")) model.count = jsonObject.getInt("count");
            if (jsonObject.has("create_uid")) model.create_uid = jsonObject.getString("create_uid");
            if (jsonObject.has("user_list")) {
                JSONArray user_list = jsonObject.getJSONArray("user_list");
                int len = user_list.length();
                // model.list is set only when user_list is present, so it stays unset rather than
                // empty when the key is missing; an empty array gives an empty list.
                List<MembersModel> list = new ArrayList<>();
                for (int i = 0; i < len; ++i) {
                    JSONObject item = user_list.getJSONObject(i);
                    MembersModel membersModel = new MembersModel();
                    if (item.has("uid")) membersModel.uid = item.getString("uid");
                    // Member type is read as an int, unlike the string fields around it, so a
                    // non-numeric type also fails the whole group.
                    if (item.has("type")) membersModel.type = item.getInt("type");
                    if (item.has("serch_key")) membersModel.serch_key = item.getString("serch_key");
                    if (item.has("photo")) membersModel.photo = item.getString("photo");
                    if (item.has("nickname")) membersModel.nickname = item.getString("nickname");
                    list.add(membersModel);
                }
                model.list = list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return model;
    }

    /**
     * 群信息回调
     * @param response
     * @return int
     */
    public int handleGroupInfoResponse(JSONObject response) {
        // -1 is returned for a null response or an unreadable "error" field; a null response sends
        // nothing to the listener.
        int respCode = -1;
        if(response!=null) {
            try {
                respCode = response.getInt("error");
                if (0 == respCode) {
                    JSONObject dataObject = response.getJSONObject("data");
                    GroupInfoModel model = parseGroupInfo(dataObject);
                    // A null model means parseGroupInfo caught a JSONException; with no server
                    // code to explain it, the connection message is used.
                    if (model == null) {
                        sendError(102, connectionFailedMessage);
                    } else {
                        sendSerializable(101, model);
                    }
                } else {
                    // A nonzero server code is turned into its own message by
                    // ImageUtils.getErrorMessage.
                    sendError(102, ImageUtils.getErrorMessage(respCode));
                }
            } catch (JSONException e) {
                // Reached when "error" or "data" is missing or has the wrong type; this handler
                // reports it with the connection message, not a code-based one.
                e.printStackTrace();
                sendError(102, connectionFailedMessage);
            }
        }
        return respCode;
    }

}
