/*
 * Sets up the home tab screen for tests. newUser resets the static login, profile and cache
 * folders and can sign up a user. open stores a first period and marks the guide as seen before
 * App.start, so the launch settles on the TabActivity. tab and icon act on or read its tabs. Call
 * newUser before open, or use start, which does both.
 */
package com.caldenex.dayima.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.view.ViewGroup;

import com.caldenex.android.util.CacheFileBase;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.cache.CacheFile;
import com.caldenex.dayima.db.SqlUtilFristPeroid;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.robolectric.RuntimeEnvironment;

/** The home tabs of a returning user: the guide seen and a first period stored, as the guide and first-run setup leave them. */
public final class HomeTabs {
	private HomeTabs() {
	}

	/** Starts the app (App.start) for a new user, signed in (Accounts.signUp) or not: see newUser and open. */
	public static TabActivity start(boolean signedIn, int daysAgo) throws Exception {
		newUser(signedIn);
		return open(daysAgo);
	}

	/** A new user, signed in (Accounts.signUp) or not, with no profile values and nothing cached. */
	public static void newUser(boolean signedIn) throws Exception {
		// the app keeps the login, the profile and the cache folder in statics, which outlive a test: start from
		// none, as an install does
		Accounts.signOut();
		// Both fields are private statics, hence reflection; getDeclaredField throws
		// NoSuchFieldException if either is renamed.
		for (Class<?> cache : new Class<?>[] { CacheFileBase.class, CacheFile.class }) {
			Field root = cache.getDeclaredField("mRootDir");
			root.setAccessible(true);
			// The null receiver means the static field is set.
			root.set(null, null);
		}
		if (signedIn) {
			Accounts.signUp("secret1");
		}
	}

	/** Starts the app (App.start) for the current user, whose first period started daysAgo days ago (5 days, 28-day cycle). */
	public static TabActivity open(int daysAgo) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The period row is keyed by the current user id as text, so it must follow newUser's
		// sign-up. For example, open(3) stores the date three days back, with a 5-day period and a
		// 28-day cycle.
		new SqlUtilFristPeroid(app).insertMyFristPreoid(daysAgo(daysAgo), 5, 28, String.valueOf(UserToken.getUserID()));
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// The key carries the installed versionCode, so version 12 gives count12 and the guide
		// counts as seen for exactly this build. commit writes before the app starts.
		app.getSharedPreferences("xywyClient", Context.MODE_PRIVATE).edit().putInt("count" + version, 1).commit();
		// The cast throws ClassCastException if any other screen is left waiting.
		return (TabActivity) App.start();
	}

	/** The date daysAgo days before today, as the app stores dates (yyyy-MM-dd). */
	public static String daysAgo(int days) {
		// The long literal keeps days * 86400000 from overflowing int. For example, days 3
		// subtracts 259200000 ms, and the result is formatted in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** The drawable that tab index (see tab) shows, as its resource id: the "_new" ones carry the badge. */
	public static int icon(TabActivity home, int index) {
		// Reads which drawable resource built the label's background, so a test can check the
		// badge by resource id without comparing pixels.
		return shadowOf(((ViewGroup) home.getTabWidget().getChildTabViewAt(index)).findViewById(R.id.tv_tab_label)
				.getBackground()).getCreatedFromResId();
	}

	/** Taps tab index (0 Today, 1 Calendar, 2 Statistics, 3 News, 4 Mine) and returns its screen. */
	public static Activity tab(TabActivity home, int index) throws Exception {
		home.getTabWidget().getChildTabViewAt(index).performClick();
		// Settling after the click lets the tab's activity start and any screen it launches be
		// followed.
		App.settle(home);
		return home.getCurrentActivity();
	}
}
