/*
 * Holds no state; the constructor accepts a Context and ignores it.
 */
package com.tallanex.driver.listener;

import android.content.Context;

public class RongAppContext {

	public RongAppContext(Context context) {
	}

}
