/*
 * Asks GetToday for a sign the stub server does not know. It checks that doToday returns false,
 * that getError gives the shared Errors.OPERATION_FAILURE instance, and that its message is the
 * server's own failure text followed by the sign that was sent.
 */
package com.caldenex.dayima.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.testutil.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetTodayTest {

	@Test
	public void serverFailureTextReachesTheError() throws Exception {
		StubServer.start();
		GetToday today = new GetToday(RuntimeEnvironment.getApplication());

		assertFalse(today.doToday("nosuchsign"));
		assertSame(Errors.OPERATION_FAILURE, today.getError());
		assertEquals("没有这个星座: nosuchsign", today.getError().getMessage());
	}
}
