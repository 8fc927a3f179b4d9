/*
 * Submits a chosen map point as the driver's location and stores the login data the server sends
 * back. submitLocation builds a JSON body from the PoiItem's title, coordinates and region codes
 * and posts it. On code 0, parseResponse parses data as a LoginModel and saves it through
 * SessionStore before sending an empty 101.
 */
package com.tallanex.driver.api;

import support.StringUtils;
import com.amap.api.services.core.PoiItem;
import com.tallanex.driver.model.LoginModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSubmitTask extends BaseRequest {

	public void submitLocation(PoiItem item) {
		ByteArrayEntity entity = null;
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("baseParam", this.buildBaseParams());
			jsonParams.put("address", item.getTitle());
			// addressX takes the longitude and addressY the latitude of the point.
			jsonParams.put("addressX", item.getLatLonPoint().getLongitude());
			jsonParams.put("addressY", item.getLatLonPoint().getLatitude());
			jsonParams.put("provinceCode", item.getProvinceCode());
			jsonParams.put("cityCode", item.getCityCode());
			jsonParams.put("areaCode", item.getAdCode());
			
			entity = new ByteArrayEntity(jsonParams.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.postJson(com.tallanex.driver.config.ApiUrls2.submitLocation, entity);
	}

	@Override
	public int parseResponse(JSONObject json) {
		int code = -1;

		if (json != null) {
			try {
				// 解析json
				code = json.getInt("code");
				if (code == 0) {
					JSONObject data = json.getJSONObject("data");
					LoginModel loginModel = StringUtils.parseJson(data.toString(), LoginModel.class);
					// The login is saved before 101 is sent. If data is missing, getJSONObject
					// throws and 102 is sent instead, even though code is already 0.
					SessionStore.saveLogin(loginModel);
					
					sendMessage(101, "");
				} else {
					sendError(102, json.getString("messageCn"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				sendError(102, json.optString("messageCn"));
			}
		}
		return code;
	}

}
