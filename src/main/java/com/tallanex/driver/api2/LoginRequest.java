/*
 * Logs in with a username and password, then stores what the server returns in the application
 * object and its user prefs. login posts username, password and a fixed device_type to
 * ApiUrls.LOGIN, without calling addUidParam or addTokenParam. Both loopj failure callbacks send
 * 102 with connectionFailedMessage. A JSON success body goes to handleLoginResponse. It saves
 * flags, nickname, gender, a LoginModel built by parseLoginModel, and the uid, token and cs_uid,
 * then sends 101 with a Bundle. parseLoginModel copies child_info and parent_info into a
 * ChildModel and a ParentModel.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.ChildModel;
import com.tallanex.driver.model.LoginModel;
import com.tallanex.driver.model.ParentModel;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {
    /**
     * The phone number argument is sent under the key "username", and device_type is always the
     * constant 1.
     */
    public void login(String _phone_num, String _password) {
        RequestParams params = new RequestParams();
        params.put("username", _phone_num);
        params.put("password", _password);
        params.put("device_type", 1);//device type

        client.post(ApiUrls.LOGIN, params, new JsonHttpResponseHandler() { // 发送登录请求
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);

            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject response) {
                response.toString();
                handleLoginResponse(response);

            }
        });
    }

    /**
     * On error 0 this stores the flags, profile, model and credentials in the app, then sends 101
     * with a Bundle. Any other code sends 102. A JSONException after part of the data is stored
     * leaves those values in place and sends 102.
     */
    public int handleLoginResponse(JSONObject jo) {
        int error = -1;
        try {
            // A missing or non-numeric "error" throws here, before anything is stored. The catch
            // then sends 102 and -1 is returned.
            error = jo.getInt("error");
            if (error == 0) { // 登录成功
                JSONObject data = jo.getJSONObject("data");
                String uid;
                String token;
                // csUid stays null and isHaveStandby stays 0 when the response omits them, and
                // these defaults are still written out below.
                String csUid = null;
                String nickname;
                String sex;
                int isHaveStandby = 0;

                // back_user and count are optional. When present, they go to app.isBack_user and
                // app.setVersionCode before the required fields are read.
                if (data.has("back_user")) {
                    String back_user = data.getString("back_user");
                    app.isBack_user(back_user);
                }
                if (data.has("count")) {
                    int count = data.getInt("count");
                    app.setVersionCode(count);


                }
                // uid, token and parent_info are required. If any one is missing, getString or
                // getJSONObject throws, and every later step is skipped, including the prefs
                // writes and the 101 send.
                uid = data.getString("uid");
                token = data.getString("token");
                JSONObject parent_info = data.getJSONObject("parent_info");
                if (parent_info != null) {
                    // Both nickname and sex are read before setNickName is called, so a missing
                    // sex throws before the nickname is saved.
                    nickname = parent_info.getString("nickname");
                    sex = parent_info.getString("sex");
                    app.getUserPrefs().setNickName(nickname);
                    if (sex != null) {
                        app.getUserPrefs().setGender(sex);
                    } else {
                        app.getUserPrefs().setGender("未知");
                    }
                }

                if (data.has("cs_uid")) {
                    csUid = data.getString("cs_uid");
                }
                if (data.has("is_have_standby")) {
                    isHaveStandby = data.getInt("is_have_standby");
                }


                // parseLoginModel catches its own JSONException and returns null, so a malformed
                // child_info or parent_info does not stop the login here. setLoginModel then
                // receives null, and 101 is still sent.
                LoginModel _loginModel = parseLoginModel(data);
                app.setLoginModel(_loginModel);


                // The cs_uid, token and uid writes come only after every required read has
                // succeeded, so a failure above never stores a new uid or token. csUid is passed
                // as null when cs_uid was absent.
                app.getUserPrefs().setCsUid(csUid);
                app.getUserPrefs().setToken(token);
                app.getUserPrefs().setUserId(uid);
                Bundle bundle = new Bundle();
                // The Bundle key is "isHaveContact", but its value comes from "is_have_standby",
                // and receivers must read this key. Example: "is_have_standby":1 gives
                // isHaveContact = 1, and an absent field gives 0.
                bundle.putInt("isHaveContact", isHaveStandby);
                sendBundle(101, bundle);
            } else { // 反馈错误信息
                // Example: error 3 sends 102 with ImageUtils.getErrorMessage(3) and returns 3,
                // with nothing stored.
                sendError(102, ImageUtils.getErrorMessage(error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(102, connectionFailedMessage);
        }
        return error;
    }

    /**
     * Child info and parent info are each read when present, so a response without child_info
     * gives a model with no childModel. Returns null on a JSONException.
     */
    private LoginModel parseLoginModel(JSONObject data) {
        // The model is created up front, so a data object with neither section returns an empty
        // LoginModel, not null.
        LoginModel loginModel = new LoginModel();
        try {
            if (data.has("child_info")) {

                // Each child field is copied only when its key exists, and absent keys leave the
                // field unset. getString also accepts numeric JSON values and turns them into
                // strings.
                JSONObject childInfo = data.getJSONObject("child_info");
                ChildModel childModel = new ChildModel();
                if (childInfo.has("let_name")) {
                    childModel.let_name = childInfo.getString("let_name");
                }
                if (childInfo.has("school_address")) {
                    childModel.school_address = childInfo.getString("school_address");
                }
                if (childInfo.has("home_location")) {
                    childModel.home_location = childInfo.getString("home_location");
                }
                if (childInfo.has("birthday")) {
                    childModel.birthday = childInfo.getString("birthday");
                }
                if (childInfo.has("grade_name")) {
                    childModel.grade_name = childInfo.getString("grade_name");
                }
                if (childInfo.has("status")) {
                    childModel.status = childInfo.getString("status");
                }
                if (childInfo.has("school_district_id")) {
                    childModel.school_district_id = childInfo.getString("school_district_id");
                }
                if (childInfo.has("class")) {
                    childModel.className = childInfo.getString("class");
                }
                if (childInfo.has("school_id")) {
                    // school_id is the only child field also written to user prefs. The write
                    // happens at once, so it remains even if a later child or parent field makes
                    // the method return null.
                    childModel.school_id = childInfo.getString("school_id");
                    BaseApplication.getInstance().getUserPrefs().setSchoolId(childModel.school_id);
                }
                if (childInfo.has("home_address")) {
                    childModel.home_address = childInfo.getString("home_address");
                }
                if (childInfo.has("id")) {
                    childModel.id = childInfo.getString("id");
                }
                if (childInfo.has("longitudes")) {
                    childModel.longitudes = childInfo.getString("longitudes");
                }
                if (childInfo.has("floor_num")) {
                    childModel.floor_num = childInfo.getString("floor_num");
                }
                if (childInfo.has("home_district_id")) {
                    childModel.home_district_id = childInfo.getString("home_district_id");
                }
                if (childInfo.has("update_time")) {
                    childModel.update_time = childInfo.getString("update_time");
                }
                if (childInfo.has("address")) {
                    childModel.address = childInfo.getString("address");
                }
                if (childInfo.has("age")) {
                    childModel.age = childInfo.getString("age");
                }
                if (childInfo.has("name")) {
                    childModel.name = childInfo.getString("name");
                }
                if (childInfo.has("grade_id")) {
                    childModel.grade_id = childInfo.getString("grade_id");
                }
                if (childInfo.has("school_location")) {
                    childModel.school_location = childInfo.getString("school_location");
                }
                if (childInfo.has("home_city_name")) {
                    childModel.home_city_name = childInfo.getString("home_city_name");
                    // replaceAll removes every occurrence of the character 市 anywhere in the city
                    // name, not only a trailing one. As a regex, it matches just that literal
                    // character.
                    childModel.home_city_name = childModel.home_city_name.replaceAll("市", "");
                }

                // childModel is attached only after all child keys are read, so a failure in the
                // child section returns null for the whole model, not a partial one.
                loginModel.childModel = childModel;
            }
                // parent_info is read again here into a full ParentModel, separately from the
                // nickname and sex handling in handleLoginResponse.
                if (data.has("parent_info")) {
                    JSONObject objectParentInfo = data.getJSONObject("parent_info");
                    ParentModel parentModel = new ParentModel();
                    if (objectParentInfo.has("mobile")) {
                        parentModel.mobile = objectParentInfo.getString("mobile");
                    }
                    // "is_help" and "is_all" both feed is_all, and because "is_all" is read after
                    // "is_help", its value wins when both keys are present. Example: is_help "1"
                    // and is_all "0" leave is_all = "0".
                    if (objectParentInfo.has("is_help")) {

                        parentModel.is_all = objectParentInfo.getString("is_help");
                    }
                    if (objectParentInfo.has("work_address")) {
                        parentModel.work_address = objectParentInfo.getString("work_address");
                    }
                    if (objectParentInfo.has("status")) {
                        parentModel.status = objectParentInfo.getString("status");
                    }
                    if (objectParentInfo.has("nickname")) {
                        parentModel.nickname = objectParentInfo.getString("nickname");
                    }
                    if (objectParentInfo.has("is_all")) {
                        parentModel.is_all = objectParentInfo.getString("is_all");
                    }
                    if (objectParentInfo.has("channel_id")) {
                        parentModel.channel_id = objectParentInfo.getString("channel_id");
                    }
                    if (objectParentInfo.has("reg_time")) {
                        parentModel.reg_time = objectParentInfo.getString("reg_time");
                    }
                    if (objectParentInfo.has("photo")) {
                        parentModel.photo = objectParentInfo.getString("photo");
                    }
                    if (objectParentInfo.has("last_login_time")) {
                        parentModel.last_login_time = objectParentInfo.getString("last_login_time");
                    }
                    if (objectParentInfo.has("rong_token")) {
                        parentModel.rong_token = objectParentInfo.getString("rong_token");
                    }
                    if (objectParentInfo.has("uid")) {
                        parentModel.uid = objectParentInfo.getString("uid");

                    }
                    if (objectParentInfo.has("birthday")) {
                        parentModel.birthday = objectParentInfo.getString("birthday");
                    }
                    if (objectParentInfo.has("sex")) {
                        parentModel.sex = objectParentInfo.getString("sex");
                    }
                    if (objectParentInfo.has("is_all")) {
                        parentModel.is_all = objectParentInfo.getString("is_all");
                    }
                    if (objectParentInfo.has("send_type")) {
                        parentModel.send_type = objectParentInfo.getString("send_type");
                    }
                    if (objectParentInfo.has("identity")) {
                        parentModel.identity = objectParentInfo.getString("identity");
                    }
                    if (objectParentInfo.has("serch_key")) {
                        parentModel.serch_key = objectParentInfo.getString("serch_key");
                    }
                    if (objectParentInfo.has("token")) {
                        parentModel.token = objectParentInfo.getString("token");
                    }
                    if (objectParentInfo.has("child_id")) {
                        parentModel.child_id = objectParentInfo.getString("child_id");
                    }
                    if (objectParentInfo.has("login")) {
                        parentModel.login = objectParentInfo.getString("login");
                    }
                    if (objectParentInfo.has("qq")) {
                        parentModel.qq = objectParentInfo.getString("qq");
                    }
                    // As with the child section, parentModel is attached only once every parent
                    // key has been copied.
                    loginModel.parentModel = parentModel;
                }
        } catch (JSONException e) {
            // Any JSONException discards both sections and returns null, including when child_info
            // or parent_info is not an object.
            e.printStackTrace();
            return null;
        }
        return loginModel;
    }
}
