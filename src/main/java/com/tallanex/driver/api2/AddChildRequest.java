/*
 * Registers a child profile with the server and stores the returned profile in application-wide
 * state. addChild posts the form fields together with the token and uid. A parsed JSON reply goes
 * to handleAddChild, while either failure callback sends 102 with the connection-failed message.
 * handleAddChild checks the "error" field and builds a ChildModel from data.child_info through
 * parseChildInfo. It then writes the model, the cs_uid and the home coordinates into
 * BaseApplication before sending 101.
 */
package com.tallanex.driver.api2;

import com.amap.api.maps.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.ChildModel;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import support.StringUtils;

public class AddChildRequest extends BaseRequest{

	/**
	 * Posts the request and returns at once, so the outcome reaches the caller later only through
	 * sendString or sendError from the response handler. grade_id is sent as an int while the
	 * other fields are strings, and className goes out under the key "class".
	 */
	public void addChild(String letname,String name,
							String birthday,String address,
							String floor_num,String school_id,
							int grade_id,String className,
							String home_district_id,String school_district_id){
		final RequestParams params = new RequestParams();
		params.put("letname", letname);
		params.put("name", name);
		params.put("birthday", birthday);
		params.put("address", address);
		params.put("floor_num", floor_num);
		params.put("school_id", school_id);
		params.put("home_district_id", home_district_id);
		params.put("school_district_id", school_district_id);
		params.put("grade_id", grade_id);
		params.put("class", className);
		addTokenParam(params);
		addUidParam(params);
		client.post(ApiUrls.ADD_CHILD_URL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				 handleAddChild(response);
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers, String responseString,
					Throwable throwable) {
				// Both failure overloads send the same 102 error, whether the server returned
				// plain text or a JSON error body, so the caller cannot tell the two cases apart.
				sendError(102,connectionFailedMessage);
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				sendError(102,connectionFailedMessage);
			}

		});
	}

	/**
	 * 解析宝贝
	 */
	private ChildModel parseChildInfo(JSONObject jsonObject) {
		// Returns an empty ChildModel when "child_info" is absent. It returns null when a present
		// key holds a value that getString or getJSONObject rejects. Each field is copied only if
		// its key exists, so absent keys leave the model's defaults.
		ChildModel mModel = null;
		try {
			mModel = new ChildModel();
			if (jsonObject.has("child_info")) {
				JSONObject mJsonObject = jsonObject.getJSONObject("child_info");
				// 宝贝昵称
				if (mJsonObject.has("let_name")) mModel.let_name = mJsonObject.getString("let_name");
				// 小孩地区学校
				if (mJsonObject.has("school_address")) mModel.school_address = mJsonObject.getString("school_address");
				// 小孩地区位置
				if (mJsonObject.has("home_location")) mModel.home_location = mJsonObject.getString("home_location");
				// 宝贝生日
				if (mJsonObject.has("birthday")) mModel.birthday = mJsonObject.getString("birthday");
				// 是否激活
				if (mJsonObject.has("status")) mModel.status = mJsonObject.getString("status");
				// 学校地区id
				if (mJsonObject.has("school_district_id")) mModel.school_district_id = mJsonObject.getString("school_district_id");
				 
				// 宝贝班级
				if (mJsonObject.has("class")) mModel.className = mJsonObject.getString("class");
				if (mJsonObject.has("school_id")) {
					mModel.school_id = mJsonObject.getString("school_id");
					// The school id is saved to user preferences during parsing, so it stays saved
					// even if a later field fails and the method returns null.
					BaseApplication.getInstance().getUserPrefs().setSchoolId(mModel.school_id);
				}
				// 小孩地区地址
				if (mJsonObject.has("home_address"))mModel.home_address = mJsonObject.getString("home_address");
				// bbid
				if (mJsonObject.has("id")) mModel.id = mJsonObject.getString("id");
				// bb 经纪度 即为小孩住所经纬度
				if (mJsonObject.has("longitudes")) mModel.longitudes = mJsonObject.getString("longitudes");
				// 大楼号
				if (mJsonObject.has("floor_num")) mModel.floor_num = mJsonObject.getString("floor_num");
				// 省市
				if (mJsonObject.has("home_district_id")) mModel.home_district_id = mJsonObject.getString("home_district_id");
				if (mJsonObject.has("update_time")) mModel.update_time = mJsonObject.getString("update_time");
				// bb地址
				if (mJsonObject.has("address")) mModel.address = mJsonObject.getString("address");
				// 名字
				if (mJsonObject.has("name")) mModel.name = mJsonObject.getString("name");
				// 年级
				if (mJsonObject.has("grade_id")) mModel.grade_id = mJsonObject.getString("grade_id");
				// 学校经纬度
				if (mJsonObject.has("school_location")) mModel.school_location = mJsonObject.getString("school_location");
				if (mJsonObject.has("cs_uid")) {
					mModel.cs_uid = mJsonObject.getString("cs_uid");
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
			// Discards the partly filled model, so the result is either a complete parse or null.
			mModel = null;
		}
		return mModel;
	}
	/**
	 * Returns the server's "error" code. It returns -1 when the response is null, in which case
	 * nothing is sent, or when "error" cannot be read as an int.
	 */
	public int handleAddChild(JSONObject jsonObject) {
		int error = -1;
		if (jsonObject != null) {
			try {
				error = jsonObject.getInt("error");
				if (error == 0) {
					JSONObject dataObject = jsonObject.getJSONObject("data");
					ChildModel model = parseChildInfo(dataObject);
					// The global child model is replaced before the location is parsed, so it is
					// set even if the coordinates cannot be read.
					BaseApplication.getInstance().setChildModel(model);

					// cs_uid is stored only when it is non-empty, so a blank value keeps whatever
					// cs_uid was saved before.
					if(StringUtils.isNotEmpty(model.cs_uid)){
						BaseApplication.getInstance().getUserPrefs().setCsUid(model.cs_uid);
					}

					String location = model.home_location;
					if(location!=null){
						// home_location is expected as "longitude,latitude", so the parts are
						// swapped into LatLng(lat, lng). For example "116.4,39.9" becomes
						// LatLng(39.9, 116.4). A value without two parts is skipped, and
						// non-numeric parts throw
						// NumberFormatException.
						String[] mLocation = location.split(",");
						if (mLocation.length >= 2) {
							// 坐标格式为 经度,纬度
							LatLng mLatLng = new LatLng(Double.parseDouble(mLocation[1]), Double.parseDouble(mLocation[0]));
							BaseApplication.getInstance().setLocation(mLatLng);
						}
					}
					// 101 is sent only after the model and location are stored, so listeners can
					// read them from BaseApplication as soon as they get it.
					sendString(101, "");
				}else {
					sendError(102, ImageUtils.getErrorMessage(error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Also reached when error is 0 but "data" is missing or not an object.
				sendError(102, connectionFailedMessage);
			}
		}
		return error;
	}

}
