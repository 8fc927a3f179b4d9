/*
 * Fetches the current user's group list and hands it to the listener as GroupChatModel objects.
 * requestGroupList posts the token and uid asynchronously through the client inherited from
 * BaseRequest. The overridden failure callbacks send code 102 with connectionFailedMessage, and a
 * JSON-object reply goes to handleGroupListResponse. That handler checks the server's "error"
 * field, parses data.group_list with parseGroupList, and sends the list in a Bundle under key
 * "data" with code 101. Otherwise it sends a 102 error built from the response code.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;
import android.os.Parcelable;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.GroupChatModel;
import com.tallanex.driver.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatListRequest extends BaseRequest {

    /**
     * 请求群组列表
     */
    public void requestGroupList() {
        RequestParams params = new RequestParams();
        // The token and uid are the only parameters; both helpers come from BaseRequest and write
        // into the same params object before the post.
        addTokenParam(params);
        addUidParam(params);

        client.post(ApiUrls.GROUP_LIST, params, new JsonHttpResponseHandler() {
            // Both onFailure overloads are overridden because loopj chooses one by whether the
            // error body parsed as a JSON object; the caller sees the same 102 connection message
            // either way.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102 ,connectionFailedMessage);
            }
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                sendError(102 ,connectionFailedMessage);
            };

            // Only a reply whose body is a JSON object reaches the handler through this overload.
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleGroupListResponse(response);
            }
        });
    }

    /**
     * A JSONException skips only the bad entry, so the groups around it are still returned.
     */
    private List<GroupChatModel> parseGroupList(JSONArray jsonArray) {
        // Entries that fail are left out, so the list can be shorter than the array; an empty
        // group_list gives an empty list, which is still sent as a 101 result.
        List<GroupChatModel> modelList = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GroupChatModel model = new GroupChatModel();

                // Each key is read only when present, so a missing key leaves that model field at
                // its default; getString also turns a numeric value such as 7 into "7".
                if (jsonObject.has("friend_list"))
                    model.friend_list = jsonObject.getString("friend_list");
                if (jsonObject.has("id")) model.id = jsonObject.getString("id");
                if (jsonObject.has("update_time")) model.update_time = jsonObject.getString("update_time");
                if (jsonObject.has("status")) model.status = jsonObject.getString("status");
                if (jsonObject.has("create_uid")) model.create_uid = jsonObject.getString("create_uid");
                if (jsonObject.has("name")) model.name = jsonObject.getString("name");
                if (jsonObject.has("create_time")) model.create_time = jsonObject.getString("create_time");
                if (jsonObject.has("name")) model.name = jsonObject.getString("name");
                if (jsonObject.has("type")) model.type = jsonObject.getString("type");
                if (jsonObject.has("photo")) model.photo = jsonObject.getString("photo");

                modelList.add(model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return modelList;
    }


    /**
     * 群聊列表回调
     * @param response
     */
    public int handleGroupListResponse(JSONObject response) {
        // -1 is returned when the response is null or "error" cannot be read, so callers can tell
        // it apart from any code the server sent.
        int respCode = -1;
        // A null response sends nothing to the listener and returns -1.
        if(response!=null) {
            try {
                respCode = response.getInt("error");
                if (0 == respCode) {
                    JSONObject dataObject = response.getJSONObject("data");
                    List<GroupChatModel> modelList = parseGroupList(dataObject.getJSONArray("group_list"));

                    Bundle bundle = new Bundle();
                    // The cast relies on parseGroupList building an ArrayList; the elements go
                    // into the Bundle as Parcelable values.
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) modelList);
                    sendBundle(101, bundle);
                } else {
                    sendError(102 , ImageUtils.getErrorMessage(respCode));
                }
            } catch (JSONException e) {
                // A missing "data" or "group_list" lands here with respCode already 0, so the
                // message is getErrorMessage(0); if "error" itself was unreadable, it is
                // getErrorMessage(-1).
                sendError(102 , ImageUtils.getErrorMessage(respCode));
                e.printStackTrace();
            }
        }
        return respCode;
    }
}
