/*
 * Drives the app inside Robolectric as a launcher would. start grants the requested permissions
 * and opens the launch intent, and open builds an activity and runs it through its lifecycle.
 * settle then runs the main looper and follows each new in-app screen through open again, so a
 * chain of screens ends at the first one that stays. device prepares storage stats and an
 * ANDROID_ID before every open, and describe and savePng turn the resulting screen into text or a
 * picture.
 */
package com.caldenex.dayima.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;

/**
 * Runs the app as its host would: launches the manifest's launcher activity with the manifest's
 * permissions granted, and follows each screen the app starts until one waits for the user.
 */
public final class App {
	private App() {
	}

	/** Launches the launcher activity and returns the first screen that waits for the user. */
	public static Activity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// Every permission the manifest requests is granted up front, so the app's permission
		// checks succeed.
		shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		return open(pm.getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the activity of an intent and returns the screen that waits for the user after it. */
	public static Activity open(Intent intent) throws Exception {
		// Runs before each screen, since any screen may read free space or the device id.
		device();
		// Needs an explicit component: the class named there is loaded and must be an Activity, or
		// asSubclass throws ClassCastException.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume and makes it visible before
		// settle looks for screens it started.
		return settle(Robolectric.buildActivity(screen, intent).setup().get());
	}

	/**
	 * Gives what a device has and Robolectric lacks: free space on the data partition, an ANDROID_ID (each test's
	 * app a device of its own, as the server keeps what it was told per device).
	 */
	public static void device() {
		// 1 << 20 blocks in all, with 1 << 19 (524288) of them free and available, so half the
		// partition is free.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
		// Set only when absent, so every screen opened within one test's app sees the same id.
		if (Settings.Secure.getString(settings, Settings.Secure.ANDROID_ID) == null) {
			Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
		}
	}

	/**
	 * Runs the main looper (1 s of its clock at a time, giving background work real time to post
	 * its results) and follows each screen started, until nothing new is started for 5 s of the
	 * looper's clock. Returns the screen on top.
	 */
	public static Activity settle(Activity current) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// quiet counts one-second rounds in which nothing was started. The first in-app start
		// leaves the loop by recursing through open, so the count never has to be reset.
		for (int quiet = 0; quiet < 5; quiet++) {
			// The real sleep gives background threads time to finish and post before the looper
			// runs.
			Thread.sleep(100);
			// Advances the looper's clock by 1 s and runs every task due by then, delayed ones
			// included.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Intent next = shadowOf(app).getNextStartedActivity();
			// Only starts inside this package are followed. getNextStartedActivity takes starts of
			// other packages off the queue, and they are dropped.
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(app.getPackageName())) {
				// The screen being replaced is left as it is; the returned one is whatever the new
				// screen settles to.
				return open(next);
			}
		}
		return current;
	}

	/** The screen as text: its class and the texts shown on it. */
	public static String describe(Activity activity) {
		StringBuilder text = new StringBuilder(activity.getClass().getName());
		texts(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void texts(View view, StringBuilder text) {
		// isShown is false when this view or any ancestor is not visible, so a hidden subtree adds
		// nothing.
		if (!view.isShown()) {
			return;
		}
		// Texts are added depth-first in child order, each on its own indented line; empty texts
		// are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static void savePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Needs a laid-out decor view, since Bitmap.createBitmap throws for a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
