/*
 * Loads the current user's friends as ContactChildModel entries. loadFriendList posts uid and
 * token. The success body goes to handleFriendListResponse, which checks the server code, tests
 * friend_list, then parses the array and delivers it in a Bundle under "data" with code 101.
 * Transport failures, JSON errors and non-zero codes each go to sendError with code 102.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;
import android.os.Parcelable;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.ContactChildModel;
import com.tallanex.driver.util.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.StringUtils;

public class FriendListApi extends BaseRequest {
    /**
     * Returns immediately; results come only through the handler callbacks below.
     */
    public void loadFriendList() {
        RequestParams params = new RequestParams();

        addUidParam(params);
        addTokenParam(params);

        client.post(ApiUrls.FRIEND_LIST_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleFriendListResponse(response);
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

    /**
     * Uses the same field mapping as the blacklist parser, copying uid, photo, serch_key and
     * nickname when present. A JSONException keeps the entries read so far.
     */
    private List<ContactChildModel> parseFriendList(JSONArray array) {
        List<ContactChildModel> lists = new ArrayList<ContactChildModel>();

        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                ContactChildModel model = new ContactChildModel();
                if (object.has("uid")) {
                    model.uid = object.getString("uid");
                }
                if (object.has("photo")) {
                    model.photo = object.getString("photo");
                }
                if (object.has("serch_key")) {
                    model.serch_key = object.getString("serch_key");
                }
                if (object.has("nickname")) {
                    model.nickname = object.getString("nickname");
                }
                lists.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lists;
    }

    public int handleFriendListResponse(JSONObject response) {
        int error = -1;
        if (response != null) {
            try {
                error = response.getInt("error");
                if (error == 0) {
                    JSONObject data = response.getJSONObject("data");
                    // friend_list is read as a string first, only to test it for emptiness before
                    // the array read below.
                    String friendList = data.getString("friend_list");
                    // An empty friend list is reported with error code 3006
                    if (StringUtils.isEmpty(friendList)) {
                        sendError(102, ErrorMessages.getErrorMessage(3006));
                        // Returns 0, the server code read above, after the 3006 message, and skips
                        // parsing.
                        return 0;
                    }
                    // A friend_list that is not empty but is not an array throws here and is
                    // reported as a connection failure.
                    JSONArray array = data.getJSONArray("friend_list");
                    List<ContactChildModel> friends = parseFriendList(array);
                    Bundle bundle = new Bundle();
                    // The cast holds because parseFriendList returns the ArrayList it creates.
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) friends);
                    sendBundle(101, bundle);
                } else {
                    sendError(102, ErrorMessages.getErrorMessage(error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, connectionFailedMessage);
            }
        }
        return error;
    }

}
