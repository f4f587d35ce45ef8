/*
 * Checks what the app opens at launch. The first launch shows the three-page guide and a later one
 * shows the home tabs on Today. Pressing back on the guide sends a signed-up user to the setup
 * screen, and closing the splash before its delay ends starts nothing. The started screens are
 * read as intents from the application shadow rather than built.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.testutil.Accounts;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.HomeTabs;
import com.caldenex.dayima.testutil.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The first launch of a version shows the guide pages, a later one the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** The login lives in statics, which outlive the test. */
	@After
	public void signOut() {
		UserToken.clear();
	}
	@Test
	public void firstLaunchShowsTheGuidePages() throws Exception {
		Activity screen = App.start();
		assertEquals(GuidanceActivity.class, screen.getClass());
		assertEquals(3, ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	@Test
	public void secondLaunchOpensTheHomeTabsOnToday() throws Exception {
		StubServer.start();
		TabActivity home = HomeTabs.start(false, 3);
		assertEquals(TodayActivity.class, home.getCurrentActivity().getClass());
	}

	@Test
	public void backOnTheGuideSendsASignedInUserWithoutAFirstPeriodToTheSetup() throws Exception {
		StubServer.start();
		// The token is cleared first so that signUp starts with no login left from before.
		UserToken.clear();
		Accounts.signUp("secret1");
		Activity guide = App.start();

		// onKeyDown is called directly with a back key-down event, so the guide's own key handling
		// decides what starts next.
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// getNextStartedActivity takes the last intent the app asked to start, and the screen
		// itself is never built.
		assertEquals(DataPerfectActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backDuringTheSplashOpensNoScreenLater() throws Exception {
		App.device();
		// The splash goes through its whole lifecycle at once, as if the user left it straight
		// away.
		Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();

		// Five seconds of main-looper time would fire any delayed start the splash still had
		// pending, so null means no screen was asked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
