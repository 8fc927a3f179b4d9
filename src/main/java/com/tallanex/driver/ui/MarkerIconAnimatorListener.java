/*
 * When the marker animation ends, which for an Android Animator also happens after a cancel, the
 * marker's icon is set to the activity's icon field.
 */
package com.tallanex.driver.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MarkerIconAnimatorListener extends AnimatorListenerAdapter {

	final AMAPLocationActivity activity;

	MarkerIconAnimatorListener(
			AMAPLocationActivity amaplocationactivity) {
		activity = amaplocationactivity;
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		activity.marker.setIcon(activity.icon);
	}
}
