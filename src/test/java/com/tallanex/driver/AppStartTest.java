package com.tallanex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.tendcloud.tenddata.TalkingDataSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The Application as Android starts it from the manifest, before and after the privacy consent is stored. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void thirdPartySdksStartOnlyOnceConsentIsStored() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		set(PushManager.getInstance(), "initialized", false);
		set(TalkingDataSDK.class, "appId", null);
		// First start: no consent stored.
		BaseApplication first = start(app);
		assertSame(first, BaseApplication.getInstance());
		assertNotNull(first.getUserPrefs());
		assertNotNull(first.getHttpClient());
		assertNotNull(first.getSslHttpClient());
		assertFalse((Boolean) get(PushManager.getInstance(), "initialized"));
		assertNull(get(TalkingDataSDK.class, "appId"));

		app.getSharedPreferences("xb_driver_sp", Context.MODE_PRIVATE).edit().putBoolean("privcy_protocol", true).commit();
		start(app);
		assertTrue((Boolean) get(PushManager.getInstance(), "initialized"));
		assertEquals("td-app-id", get(TalkingDataSDK.class, "appId"));
	}

	/** Creates the manifest's application class and runs it as the platform does: attach, then onCreate. */
	private static BaseApplication start(Application context) throws Exception {
		String name = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).className;
		Application app = (Application) Class.forName(name).newInstance();
		Method attach = Application.class.getDeclaredMethod("attach", Context.class);
		attach.setAccessible(true);
		attach.invoke(app, context.getBaseContext());
		app.onCreate();
		return (BaseApplication) app;
	}

	private static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner instanceof Class ? null : owner);
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
