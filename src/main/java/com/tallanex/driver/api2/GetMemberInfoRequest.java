/*
 * Loads one contact's details, covering both the child and the parent, in a single model.
 * getMemberInfo posts uid and check_uid with the token, and a parsed reply goes to
 * handleMemberInfo. handleMemberInfo reads "error" and on 0 sends 101 with a MembersModel built by
 * parseMemberInfo from the "data" object. parseMemberInfo copies child fields from data.child_info
 * and parent fields from data.parent_info, each only if its key is present. Non-zero codes and
 * network failures send 102.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取联系人信息
 */
public class GetMemberInfoRequest extends BaseRequest {

	/**
	 * 获取联系人信息
	 * @param uid	当前用户id
	 * @param checkUid		被查看用户的id
	 */
	public void getMemberInfo(String uid , String checkUid){
		final RequestParams params = new RequestParams();
		// The uid comes from the argument rather than from addUidParam, so the request can be made
		// for any given user id.
		params.put("uid", uid);
		params.put("check_uid", checkUid);
		addTokenParam(params);
		client.post(ApiUrls.MEMBER_INFO_URL, params, new JsonHttpResponseHandler(){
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
				handleMemberInfo(jsonObject);
			}
		});
	}

	/**
	 * Never returns null. A JSON error stops parsing and returns the model with only the fields
	 * copied before the failing key.
	 */
	private MembersModel parseMemberInfo(JSONObject jsonObject) {
		MembersModel mMembersModel = new MembersModel();
		try {
			if (jsonObject.has("child_info")) {
				JSONObject jsonObjectChild = jsonObject.getJSONObject("child_info");
				//家庭地址
				if (jsonObjectChild.has("home_address")) {
					mMembersModel.home_address = jsonObjectChild.getString("home_address");
				}
				//小孩的昵称
				if (jsonObjectChild.has("let_name")) {
					mMembersModel.let_name = jsonObjectChild.getString("let_name");
				}
				//上学地址
				if (jsonObjectChild.has("school_address")) {
					mMembersModel.school_address = jsonObjectChild.getString("school_address");
				}
				//生日
				if (jsonObjectChild.has("birthday")) {
					mMembersModel.birthday = jsonObjectChild.getString("birthday");
				}
				//是否报了的号
				if (jsonObjectChild.has("is_greet")) {
					mMembersModel.is_greet = jsonObjectChild.getString("is_greet");
				}
				//小孩的名字
				if (jsonObjectChild.has("name")) {
					// The child's "name" goes to child_name and the parent's "name" to
					// parent_name, so both names fit in the one model without overwriting each
					// other.
					mMembersModel.child_name = jsonObjectChild.getString("name");
				}
				//年龄
				if (jsonObjectChild.has("age")) {
					mMembersModel.age = jsonObjectChild.getString("age");
				}
				//群组id
				if (jsonObjectChild.has("group_id")) {
					mMembersModel.group_id = jsonObjectChild.getString("group_id");
				}

				if(jsonObjectChild.has("grade")){
					mMembersModel.grade = jsonObjectChild.getString("grade");
				}

				if(jsonObjectChild.has("class")){
					mMembersModel.mClass = jsonObjectChild.getString("class");
				}
			}

			// Parent fields are read only after the whole child block, so a failure inside
			// child_info leaves every parent field unset.
			if(jsonObject.has("parent_info")){
				JSONObject jsonObjectParent = jsonObject.getJSONObject("parent_info");
				//父亲/母亲
				if (jsonObjectParent.has("identity")) {
					mMembersModel.identity = jsonObjectParent.getString("identity");
				}
				//头像
				if (jsonObjectParent.has("photo")) {
					mMembersModel.photo = jsonObjectParent.getString("photo");
				}
				//工作地址
				if (jsonObjectParent.has("work_address")) {
					mMembersModel.work_address = jsonObjectParent.getString("work_address");
				}
				if (jsonObjectParent.has("name")) {
					mMembersModel.parent_name = jsonObjectParent.getString("name");
				}

				if (jsonObjectParent.has("mobile")) {
					mMembersModel.mobile = jsonObjectParent.getString("mobile");
				}

			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return mMembersModel;
	}

	/**
	 * 解析用户详情
	 */
	public int handleMemberInfo(JSONObject jsonObject) {
		// Returns the server code, or -1 when the response is null or its "error" field cannot be
		// read.
		int error = -1;
		if (jsonObject != null) {
			try {
				error = jsonObject.getInt("error");
				if (error == 0) {
					JSONObject dataObject = jsonObject.getJSONObject("data");
					sendSerializable(101, parseMemberInfo(dataObject));
				}else {
					sendError(102,ImageUtils.getErrorMessage(error));
				}
			} catch (JSONException e) {
				// A missing "data" object with error 0 is logged and reported to the caller as 102.
				e.printStackTrace();
				// When error is still -1, meaning the "error" field itself could not be read, this
				// check sends no message.
				if (error == 0) {
					sendError(102,connectionFailedMessage);
				}
			}
		}
		return error;
	}
}
