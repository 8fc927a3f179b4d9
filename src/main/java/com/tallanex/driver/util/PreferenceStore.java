/*
 * Stores per-user settings and session values in one named private SharedPreferences file, and
 * handles login details in the app's default preferences instead. Many string values are cached in
 * fields. Getters read the file only while the cached value is empty, and setters update the field
 * and write at once. Once an instance holds a non-empty cached value, later writes from another
 * instance or editor are not seen. One Editor made in the constructor serves every setter for the
 * named file, and each setter calls commit, which writes synchronously.
 */
package com.tallanex.driver.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tallanex.driver.model.InfoModel;

import support.StringUtils;

public class PreferenceStore {
    private SharedPreferences prefs;
    /**
     * Shared by all setters for the named file; because commit runs after each put, no pending
     * edits carry over between calls.
     */
    private SharedPreferences.Editor editor;
    /**
     * Cached copies start as empty strings, so the first getter call loads from the file. A stored
     * empty string is read again on each call.
     */
    private String token = "";
    private String userId = "";
    private String scUserId = "";
    private String rongToken = "";
    private String sechduleGroupId = "";// 日程组的Id
    private String busSechduleGroupId = "";
    private String bLineKeyPoints = "";
    private String schoolId = "";
    private String phoneNum = "";

    /**
     * The lint warning is suppressed because edit() is called here without a commit; the commits
     * happen in the setters.
     */
    @SuppressLint("CommitPrefEdits")
    public PreferenceStore(Context context, String prefName) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setToken(String token) {
        this.token = token;
        editor.putString("token", token);
        editor.commit();
    }

    public String getBusSechduleGroupId() {
        if (StringUtils.isEmpty(busSechduleGroupId)) {
            busSechduleGroupId = prefs.getString("BusSechduleGroupId", "");
        }
        return busSechduleGroupId;
    }


    public String getScUserId() {
        if (StringUtils.isEmpty(scUserId)) {
            scUserId = prefs.getString("sc_userid", "");
        }
        return scUserId;
    }

    public boolean isAdminBusGroup() {
        return prefs.getBoolean("SAVE_isAdmin_BusGroup", false);
    }

    public String getPhoneNum() {
        if (StringUtils.isEmpty(phoneNum)) {
            phoneNum = prefs.getString("phoneNum", "");
        }
        return phoneNum;
    }

    /**
     * Reads from the default preferences, not the named file, using the same keys saveLoginInfo
     * writes; the mobile number is stored under the key driver. Missing values come back as empty
     * strings and reg_type as 0.
     */
    public InfoModel getLoginInfo(Context context) {
        InfoModel data = new InfoModel();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        data.mobile = settings.getString("driver", "");
        data.password = settings.getString("password", "");
        data.reg_type = settings.getInt("reg_type", 0);
        data.openid = settings.getString("openid", "");
        data.nickName = settings.getString("nickName", "");
        return data;
    }

    public String getRongToken() {
        if (StringUtils.isEmpty(rongToken)) {
            rongToken = prefs.getString("RongToken", "");
        }
        return rongToken;
    }

    public String getBLineKeyPoints() {
        if (StringUtils.isEmpty(bLineKeyPoints)) {
            bLineKeyPoints = prefs.getString("sblinekeypoints", "");
        }
        return bLineKeyPoints;
    }

    public String getSechduleGroupId() {
        if (StringUtils.isEmpty(sechduleGroupId)) {
            sechduleGroupId = prefs.getString("SechduleGroupId", "");
        }
        return sechduleGroupId;
    }

    public String getUserId() {
        if (StringUtils.isEmpty(userId)) {
            userId = prefs.getString("userid", "");
        }
        return userId;
    }

    /**
     * For example, after setToken("abc") this returns abc without reading the file; on a new
     * instance, the first call loads the stored token.
     */
    public String getToken() {
        if (StringUtils.isEmpty(token)) {
            token = prefs.getString("token", "");
        }
        return token;
    }

