/*
 * Asks the server to create a group for the current user and passes the new group id back.
 * createGroup posts only the uid and token. On error 0 it sends 101 with data.group_id, or with an
 * empty string if that key is absent. Any other code becomes a 102 error with a message from
 * ImageUtils.getErrorMessage, and network failures of either kind also send 102.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupRequest extends BaseRequest{

	public void createGroup(){
		final RequestParams params = new RequestParams();
		addUidParam(params);
		addTokenParam(params);
		client.post(ApiUrls.CREATE_GROUP_URL, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				// A null response sends nothing to the caller.
				if(response!=null){
					try {
						int error = response.getInt("error");
						if(error==0){
							JSONObject dataObject = response.getJSONObject("data");
							String groupId = "";
							if (dataObject.has("group_id")) groupId = dataObject.getString("group_id");
							sendString(101,groupId);
						}else {
							sendError(102,ImageUtils.getErrorMessage(error));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers, String responseString,
					Throwable throwable) {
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
