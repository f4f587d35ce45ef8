/*
 * Drives the Settings screen reached from the home tabs: the push switch and what it registers
 * with the push client, clearing the cache, and the links to privacy, recommended apps, the
 * beginner guide and a help page. The recommended-apps list and the cache clearing finish in the
 * background, so those checks poll until the screen updates. The last test holds the app list's
 * background load with a paused executor to check that a load finishing while the screen is
 * stopped leaves no loading dialog when the user returns.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.cache.CacheMoreApp;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.HomeTabs;
import com.caldenex.dayima.testutil.StubServer;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** System settings (push, cache, privacy, recommended apps, beginner guide) and the help images. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsActivityTest {

	/** The login lives in statics, which outlive the test. */
	@After
	public void signOut() {
		UserToken.clear();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static Activity settings(TabActivity home) throws Exception {
		// The Settings entry sits on the fifth tab (index 4); settle returns the screen the click
		// opened.
		HomeTabs.tab(home, 4).findViewById(R.id.setting).performClick();
		return App.settle(home);
	}

	private static void confirm() {
		// Uses the newest dialog's OK button, so it must follow the click that showed the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
	}

	@Test
	public void pushTurnsOffAndOnAndTheCacheIsCleared() throws Exception {
		StubServer.start();
		Activity settings = settings(HomeTabs.start(true, 3));
		String user = String.valueOf(UserToken.getUserID());
		CheckBox push = (CheckBox) settings.findViewById(R.id.tuiSong_CheckBox);
		assertTrue(push.isChecked());
		// While push is on, the client holds the user id as an alias.
		assertTrue(MiPushClient.getAllAlias(settings).contains(user));

		settings.findViewById(R.id.tuiSong_layout).performClick();
		// Turning push off asks for confirmation first.
		confirm();
		assertFalse(push.isChecked());
		// The off state is stored in the "dayimaTuisong" preferences and removes every topic and
		// alias.
		assertFalse(settings.getSharedPreferences("dayimaTuisong", 0).getBoolean("openTuisong", true));
		assertTrue(MiPushClient.getAllTopic(settings).isEmpty());
		assertTrue(MiPushClient.getAllAlias(settings).isEmpty());
		// Turning push back on needs no confirmation and registers both topics and exactly one
		// alias, the user id.
		settings.findViewById(R.id.tuiSong_layout).performClick();
		assertTrue(push.isChecked());
		assertTrue(MiPushClient.getAllTopic(settings).containsAll(Arrays.asList("dayima", "yiban")));
		assertEquals(Arrays.asList(user), MiPushClient.getAllAlias(settings));

		assertNotEquals("0K", text(settings, R.id.cleanCacheContent));
		settings.findViewById(R.id.clean_layout).performClick();
		confirm();
		// Clearing happens off the main thread, so the size label is polled until it reads 0K.
		assertTrue(StubServer.idleUntil(() -> "0K".equals(text(settings, R.id.cleanCacheContent))));
	}

	@Test
	public void settingsLeadToPrivacyAppsAndTheGuideAndHelpImagesOpen() throws Exception {
		StubServer.start();
		TabActivity home = HomeTabs.start(true, 3);
		Activity settings = settings(home);

		settings.findViewById(R.id.privacy_layout).performClick();
		assertEquals(PrivacyPasswordActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.recommended_layout).performClick();
		Activity apps = App.settle(settings);
		ListView list = (ListView) apps.findViewById(android.R.id.list);
		// The list fills from the stub server in the background; it must show the two apps before
		// a row is read.
		assertTrue(StubServer.idleUntil(() -> list.getChildCount() == 2));
		assertEquals("宝宝成长记", text(apps, R.id.app_name_text));
		apps.findViewById(R.id.app_btn).performClick();
		// The negative button of the install dialog starts a view intent for the app's download
		// link.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The main looper is idled so the start triggered by the button is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://app.example/download/baby.apk", download.getDataString());

		settings.findViewById(R.id.beginner_layout).performClick();
		assertEquals("新手入门", text(App.settle(settings), R.id.titleText));

		// The help page picks its content from the "type" extra; "weight" gives the weight
		// reference page.
		Activity help = App.open(new Intent(settings, HealthHelpActivity.class).putExtra("type", "weight"));
		assertEquals("体重参考", text(help, R.id.titleText));
	}

	@Test
	public void appsLoadedWhileAwayLeaveNoSpinnerOnReturn() throws Exception {
		StubServer.start();
		App.device();
		// no list kept from an earlier test: the first load runs with the spinner
		new File(new CacheMoreApp(RuntimeEnvironment.getApplication(), null).getCacheDir(), "moreappjson").delete();
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTask background work now waits in this executor until runAll, so the load can be
		// finished while the screen is stopped.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<MoreAppActivity> apps = Robolectric.buildActivity(MoreAppActivity.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		apps.pause().stop();
		// The load finishes and the main looper delivers its result while the activity is stopped.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		apps.restart().resume();
		// On return the loading dialog must be gone, even though the result arrived while the
		// screen was not visible.
		assertFalse(loading.isShowing());
	}
}
