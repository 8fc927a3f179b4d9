/*
 * Loads the current user's contact list and hands it to the caller as a list of MembersModel
 * inside a Bundle. getMemberList posts only the uid and token. handleMemberList checks "error",
 * reads data.content_list through parseMemberList, and sends 101 with the list under the key
 * "data". A missing content_list yields an empty list rather than an error. Non-zero codes send
 * 102 with a message from ImageUtils.getErrorMessage, and network failures send 102 with the
 * connection-failed message.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;
import android.os.Parcelable;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取联系人列表
 */
public class GetMemberListRequest extends BaseRequest {

	/**
	 * 获取联系人列表
	 */
	public void getMemberList(){
		final RequestParams params = new RequestParams();
		addUidParam(params);
		addTokenParam(params);
		client.post(ApiUrls.MEMBER_LIST_URL, params, new JsonHttpResponseHandler(){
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
				handleMemberList(jsonObject);
			}
		});
	}

	/**
	 * 解析联系人列表
	 */
	private List<MembersModel> parseMemberList(JSONArray jsonArray) {
		// Each array element becomes one model, with fields copied only when their keys are
		// present. If an element is not an object or a field cannot be read, the loop stops and
		// the models built so far are returned. The list can then be shorter than the array: for
		// example, a failure at index 2 of 5 returns 2 models.
		List<MembersModel> mListMembersModel = new ArrayList<>();
		try {
			MembersModel mMembersModel;
			int length = jsonArray.length();
			for(int i =0;i<length;i++ ){
				JSONObject object = jsonArray.getJSONObject(i);
				mMembersModel = new MembersModel();
				if (object.has("home_address")) {
					mMembersModel.home_address = object.getString("home_address");
				}
				if (object.has("content")){
					mMembersModel.mContent = object.getString("content");
				}
				if (object.has("school_name")) {
					mMembersModel.schoolName = object.getString("school_name");
				}
				if (object.has("group_type")) {
					mMembersModel.group_type = object.getString("group_type");
				}
				if (object.has("home_location")) {
					mMembersModel.home_location = object.getString("home_location");
				}
				if (object.has("status")) {
					mMembersModel.status = object.getString("status");
				}
				if (object.has("greet_time")) {
					mMembersModel.greet_time = object.getString("greet_time");
				}
				if (object.has("greet_uid")) {
					mMembersModel.greet_uid = object.getString("greet_uid");
				}
				if (object.has("name")) {
					mMembersModel.name = object.getString("name");
				}
				if (object.has("home_address")) {
					mMembersModel.home_address = object.getString("home_address");
				}
				if (object.has("group_id")) {
					mMembersModel.group_id = object.getString("group_id");
				}
				if (object.has("photo")) {
					mMembersModel.photo = object.getString("photo");
				}
				mListMembersModel.add(mMembersModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mListMembersModel;
	}

	/**
	 * 处理联系人列表结果
	 */
	public int handleMemberList(JSONObject jsonObject) {
		// Returns the server code, or -1 when the response is null or "error" is unreadable.
		int error = -1;
		if (jsonObject != null) {
			try {
				error = jsonObject.getInt("error");
				if (error == 0) {
					JSONObject dataObject = jsonObject.getJSONObject("data");
					List<MembersModel> mListMembersModel;
					Bundle bundle;
					if(dataObject.has("content_list")){
						JSONArray jsonArrayList = dataObject.getJSONArray("content_list");
						mListMembersModel = parseMemberList(jsonArrayList);
						bundle = new Bundle();
						// The cast depends on the list being an ArrayList, which both
						// parseMemberList and the else branch create.
						bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) mListMembersModel);
					}else {
						// Sending an empty list keeps the caller on the success path when the
						// server omits content_list.
						mListMembersModel = new ArrayList<MembersModel>();
						bundle = new Bundle();
						bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) mListMembersModel);
					}


					sendBundle(101, bundle);
				}else {
					sendError(102, ImageUtils.getErrorMessage(error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Here the message comes from getErrorMessage(error), not the connection-failed
				// text. error is -1 if "error" itself was unreadable, or 0 if "data" or
				// content_list was malformed.
				sendError(102, ImageUtils.getErrorMessage(error));
			}
		}
		return error;
	}

}
