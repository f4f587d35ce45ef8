/*
 * Covers the home tab screen. It checks that the first tab shows Today, that the prompt overlay
 * shows once per tab, and that the badge counts from StubServer are stored in the homeBadgeinfo
 * preferences. It also checks that the privacy lock is started over the tabs and that the News
 * tab's icon stays new until News is opened. HomeTabs.tab switches tabs and returns the tab's
 * activity, and the badge and icon checks poll with StubServer.idleUntil because the counts arrive
 * from background requests.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.HomeTabs;
import com.caldenex.dayima.testutil.StubServer;
import com.caldenex.dayima.util.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tabs, their one-time prompts, the badges from the server and the privacy lock. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {

	/** The login lives in statics, which outlive the test. */
	@After
	public void signOut() {
		UserToken.clear();
	}

	@Test
	public void tabsShowTheirScreensPromptsOnceAndBadgesFromTheServer() throws Exception {
		StubServer.start();
		TabActivity home = HomeTabs.start(true, 3);
		assertEquals(TodayActivity.class, home.getCurrentActivity().getClass());
		final SharedPreferences badges = home.getSharedPreferences("homeBadgeinfo", 0);
		// ask_num is present only once the badge request has returned, so its presence ends the
		// wait, and -1 as the default would show a missing value.
		assertTrue(StubServer.idleUntil(() -> badges.contains("ask_num")));
		assertEquals(0, badges.getInt("ask_num", -1));

		View prompt = home.findViewById(R.id.promptImageView);
		// The prompt is dismissed on the first tab and shows again on tab 4. Once dismissed there,
		// leaving tab 4 and returning to it does not bring it back.
		assertTrue(prompt.isShown());
		prompt.performClick();
		assertFalse(prompt.isShown());
		assertEquals(MineActivity.class, HomeTabs.tab(home, 4).getClass());
		assertTrue(prompt.isShown());
		prompt.performClick();
		HomeTabs.tab(home, 0);
		HomeTabs.tab(home, 4);
		assertFalse(prompt.isShown());
	}

	@Test
	public void privacyLockOpensOverTheTabs() throws Exception {
		StubServer.start();
		// The tab screen is started once and closed before the privacy flag is set, so the lock is
		// checked on a later plain build of HomeTabActivity.
		HomeTabs.start(true, 3).finish();
		UserInfo.setPrivacy(true);
		// The flag is reset in finally so that a failed assertion does not leave the lock on for
		// tests that run later.
		try {
			Robolectric.buildActivity(HomeTabActivity.class).setup();
			Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(InputPrivacyPasswordActivity.class.getName(), lock.getComponent().getClassName());
			// The default of false means a missing from_home extra also fails this check.
			assertTrue(lock.getBooleanExtra("from_home", false));
		} finally {
			UserInfo.setPrivacy(false);
		}
	}

	// the News tab is new on a first run, and no longer once News was opened
	@Test
	public void theNewsTabIsNewUntilNewsWasOpened() throws Exception {
		StubServer.start();
		TabActivity home = HomeTabs.start(true, 3);
		// The new News icon is waited for because the news badge arrives from the server.
		assertTrue(StubServer.idleUntil(() -> HomeTabs.icon(home, 3) == R.drawable.hometab_news_normal_new));
		HomeTabs.tab(home, 3);
		// Opening tab 3 switches its icon to the pressed drawable.
		assertTrue(StubServer.idleUntil(() -> HomeTabs.icon(home, 3) == R.drawable.hometab_news_pressed));
		// App.start launches the app again. A news count of 0 in homeBadgeinfo shows that the
		// earlier visit was recorded, and the icon is then the plain normal one.
		TabActivity again = (TabActivity) App.start();
		SharedPreferences badges = again.getSharedPreferences("homeBadgeinfo", 0);
		assertTrue(StubServer.idleUntil(() -> badges.getInt("news", -1) == 0));
		assertEquals(R.drawable.hometab_news_normal, HomeTabs.icon(again, 3));
	}
}
