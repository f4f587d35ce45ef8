/*
 * Checks under Robolectric that AutoUpdate, run against StubServer, reports no update and saves
 * that result. StubServer must be started before AutoUpdate runs.
 */
package com.caldenex.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldenex.dayima.testutil.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {

	@Test
	public void serverAnswersTheInstalledVersionSoThereIsNoUpdate() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();

		assertNull(new AutoUpdate(context, true, "dayima").getUpdateSync());

		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// The key must exist. The default of true makes the next assertion pass only when false
		// was actually stored.
		assertTrue(prefs.contains("haveupdate"));
		assertFalse(prefs.getBoolean("haveupdate", true));
	}
}
