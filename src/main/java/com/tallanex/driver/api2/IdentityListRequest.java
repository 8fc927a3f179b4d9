/*
 * Fetches two lists, send types and identities, by posting the stored uid and token. The network
 * callback passes the JSON to handleIdentitiesResponse. That method reads both arrays with
 * parseIdentities and sends them together in one Bundle under what=101. Server error codes, parse
 * failures and network failures arrive as what=102. A parse failure sends no message text.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.IdentitiesModel;
import com.tallanex.driver.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取身份请求
 */
public class IdentityListRequest extends BaseRequest {

    /**
     * 获取身份请求
     */
    public void fetchIdentities() {
        RequestParams params = new RequestParams();
        addTokenParam(params);
        addUidParam(params);
        client.post(ApiUrls.IDENTITY_LIST, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleIdentitiesResponse(response);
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
     * 解析身份
     */
    private List<IdentitiesModel> parseIdentities(JSONArray jsonArray) {
        // Keeps only entries that have an id; an entry without one is skipped silently.
        ArrayList<IdentitiesModel> list = new ArrayList<>();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                IdentitiesModel model = new IdentitiesModel();
                if(temp.has("id")){
                    model.id = temp.getInt("id");
                // When an entry has both name and identity, identity is read last and ends up in
                // model.name.
                if(temp.has("name")){
                    model.name = temp.getString("name");
                }
                if(temp.has("identity")){
                    model.name = temp.getString("identity");
                }
                    list.add(model);
                }
            }
        } catch (JSONException e) {
            // Returning null rather than a partial list lets the caller tell a failed parse from
            // an empty array.
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * 处理身份数据
     */
    public int handleIdentitiesResponse(JSONObject response) {
        // Returns the server code, or -1 for a null response, which sends nothing to the handler.
        int error = -1;
        if (response != null) {
            try {
                error = response.getInt("error");
                if (error == 0) {
                    JSONObject jsonData = response.getJSONObject("data");
                    // Both lists start empty, so a missing key still yields an empty list in the
                    // bundle.
                    ArrayList<IdentitiesModel> sendTypes = new ArrayList<>();
                    ArrayList<IdentitiesModel> identities = new ArrayList<>();
                    if (jsonData.has("send_types")) {
                        JSONArray jsonArray = jsonData.getJSONArray("send_types");
                        sendTypes.clear();
                        List<IdentitiesModel> parsed = parseIdentities(jsonArray);
                        // Turns a null from parseIdentities into a JSONException so the catch
                        // below reports it like any other parse error.
                        if (parsed == null) {
                            throw new JSONException("send_types");
                        }
                        sendTypes.addAll(parsed);
                    }

                    if (jsonData.has("identities")) {
                        JSONArray jsonArray = jsonData.getJSONArray("identities");
                        identities.clear();
                        List<IdentitiesModel> parsed = parseIdentities(jsonArray);
                        if (parsed == null) {
                            throw new JSONException("identities");
                        }
                        identities.addAll(parsed);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("sendtypes", sendTypes);
                    bundle.putParcelableArrayList("identities", identities);
                    sendBundle(101,bundle);
                } else {
                    sendError(102, ImageUtils.getErrorMessage(error));
                }
            } catch (JSONException e) {
                // A null text makes sendError send a bare what=102 with no ERRORMSG. The other
                // requests send the connection-failed text in this case.
                sendError(102, null);
                e.printStackTrace();
            }
        }
        return error;
    }
}
