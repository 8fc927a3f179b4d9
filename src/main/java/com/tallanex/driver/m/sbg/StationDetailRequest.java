/*
 * Fetches one station's detail for an sbgId and sblsId pair and builds a StationDetailModel. The
 * model holds station fields, an on/off schedule and a member list. handleStationDetailResponse
 * unwraps the "error"/"data" envelope and parseStationDetail reads the data object.
 * parseTimeAddressDetail parses station.detail, which arrives as a JSON string inside the station
 * object, not as a nested object. Both parsers stop at the first JSONException but still return
 * the partly filled model, so a 101 success can carry incomplete fields. Envelope problems go out
 * as 102 with either the connection message or a code-based one.
 */
package com.tallanex.driver.m.sbg;

import support.StringUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.api2.BaseRequest;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.model.bus.AllTADetailModel;
import com.tallanex.driver.model.bus.StationDetailModel;
import com.tallanex.driver.model.bus.TimeAddressDetailModel;
import com.tallanex.driver.model.bus.TimeDetailModel;
import com.tallanex.driver.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取校车站点详情
 */
public class StationDetailRequest extends BaseRequest {

    /**
     * 获取校车站点详情
     */
    public void requestStationDetail(String sbgId,String sblsId) {
        RequestParams params = new RequestParams();
        addTokenParam(params);
        addUidParam(params);
        params.put("sbgId", sbgId);
        params.put("sblsId", sblsId);

        client.post(ApiUrls.SBSD, params, new JsonHttpResponseHandler() {
            // Both failure overloads send the same 102 connection message.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            };

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleStationDetailResponse(response);
            }
        });
    }

    /**
     * findTime is raw JSON text. Its parse errors are caught here, so a malformed detail string
     * yields an empty or partial AllTADetailModel and does not stop parseStationDetail.
     */
    private AllTADetailModel parseTimeAddressDetail(String findTime) {
        AllTADetailModel model = new AllTADetailModel();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(findTime);
            // onDetail and offDetail are parsed the same way, differing only in the on/off prefix
            // of their keys; DetailCount is stored as given and is not checked against the array
            // length.
            if (jsonObject.has("onDetail")) {
                TimeAddressDetailModel detail = new TimeAddressDetailModel();

                JSONObject obj = jsonObject.getJSONObject("onDetail");
                if (obj.has("onLocation")) detail.location = obj.getString("onLocation");
                if (obj.has("DetailCount")) detail.detailCount = obj.getInt("DetailCount");
                // timeDetailModels stays unset when the array key is absent, while an empty array
                // gives an empty list.
                if (obj.has("onTimeDetail")) {
                    JSONArray users = obj.getJSONArray("onTimeDetail");
                    int len = users.length();
                    List<TimeDetailModel> list = new ArrayList<TimeDetailModel>();
                    for (int i = 0; i < len; ++i) {
                        JSONObject item = users.getJSONObject(i);
                        TimeDetailModel timeDetailModel = new TimeDetailModel();
                        // Each entry supplies a day and time pair; a missing key leaves that field
                        // unset in the TimeDetailModel.
                        if (item.has("onDay")) timeDetailModel.day = item.getString("onDay");
                        if (item.has("onTime")) timeDetailModel.time = item.getString("onTime");
                        list.add(timeDetailModel);
                    }
                    detail.timeDetailModels = list;
                }
                model.onDetail = detail;
            }
            // The off side mirrors the on side, so a change to one key scheme must be made in both
            // blocks.
            if (jsonObject.has("offDetail")) {
                TimeAddressDetailModel detail = new TimeAddressDetailModel();

                JSONObject obj = jsonObject.getJSONObject("offDetail");
                if (obj.has("offLocation")) detail.location = obj.getString("offLocation");
                if (obj.has("DetailCount")) detail.detailCount = obj.getInt("DetailCount");
                if (obj.has("offTimeDetail")) {
                    JSONArray users = obj.getJSONArray("offTimeDetail");
                    int len = users.length();
                    List<TimeDetailModel> list = new ArrayList<TimeDetailModel>();
                    for (int i = 0; i < len; ++i) {
                        JSONObject item = users.getJSONObject(i);
                        TimeDetailModel timeDetailModel = new TimeDetailModel();
                        if (item.has("offDay")) timeDetailModel.day = item.getString("offDay");
                        if (item.has("offTime")) timeDetailModel.time = item.getString("offTime");
                        list.add(timeDetailModel);
                    }
                    detail.timeDetailModels = list;
                }
                model.offDetail = detail;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * A JSONException ends parsing but the partial model is returned. If "station" fails midway,
     * for example, the members list is never read.
     */
    private StationDetailModel parseStationDetail(JSONObject jsonObject) {
        StationDetailModel model = new StationDetailModel();
        try {
            // getBoolean accepts a JSON boolean or the strings "true"/"false" in any letter case;
            // other values throw.
            if (jsonObject.has("isAdmin")) model.isAdmin = jsonObject.getBoolean("isAdmin");
            if (jsonObject.has("sbgName")) model.sbgName = jsonObject.getString("sbgName");
            if (jsonObject.has("schoolName")) model.schoolName = jsonObject.getString("schoolName");
            if (jsonObject.has("stationId")) model.stationId = jsonObject.getString("stationId");

            if (jsonObject.has("station")) {
                JSONObject obj = jsonObject.getJSONObject("station");
                if (obj.has("sblsId")) model.sblsId = obj.getString("sblsId");
                if (obj.has("sbgId")) model.sbgId = obj.getString("sbgId");
                // detail is parsed only when it is present and non-empty, so an empty string
                // leaves model.detail unset instead of producing an empty AllTADetailModel.
                if (obj.has("detail") && StringUtils.isNotEmpty(obj.getString("detail")))
                    model.detail = parseTimeAddressDetail(obj.getString("detail"));
                if (obj.has("name")) model.name = obj.getString("name");
                if (obj.has("order")) model.order = obj.getString("order");
            }
            if (jsonObject.has("members")) {
                JSONArray users = jsonObject.getJSONArray("members");
                int len = users.length();
                List<MembersModel> list = new ArrayList<>();
                for (int i = 0; i < len; ++i) {
                    JSONObject item = users.getJSONObject(i);
                    MembersModel membersModel = new MembersModel();

                    if (item.has("userId")) membersModel.uid = item.getString("userId");
                    if (item.has("serchKey")) membersModel.serch_key = item.getString("serchKey");
                    if (item.has("photo")) membersModel.photo = item.getString("photo");
                    // Every member, the current user included, is named from childName and
                    // identityName joined by the literal "和". Example: "Tom" and "Dad" give
                    // "Tom和Dad", and an empty identityName gives "Tom". Without childName,
                    // nickname stays unset.
                    if (item.has("childName")) {
                        membersModel.nickname = item.getString("childName");

                        if (item.has("identityName")) {
                            String identityName = item.getString("identityName");
                            membersModel.nickname = item.getString("childName") + (StringUtils.isNotEmpty(identityName) ? "和"+identityName : "");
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

    public int handleStationDetailResponse(JSONObject response) {
        // -1 is returned for a null response or an unreadable "error"; a null response sends
        // nothing to the listener.
        int respCode = -1;
        if(response!=null) {
            try {
                respCode = response.getInt("error");
                if (0 == respCode) {
                    // A missing or non-object "data" throws here and goes to the catch, which
                    // sends the connection message rather than a code-based one.
                    JSONObject dataObject = response.getJSONObject("data");
                    StationDetailModel model = parseStationDetail(dataObject);
                    sendSerializable(101, model);
                } else {
                    // A nonzero server code is turned into its own message by
                    // ImageUtils.getErrorMessage.
                    sendError(102, ImageUtils.getErrorMessage(respCode));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, connectionFailedMessage);
            }
        }
        return respCode;
    }
}
