/*
 * Loads the route for the current user and converts the nested JSON reply into model objects for
 * the listener. loadRoute posts token and uid on client; network failures send code 102, and
 * replies go to handleRouteResponse, which on error 0 passes "data" to parseSbgRoute and sends the
 * SbgRouteModel as code 101. parseSbgRoute builds one StationModel per entry of "list", and each
 * station's "detail" text is parsed again by parseAllTaDetail into its on and off blocks. Both
 * helpers catch JSONException themselves, so a malformed part yields a partly filled model instead
 * of an error message.
 */
package com.tallanex.driver.m.sbg;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.api2.BaseRequest;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.bus.AllTADetailModel;
import com.tallanex.driver.model.bus.SbgRouteModel;
import com.tallanex.driver.model.bus.StationModel;
import com.tallanex.driver.model.bus.TimeAddressDetailModel;
import com.tallanex.driver.model.bus.TimeDetailModel;
import com.tallanex.driver.util.ImageUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SbgRouteLoader extends BaseRequest {

    /**
     * 获取班车路线
     */
    public void loadRoute() {

        RequestParams params = new RequestParams();
        addTokenParam(params);
        // uid
        addUidParam(params);
        // onSuccess only delegates, so handleRouteResponse gives the same messages when called
        // directly with a JSONObject.
        client.post(ApiUrls.routeUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(100 + 2, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(100 + 2, connectionFailedMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleRouteResponse(response);
            }
        });
    }

    /**
     * Builds an AllTADetailModel with optional onDetail and offDetail parts; only keys present in
     * the text are copied, and absent ones leave the model field unset.
     */
    private AllTADetailModel parseAllTaDetail(String detailJson){
        AllTADetailModel allTADetailModel = new AllTADetailModel();
        try{
            // The detail arrives as text inside the station object and needs its own parse; text
            // that is not a JSON object throws here, and an empty model is returned.
            JSONObject jsonObject = new JSONObject(detailJson);
            if(jsonObject.has("onDetail")){
                TimeAddressDetailModel onTime = new TimeAddressDetailModel();
                JSONObject objOnDetail = jsonObject.getJSONObject("onDetail");
                if(objOnDetail.has("onLocation")){
                    onTime.location = objOnDetail.getString("onLocation");
                }
                // DetailCount is copied as sent and is not compared with the length of the time
                // array parsed below.
                if(objOnDetail.has("DetailCount")){
                    onTime.detailCount = objOnDetail.getInt("DetailCount");
                }
                if(objOnDetail.has("onTimeDetail")){
                    JSONArray arrayOnTimeDetail = objOnDetail.getJSONArray("onTimeDetail");
                    int nCount = arrayOnTimeDetail.length();
                    ArrayList<TimeDetailModel> listItems = new ArrayList<TimeDetailModel>();
                    // Each array entry adds one TimeDetailModel, even one with neither onDay nor
                    // onTime, so when the loop completes the list length equals the array length.
                    for(int i = 0; i < nCount; i++){
                        JSONObject objItem = arrayOnTimeDetail.getJSONObject(i);
                        TimeDetailModel taModel = new TimeDetailModel();
                        // A missing onDay or onTime key leaves that field of the TimeDetailModel
                        // unset rather than failing the entry.
                        if(objItem.has("onDay")){
                            taModel.day = objItem.getString("onDay");
                        }
                        if(objItem.has("onTime")){
                            taModel.time = objItem.getString("onTime");
                        }
                        listItems.add(taModel);
                    }
                    onTime.timeDetailModels = listItems;
                }
                allTADetailModel.onDetail = onTime;
            }
            // The off block mirrors the on block but reads offLocation, offTimeDetail, offDay and
            // offTime; DetailCount uses the same key in both.
            if(jsonObject.has("offDetail")){
                TimeAddressDetailModel onTime = new TimeAddressDetailModel();
                JSONObject objOnDetail = jsonObject.getJSONObject("offDetail");
                if(objOnDetail.has("offLocation")){
                    onTime.location = objOnDetail.getString("offLocation");
                }
                if(objOnDetail.has("DetailCount")){
                    onTime.detailCount = objOnDetail.getInt("DetailCount");
                }
                if(objOnDetail.has("offTimeDetail")){
                    JSONArray arrayOnTimeDetail = objOnDetail.getJSONArray("offTimeDetail");
                    int nCount = arrayOnTimeDetail.length();
                    ArrayList<TimeDetailModel> listItems = new ArrayList<TimeDetailModel>();
                    for(int i = 0; i < nCount; i++){
                        JSONObject objItem = arrayOnTimeDetail.getJSONObject(i);
                        TimeDetailModel taModel = new TimeDetailModel();
                        if(objItem.has("offDay")){
                            taModel.day = objItem.getString("offDay");
                        }
                        if(objItem.has("offTime")){
                            taModel.time = objItem.getString("offTime");
                        }
                        listItems.add(taModel);
                    }
                    onTime.timeDetailModels = listItems;
                }
                // Assigned only after the off block is fully read, so a failure inside it leaves
                // offDetail unset.
                allTADetailModel.offDetail = onTime;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return allTADetailModel;
    }

    /**
     * Maps the route object field by field; every key is optional and only present keys are
     * copied, in the order listed below.
     */
    private SbgRouteModel parseSbgRoute(JSONObject routeObj){
        SbgRouteModel routeModel = new SbgRouteModel();
        try{
            if(routeObj.has("stationId")){
                routeModel.stationId = routeObj.getString("stationId");
            }
            if(routeObj.has("schoolName")){
                routeModel.schoolName = routeObj.getString("schoolName");
            }
            if(routeObj.has("sbgName")){
                routeModel.sbgName = routeObj.getString("sbgName");
            }
            // getBoolean also accepts the strings "true" and "false", but any other value throws
            // and skips every field read after it.
            if(routeObj.has("isAdmin")){
                routeModel.isAdmin = routeObj.getBoolean("isAdmin");
            }
            if(routeObj.has("available_time")){
                routeModel.availableTime = routeObj.getString("available_time");
            }
            // A non-numeric payValid throws, which leaves "list" unread and routeModel.list unset.
            if(routeObj.has("payValid")){
                routeModel.payValid = routeObj.getInt("payValid");
            }
            if(routeObj.has("list")){
                JSONArray arrayStations = routeObj.getJSONArray("list");
                int nCount = arrayStations.length();
                ArrayList<StationModel> listStations = new ArrayList<StationModel>();
                for(int i = 0; i < nCount; i++){
                    // getJSONObject throws if an entry is not an object, which abandons the whole
                    // station list, not only that entry.
                    JSONObject objStation = arrayStations.getJSONObject(i);
                    StationModel stationModel = new StationModel();
                    if(objStation.has("sblsId")){
                        stationModel.sblsId = objStation.getString("sblsId");
                    }
                    if(objStation.has("sbgId")){
                        stationModel.sbgId = objStation.getString("sbgId");
                    }
                    if(objStation.has("detail")){
                        // The detail is read with getString and re-parsed by parseAllTaDetail,
                        // which catches its own errors and returns an empty model when the text is
                        // not a JSON object.
                        String detail = objStation.getString("detail");
                        //解析detail->onlocation->offlocation
                        AllTADetailModel allTADetailModel = parseAllTaDetail(detail);
                        stationModel.detail = allTADetailModel;
                    }
                    if(objStation.has("order")){
                        // A non-numeric order throws and ends the loop, so later stations are not
                        // parsed.
                        stationModel.order = objStation.getInt("order");
                    }
                    if(objStation.has("name")){
                        stationModel.name = objStation.getString("name");
                    }
                    listStations.add(stationModel);
                }
                // Assigned only after the loop ends, so a JSON failure inside any station leaves
                // routeModel.list unset while the scalar fields read earlier stay filled.
                routeModel.list = listStations;
            }
        }catch (JSONException e){
            // Only logged; the partly built model is still returned and sent as a success.
            e.printStackTrace();
        }
        return routeModel;
    }

    /**
     * Returns the server error code, or -1 when the response is null. In that case nothing is
     * sent to the listener; when "error" or "data" is missing, an error is sent.
     */
    public int handleRouteResponse(JSONObject response) {
        int errCode = -1;
        if (response != null) {
            try {
                // If "error" is absent, getInt throws and the catch sends 102 with errCode still
                // -1.
                errCode = response.getInt("error");
                if(errCode == 0){
                    // getJSONObject throws when "data" is missing or not an object, so 102 is sent
                    // while 0 is returned.
                    JSONObject routeObj = response.getJSONObject("data");
                    // parseSbgRoute does not throw JSONException, so once "data" is an object a
                    // model is sent as 101 even if parts of it failed to parse.
                    SbgRouteModel routeModel = parseSbgRoute(routeObj);
                    sendSerializable(100 + 1, routeModel);
                }else{
                    // e.g. server code 5 sends ImageUtils.getErrorMessage(5) as 102 and returns 5.
                    sendError(100 + 2, ImageUtils.getErrorMessage(errCode));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(100 + 2, connectionFailedMessage);
            }
        }
        return errCode;
    }

}
