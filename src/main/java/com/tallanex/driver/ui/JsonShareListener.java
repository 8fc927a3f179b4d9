/*
 * Concrete share listener; activity.super() supplies the enclosing instance, and parseResult keeps
 * nothing.
 */
package com.tallanex.driver.ui;

import org.json.JSONObject;

class JsonShareListener extends InvitateFriendActivity.ShareListener {

	JsonShareListener(InvitateFriendActivity activity) {
		activity.super();
	}

	@Override
	protected void parseResult(final JSONObject response) {
		((JSONObject) response).toString(); 
		
	}
}
