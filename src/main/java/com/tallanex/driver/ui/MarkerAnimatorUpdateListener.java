/*
 * Moves the activity's map marker vertically while a ValueAnimator runs, keeping it centred
 * horizontally on the map view.
 */
package com.tallanex.driver.ui;

import android.animation.ValueAnimator;

class MarkerAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final AMAPLocationActivity activity;

	MarkerAnimatorUpdateListener(AMAPLocationActivity amaplocationactivity) {
		activity = amaplocationactivity;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueanimator) {
		Object value = valueanimator.getAnimatedValue();
		// The animator must produce Float values, which are read as a y pixel position. For
		// example, 312.6 rounds to 313, while x stays at half the view width.
		Float animatedValue = (Float) value;
		activity.marker.setPositionByPixels(
				activity.mapView.getWidth() / 2,
				Math.round(animatedValue.floatValue()));
	}
}
