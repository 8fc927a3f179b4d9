package com.tallanex.driver.util;

import android.app.Application;

/**
 * Holds the application for code that has no context of its own; set once at start-up.
 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private Application application;

	public static AppManager getInstance() {
		return instance;
	}

	public void init(Application application) {
		this.application = application;
	}
}
