/*
 * Loads a user's profile and returns it to the caller as a MembersModel. getUserInfo posts uid,
 * check_uid and the token, and onSuccess passes the reply to handleUserInfo. handleUserInfo reads
 * "error" and on 0 sends 101 with a model parsed from data.info. parseUserInfo may replace
 * child_name with the parent's name when the user preferences say to show it. Non-zero codes, JSON
 * failures and network failures send 102.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import support.StringUtils;

/**
 * 获取登录者的详细信息
 */
public class GetUserInfoRequest extends BaseRequest {

	/**
	 * 获取登录者的详细信息
	 * @param uid	当前用户的id
	 * @param checkUid		被查看用户的id
	 */
	public void getUserInfo(String uid , String checkUid){
		final RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("check_uid", checkUid);
		addTokenParam(params);
		client.post(ApiUrls.USER_INFO_URL, params, new JsonHttpResponseHandler(){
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
			@Override
			public void onSuccess(int statusCode,
					Header[] headers, JSONObject jsonObject) {
				// The caller gets the result only through the messages sent inside handleUserInfo;
				// the returned code is used only within this callback.
				int error = handleUserInfo(jsonObject);
				if(error==0 ){
					jsonObject.toString();
				}
			}

			// onRetry and onStart are overridden with empty bodies, so neither a retry nor the
			// start of the request sends anything.
			@Override
			public void onRetry(int retryNo) {
			}
			@Override
			public void onStart() {
			}
		});
	}

	/**
	 * 解析用户详情
	 */
	private MembersModel parseUserInfo(JSONObject jsonObject) {
		// Never returns null. A JSON error stops parsing and returns the fields copied so far.
		MembersModel mMembersModel = new MembersModel();
		try {
			//家庭地址
			if (jsonObject.has("home_address")) {
				mMembersModel.home_address = jsonObject.getString("home_address");
			}
			//小孩的名字
			if (jsonObject.has("child_name")) {
				mMembersModel.child_name = jsonObject.getString("child_name");
			}
			//用户名称
			if(BaseApplication.getInstance().getUserPrefs().showParentName() && jsonObject.has("name") && StringUtils.isNotEmpty(jsonObject.getString("name"))){
				String name = jsonObject.getString("name");
				if(jsonObject.has("identity") && StringUtils.isNotEmpty(jsonObject.getString("identity"))){
					name = jsonObject.getString("name")+"和"+jsonObject.getString("identity");
				}
				mMembersModel.child_name = name;
			}
			//上学地址
			if (jsonObject.has("school_address")) {
				mMembersModel.school_address = jsonObject.getString("school_address");
			}
			//我是父亲/母亲
			if (jsonObject.has("identity")) {
				mMembersModel.identity = jsonObject.getString("identity");
			}
			//是否报了的号
			if (jsonObject.has("is_greet")) {
				mMembersModel.is_greet = jsonObject.getString("is_greet");
			}
			//头像
			if (jsonObject.has("photo")) {
				mMembersModel.photo = jsonObject.getString("photo");
			}
			//uid
			if (jsonObject.has("uid")) {
				mMembersModel.uid = jsonObject.getString("uid");
			}
			//count
			if (jsonObject.has("count")) {
				mMembersModel.count = jsonObject.getString("count");
			}
			//年级
			if (jsonObject.has("grade")) {
				mMembersModel.grade = jsonObject.getString("grade");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mMembersModel;
	}

	/**
	 * 解析用户详情
	 */
	public int handleUserInfo(JSONObject jsonObject) {
		// Returns the server code, or -1 when the response is null or "error" is unreadable.
		int error = -1;
		if (jsonObject != null) {
			try {
				error = jsonObject.getInt("error");
				if (error == 0) {
					JSONObject dataObject = jsonObject.getJSONObject("data");
					// The profile is read from data.info and not from data itself, so a missing
					// "info" object throws and an error is sent.
					JSONObject jsonArray = dataObject.getJSONObject("info");
					sendSerializable(101, parseUserInfo(jsonArray));
				}else {
					sendError(102,ImageUtils.getErrorMessage(error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendError(102, connectionFailedMessage);
			}
		}
		return error;
	}
}
