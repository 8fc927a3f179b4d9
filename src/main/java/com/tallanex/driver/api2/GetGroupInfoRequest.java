/*
 * Requests group information for a list of user ids from the group-info endpoint and returns the
 * group's id and name in a Bundle. getGroupInfo sends uid_list together with the uid and token. A
 * reply with error 0 is sent as 101 and a reply with error 3111 as 103, both carrying
 * data.group_id and data.group_name. Other codes, JSON failures and network failures send 102.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupInfoRequest extends BaseRequest {

	/**
	 * 获取群组信息
	 */
	public void getGroupInfo(String uidList){
		final RequestParams params = new RequestParams();
		params.put("uid_list", uidList);
		addUidParam(params);
		addTokenParam(params);
		client.post(ApiUrls.GROUP_INFO_URL, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				// A null response sends nothing to the caller.
				if(response!=null){
					try {
						int error = response.getInt("error");
						if(error==0){
							JSONObject mObject = response.getJSONObject("data");
							// Absent keys give empty strings, so the Bundle never holds null for
							// either key.
							String mGroupId = "";
							String mGroupName = "";
							if(mObject.has("group_id")) mGroupId = mObject.getString("group_id");
							if(mObject.has("group_name")) mGroupName = mObject.getString("group_name");

							Bundle bundle = new Bundle();
							bundle.putString("group_id", mGroupId);
							bundle.putString("group_name", mGroupName);
							sendBundle(101,bundle);
						}else if(error==3111){
							// Same fields as the error 0 branch; only the result code 103 differs,
							// which lets the receiver handle this outcome separately.
							JSONObject mObject = response.getJSONObject("data");
							String mGroupId = "";
							String mGroupName = "";
							if(mObject.has("group_id")) mGroupId = mObject.getString("group_id");
							if(mObject.has("group_name")) mGroupName = mObject.getString("group_name");
							Bundle bundle = new Bundle();
							bundle.putString("group_id", mGroupId);
							bundle.putString("group_name", mGroupName);
							sendBundle(103,bundle);
						}
						else {
							sendError(102, ImageUtils.getErrorMessage(error));
						}
					} catch (JSONException e) {
						// A JSON error in either branch is logged and reported to the caller as
						// a failed request.
						e.printStackTrace();
						sendError(102,connectionFailedMessage);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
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
}
