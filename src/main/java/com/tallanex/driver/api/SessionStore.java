package com.tallanex.driver.api;

import android.content.Context;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.model.LoginModel;
import com.tallanex.driver.util.PreferenceStore;

/**
 * The login session: the login model and flags kept by the application, the token, ids and phone kept
 * in the user preferences.
 */
public class SessionStore {

	public static PreferenceStore getInstance() {
		return BaseApplication.getInstance().getUserPrefs();
	}

	public static void saveLogin(LoginModel loginModel) {
		BaseApplication.getInstance().setLoginModel(loginModel);
	}

	public static void setLoggedIn(boolean loggedIn) {
		BaseApplication.getInstance().setLoggedIn(loggedIn);
	}

	/** Stored beside the user preferences; logging out turns it off. */
	public static void setAutoLogin(boolean autoLogin) {
		BaseApplication.getInstance().getSharedPreferences("saveUser", Context.MODE_PRIVATE).edit()
				.putBoolean("auto_login", autoLogin).apply();
	}
}
