/*
 * Fetches the current member's profile by posting the stored uid and token. It copies the
 * member_info object into a ParentsModel and sends it to the handler as a Serializable under
 * what=101. The network callback routes the JSON to the public handleMemberInfoResponse, which
 * returns the server error code and relies on parseMemberInfo for the field copy. Server error
 * codes, parse failures and network failures arrive as what=102 with a message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.ParentsModel;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取成员信息请求
 */
public class MemberInfoRequest extends BaseRequest {

    /**
     * 获取成员信息
     */
    public void fetchMemberInfo() {
        RequestParams params = new RequestParams();
        addTokenParam(params);
        addUidParam(params);
        client.post(ApiUrls.MEMBER_INFO, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleMemberInfoResponse(response);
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
     * 解析成员信息
     */
    private ParentsModel parseMemberInfo(JSONObject jsonObject) {
        // Each field is read as a string and copied only when present, so absent keys leave the
        // model's defaults.
        ParentsModel model = new ParentsModel();
        try {
            if (jsonObject.has("is_all")) {
                model.is_all = jsonObject.getString("is_all");
            }
            if (jsonObject.has("send_type")) {
                model.send_type = jsonObject.getString("send_type");
            }
            if (jsonObject.has("identity")) {
                model.identity = jsonObject.getString("identity");
            }
            if (jsonObject.has("work_address")) {
                model.work_address = jsonObject.getString("work_address");
            }
            if (jsonObject.has("sex")) {
                model.sex = jsonObject.getString("sex");
            }
            if (jsonObject.has("nickname")) {
                model.nickname = jsonObject.getString("nickname");
            }
            if (jsonObject.has("identity_id")) {
                model.identity_id = jsonObject.getString("identity_id");
            }
            if (jsonObject.has("child_id")) {
                model.child_id = jsonObject.getString("child_id");
            }
            if (jsonObject.has("is_help")) {
                model.is_help = jsonObject.getString("is_help");
            }
            if (jsonObject.has("photo")) {
                model.photo = jsonObject.getString("photo");
            }
            if (jsonObject.has("mohu_photo")) {
                model.mohu_photo = jsonObject.getString("mohu_photo");
            }

        } catch (JSONException e) {
            // If a read throws, the copy stops and the model is returned with the fields read
            // before it. The handler still receives that model as a success.
            e.printStackTrace();
        }
        return model;
    }


    /**
     * 处理成员信息返回
     */
    public int handleMemberInfoResponse(JSONObject response) {
        // Returns the server code, or -1 for a null response, which leaves the handler without any
        // message.
        int error = -1;
        if (response != null) {
            try {
                error = response.getInt("error");
                if (error == 0) {
                    JSONObject jsonData = response.getJSONObject("data");
                    // A missing "data" or "member_info" throws, and the handler then receives
                    // an error.
                    JSONObject jsonObject = jsonData.getJSONObject("member_info");
                    // parseMemberInfo never returns null, so a success always carries a model.
                    ParentsModel model = parseMemberInfo(jsonObject);
                    sendSerializable(101,model);

                } else {
                    // ImageUtils.getErrorMessage converts a non-zero code to the text the handler
                    // receives.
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
