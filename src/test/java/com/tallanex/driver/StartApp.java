package com.tallanex.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.BackendServer;

/**
 * The start command (not part of the test run): the host's part of starting the app under Robolectric.
 * Starts the backend stand-in at the base-URL setting, launches the manifest's launcher activity as Android
 * would, lets start-up run, and for each activity shown prints its name and saves a screenshot (with the
 * dialog on top, if one shows) under target/screens/.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Intent next = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		int shown = 0;
		while (next != null && shown < 10) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			shown++;
			next = null;
			// Let start-up run as on a phone: the main looper and the HTTP replies, for up to 8 seconds.
			for (int i = 0; i < 80 && next == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next == null) {
					next = shadowOf(activity).getNextStartedActivity();
				}
			}
			File file = new File("target/screens/" + shown + "-" + type.getSimpleName() + ".png");
			save(activity, file);
			System.out.println("shown: " + type.getName() + " -> " + file);
			if (next != null && next.getComponent() == null) {
				System.out.println("started outside the app: " + next);
				next = null;
			}
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View top = dialog.getWindow().getDecorView();
			canvas.drawColor(0x88000000);
			canvas.save();
			canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
