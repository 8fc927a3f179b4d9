/*
 * Starts the location upload service under Robolectric with a group id, feeds it GPS fixes through
 * the shadow LocationManager, and reads what reached that group's locations object in the server
 * state. The first test grants the fine-location permission before the fix is fed. The second
 * starts once without the permission and shows that nothing is uploaded. It then restarts the
 * service with a null intent and shows that the first start's group is still used.
 */
package com.tallanex.driver.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.service.GetLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The group location upload (GetLocationService), started with the group's "groupid" extra. */
public class GroupLocationJobTest extends ProfilesTest {

	/**
	 * Creates the service and delivers its intent once, with flags 0 and start id 1.
	 */
	static ServiceController<GetLocationService> start(Intent intent) {
		return Robolectric.buildService(GetLocationService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * A GPS fix with 10 m accuracy, stamped with the current time, handed to the application's
	 * LocationManager for delivery to its listeners.
	 */
	static void fix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
	}

	/**
	 * Uploads are kept under each user id as "longitude,latitude", so fix(31.19, 121.44) is stored
	 * as "121.44,31.19".
	 */
	JsonObject locations(String group) {
		return row("groups", "id", group).getAsJsonObject("locations");
	}

	@Test
	public void eachFixIsUploadedForTheGroupTheServiceRunsFor() throws Exception {
		shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		start(new Intent(BaseApplication.getInstance(), GetLocationService.class).putExtra("groupid", "1001"));
		fix(31.19, 121.44);
		settle();
		assertEquals("121.44,31.19", locations("1001").get("10001").getAsString());
	}

	@Test
	public void aRestartedServiceKeepsItsGroupAndNoFixUploadsNothing() throws Exception {
		ServiceController<GetLocationService> first = start(new Intent(BaseApplication.getInstance(), GetLocationService.class)
				.putExtra("groupid", "1001"));
		settle();
		// No permission has been granted yet, so no entry for 10001 appears.
		assertFalse(locations("1001").has("10001"));
		first.destroy();

		shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The system restarts a sticky service with no intent.
		Robolectric.buildService(GetLocationService.class).create().get().onStartCommand(null, 0, 2);
		fix(31.2, 121.45);
		settle();
		assertEquals("121.45,31.2", locations("1001").get("10001").getAsString());
	}
}
