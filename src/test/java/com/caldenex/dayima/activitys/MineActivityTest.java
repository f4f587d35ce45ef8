/*
 * Covers the Mine tab and the About us screen. The first test checks the signed-in user's
 * nickname, that the home button and the questions dot are hidden, and that the settings and About
 * us entries open their screens. The second test checks the up-to-date dialog, the store-rating
 * intent, the support call behind a confirmation dialog, and the story and privacy pages.
 * started() removes the next started intent each time it is called, so the order of the calls
 * matters.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.HomeTabs;
import com.caldenex.dayima.testutil.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Mine tab, and About us with the update check, rating, support call and our story. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

	/** The login lives in statics, which outlive the test. */
	@After
	public void signOut() {
		UserToken.clear();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void mineShowsTheSignedInUserAndItsDotsAndLeadsOn() throws Exception {
		StubServer.start();
		TabActivity home = HomeTabs.start(true, 3);
		Activity mine = HomeTabs.tab(home, 4);

		// The nickname shown must be the one UserToken holds for the user HomeTabs.start signed
		// in.
		assertEquals(UserToken.getNickName(), text(mine, R.id.userNameText));
		assertEquals(View.GONE, mine.findViewById(R.id.homeBtn).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.ask_point).getVisibility());
		mine.findViewById(R.id.setting).performClick();
		assertEquals(SystemSettingsActivity.class, App.settle(home).getClass());
		mine.findViewById(R.id.about_us).performClick();
		assertEquals(AboutUsActivity.class, App.settle(home).getClass());
	}

	@Test
	public void aboutUsChecksForUpdatesRatesCallsAndTellsOurStory() throws Exception {
		StubServer.start();
		TabActivity home = HomeTabs.start(false, 3);
		HomeTabs.tab(home, 4).findViewById(R.id.about_us).performClick();
		Activity about = App.settle(home);

		about.findViewById(R.id.update_layout).performClick();
		// The update check answers in the background, so the test polls until a dialog exists and
		// its message reads as up to date.
		assertTrue(StubServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "已是最新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));

		about.findViewById(R.id.give_us_scoring).performClick();
		// The rating click starts an intent that carries the store intent in EXTRA_INTENT, and the
		// link is read from that inner intent.
		Intent market = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("market://details?id=com.caldenex.dayima", market.getDataString());

		// a phone with a SIM card
		shadowOf((TelephonyManager) about.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		about.findViewById(R.id.phone_text).performClick();
		// The call is only placed through the dialog's positive button. Idling the main looper
		// lets the click's work run before the started intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:4000000000", started().getDataString());

		about.findViewById(R.id.our_story).performClick();
		Activity story = App.settle(about);
		story.findViewById(R.id.privacy_policy).performClick();
		// The privacy page is matched against the full text of the privacypolicy string resource.
		assertTrue(App.describe(App.settle(story)).contains(story.getString(R.string.privacypolicy)));
	}
}
