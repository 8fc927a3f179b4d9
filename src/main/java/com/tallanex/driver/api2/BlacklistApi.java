/*
 * Fetches the user's blacklist from the server and turns it into ContactChildModel entries.
 * loadBlacklist posts token and uid. Its success callback hands the JSON body to
 * handleBlacklistResponse, which checks the server code, parses data.blacklist with parseBlacklist
 * and sends the list in a Bundle under "data" with code 101. Transport failures, JSON errors and
 * non-zero server codes are each reported through sendError with code 102.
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

public class BlacklistApi extends BaseRequest {

    /**
     * The method returns at once, and results reach the caller only through the send calls in the
     * handler callbacks, never through a return value.
     */
    public void loadBlacklist() {
        RequestParams params = new RequestParams();
        addTokenParam(params);
        addUidParam(params);
        client.post(ApiUrls.BLACKLIST_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleBlacklistResponse(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both onFailure overloads, whether the error body is JSON or plain text, send the
                // same generic connection message, so the server's own error text is not passed
                // on.
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            }
        });
    }

    /**
     * Copies uid, photo, serch_key and nickname from each entry, and a key that is absent leaves
     * that model field at its default. A JSONException stops the loop but keeps the entries
     * already added: with three entries where the second is not an object, the result holds one
     * model.
     */
    private List<ContactChildModel> parseBlacklist(JSONArray array) {
        List<ContactChildModel> blacklists = new ArrayList<ContactChildModel>();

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
                blacklists.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return blacklists;
    }

    /**
     * Returns the server error code, or -1 if the body was null. A JSON failure after reading
     * "error" returns that code and sends an error.
     */
    public int handleBlacklistResponse(JSONObject response) {
        int error = -1;
        if (response != null) {
            try {
                error = response.getInt("error");
                if (error == 0) {
                    JSONObject data = response.getJSONObject("data");
                    // The list sits inside data.blacklist, so a missing "data" or "blacklist"
                    // throws and an error is sent.
                    JSONArray array = data.getJSONArray("blacklist");
                    List<ContactChildModel> blacklist = parseBlacklist(array);
                    Bundle bundle = new Bundle();
                    // The cast holds because parseBlacklist always builds an ArrayList.
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) blacklist);
                    sendBundle(101, bundle);
                } else {
                    // A non-zero code is turned into text by ErrorMessages, and data is not read
                    // at all.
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