    /**
     * Returns true until setFirst(false) has been committed.
     */
    public boolean isFirst() {
        return prefs.getBoolean("isFirst", true);
    }

    /**
     * Push is treated as on until setOpenPush(false) is stored.
     */
    public boolean isOpenPush() {
        return prefs.getBoolean("save_open_push", true);
    }


    public void setBusSechduleGroupId(String busSechduleGroupId) {
        this.busSechduleGroupId = busSechduleGroupId;
        editor.putString("BusSechduleGroupId", busSechduleGroupId);
        editor.commit();
    }

    public void setScUserId(String scUserId) {
        this.scUserId = scUserId;
        editor.putString("sc_userid", scUserId);
        editor.commit();
    }


    /**
     * 设置用户的性别
     */
    public void setGender(String gender) {
        editor.putString("gender", gender);
        editor.commit();
    }

    public void setAdminBusGroup(boolean isAdmin) {
        editor.putBoolean("SAVE_isAdmin_BusGroup", isAdmin);
        editor.commit();
    }

    public void setFirst(boolean isFirst) {
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }

    /**
     * Writes nick_name in the named file, a different key and file from nickName, which
     * saveLoginInfo writes to the default preferences.
     */
    public void setNickName(String nick_name) {
        editor.putString("nick_name", nick_name);
        editor.commit();
    }

    public void setOpenPush(boolean open_push) {
        editor.putBoolean("save_open_push", open_push);
        editor.commit();
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        editor.putString("phoneNum", phoneNum);
        editor.commit();
    }

    /**
     * Uses its own editor on the default preferences, so the shared editor of the named file is
     * not involved.
     */
    public void saveLoginInfo(Context context, InfoModel data) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString("driver", data.mobile);
        edit.putString("password", data.password);
        edit.putInt("reg_type", data.reg_type);
        edit.putString("openid", data.openid);
        edit.putString("nickName", data.nickName);
        edit.commit();
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
        editor.putString("RongToken", rongToken);
        editor.commit();
    }

    public void setBLineKeyPoints(String bLineKeyPoints) {
        this.bLineKeyPoints = bLineKeyPoints;
        editor.putString("sblinekeypoints", bLineKeyPoints);
        editor.commit();
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        editor.putString("school_id", schoolId);
        editor.commit();
    }

    public void setSechduleGroupId(String sechduleGroupId) {
        this.sechduleGroupId = sechduleGroupId;
        editor.putString("SechduleGroupId", sechduleGroupId);
        editor.commit();
    }

    public void setUserId(String userId) {
        this.userId = userId;
        editor.putString("userid", userId);
        editor.commit();
    }

    public void setCsUid(String csUid) {
        editor.putString("cs_uid", csUid);
        editor.commit();
    }

    /** The customer-service user id stored by setCsUid. */
    public String getCustomerServiceId() {
        return prefs.getString("cs_uid", "");
    }

    public void setGroupId(String groupId) {
        // The group, route and stations values are not cached; their getters read the file on
        // every call and return an empty string when nothing is stored.
        editor.putString("group_id", groupId);
        editor.commit();
    }

    public String getGroupId() {
        return prefs.getString("group_id", "");
    }

    public void setBusRouteId(String busRouteId) {
        editor.putString("bus_route_id", busRouteId);
        editor.commit();
    }

    public String getBusRouteId() {
        return prefs.getString("bus_route_id", "");
    }

    public void setStationsJson(String stationsJson) {
        // The JSON is stored as a raw string; nothing here parses or checks it.
        editor.putString("stations_json", stationsJson);
        editor.commit();
    }

    public String getStationsJson() {
        return prefs.getString("stations_json", "");
    }

    /** Whether a member's shown name is the parent's name and identity; nothing stores it, so it stays off. */
    public boolean showParentName() {
        return prefs.getBoolean("show_parent_name", false);
    }
}
