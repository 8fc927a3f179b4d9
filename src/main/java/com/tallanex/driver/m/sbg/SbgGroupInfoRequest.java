/*
 * Fetches the sbg group that belongs to the signed-in user and builds an SbgGroupInfoModel holding
 * the group record and its members. Besides parsing, parseSbgGroupInfo writes shared state. It
 * sets the adminBusGroup flag in the application's user prefs by comparing adminUserId with the
 * stored user id. It also uses that same stored id to choose each member's display name.
 * handleSbgGroupInfoResponse sends the model under 101, a code-based message for a nonzero
 * "error", or the connection message when the envelope cannot be read.
 */
package com.tallanex.driver.m.sbg;

import support.StringUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.api2.BaseRequest;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.model.bus.SbgGroupInfoModel;
import com.tallanex.driver.model.bus.SchoolBusGroupModel;
import com.tallanex.driver.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取校车群组信息
 */
public class SbgGroupInfoRequest extends BaseRequest {

    /**
     * 请求校车群信息
     */
    public void requestSbgGroupInfo() {
        // No group id is sent; the request carries only the token and uid.
        RequestParams params = new RequestParams();

        addTokenParam(params);
        addUidParam(params);

        client.post(ApiUrls.SBG_INFO, params, new JsonHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads, JSON or plain-text error body, send the same 102
                // connection message.
                sendError(102,connectionFailedMessage);
            }
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                sendError(102,connectionFailedMessage);
            };

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                response.toString();
                handleSbgGroupInfoResponse(response);
            }
        });
    }

    /**
     * A JSONException stops filling fields, but the partly filled model is still returned and is
     * never null. Every key after the failing one keeps its default.
     */
    private SbgGroupInfoModel parseSbgGroupInfo(JSONObject jsonObject) {
        SbgGroupInfoModel model = new SbgGroupInfoModel();
        // groupModel is created up front but attached to model only if the schoolBusGroup block
        // runs to its end; a throw inside that block leaves model.schoolBusGroupModel unset.
        SchoolBusGroupModel groupModel = new SchoolBusGroupModel();
        try {
            if (jsonObject.has("sbgAvailable")) model.sbgAvailable = jsonObject.getInt("sbgAvailable");
            if (jsonObject.has("available_time")) model.availableTime = jsonObject.getString("available_time");
            // When schoolBusGroup is absent, the adminBusGroup flag in the prefs is left as it
            // was.
            if (jsonObject.has("schoolBusGroup")) {
                JSONObject groupObj = jsonObject.getJSONObject("schoolBusGroup");
                if (groupObj.has("sbgId")) groupModel.sbgId = groupObj.getString("sbgId");
                if (groupObj.has("schoolId")) groupModel.schoolId = groupObj.getString("schoolId");

                if (groupObj.has("adminUserId")) groupModel.adminUserId = groupObj.getString("adminUserId");
                // The admin flag is written as soon as adminUserId is read, before the rest of the
                // group, so it is updated even if a later key throws. It becomes false when
                // adminUserId is absent, empty or belongs to another user.
                if(StringUtils.isNotEmpty(groupModel.adminUserId)&&groupModel.adminUserId.equals(BaseApplication.getInstance().getUserPrefs().getUserId())){
                    BaseApplication.getInstance().getUserPrefs().setAdminBusGroup(true);
                }else{
                    BaseApplication.getInstance().getUserPrefs().setAdminBusGroup(false);
                }

                if (groupObj.has("groupPhoto")) groupModel.groupPhoto = groupObj.getString("groupPhoto");
                if (groupObj.has("standbyAdminUserId"))
                    groupModel.standbyAdminUserId = groupObj.getString("standbyAdminUserId");
                if (groupObj.has("sbgName")) groupModel.sbgName = groupObj.getString("sbgName");
                if (groupObj.has("inviteCode")) groupModel.inviteCode = groupObj.getString("inviteCode");
                if (groupObj.has("endOfTermTime")) groupModel.endOfTermTime = groupObj.getString("endOfTermTime");
                if (groupObj.has("status")) groupModel.status = groupObj.getString("status");

                model.schoolBusGroupModel = groupModel;
            }

            // model.list is set only when "members" is present; an empty array gives an empty
            // list.
            if (jsonObject.has("members")) {
                JSONArray users = jsonObject.getJSONArray("members");
                int len = users.length();
                List<MembersModel> list = new ArrayList<>();
                for (int i = 0; i < len; ++i) {
                    JSONObject item = users.getJSONObject(i);
                    MembersModel membersModel = new MembersModel();
                    // The keys here are camelCase and map onto the snake_case model fields: userId
                    // to uid and serchKey to serch_key.
                    if (item.has("userId")) membersModel.uid = item.getString("userId");
                    if (item.has("availableTime")) membersModel.availableTime = item.getString("availableTime");
                    if (item.has("endOfTermTime")) membersModel.endOfTermTime = item.getString("endOfTermTime");
                    if (item.has("sbgAvailable")) membersModel.sbgAvailable = item.getInt("sbgAvailable");
                    if (item.has("serchKey")) membersModel.serch_key = item.getString("serchKey");
                    if (item.has("photo")) membersModel.photo = item.getString("photo");
                    // The current user's own entry is named by letName. Every other entry,
                    // including one with no userId, is named by childName with identityName
                    // appended directly. Example: "Tom" and "Dad" give "TomDad", and an empty
                    // identityName gives "Tom". Without childName, or without letName for the own
                    // entry, nickname stays unset.
                    if(membersModel.uid == null || !membersModel.uid.equals(BaseApplication.getInstance().getUserPrefs().getUserId())) {
                        if (item.has("childName")) {
                            membersModel.nickname = item.getString("childName");

                            if (item.has("identityName")) {
                                String identityName = item.getString("identityName");
                                membersModel.nickname = item.getString("childName") + (StringUtils.isNotEmpty(identityName) ? identityName : "");
                            }
                        }
                    }else {
                        if (item.has("letName")) {
                            membersModel.nickname = item.getString("letName");
                        }
                    }
                    list.add(membersModel);
                }
                model.list = list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 校车群组信息回调
     * @param response
     */
    public int handleSbgGroupInfoResponse(JSONObject response) {
        // There is no null check, so the response must be non-null. A null would throw
        // NullPointerException, which the JSONException catch does not handle.
        int respCode = -1;
        try {
            respCode = response.getInt("error");
            if (0 == respCode) {
                JSONObject dataObject = response.getJSONObject("data");
                // parseSbgGroupInfo never returns null, so a partly parsed model is still sent as
                // a 101 success.
                SbgGroupInfoModel model = parseSbgGroupInfo(dataObject);
                sendSerializable(101, model);
            } else {
                sendError(102, ImageUtils.getErrorMessage(respCode));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when "error" or "data" is missing or has the wrong type; respCode is -1 only
            // if "error" itself failed.
            sendError(102, connectionFailedMessage);
        }
        return respCode;
    }

}
