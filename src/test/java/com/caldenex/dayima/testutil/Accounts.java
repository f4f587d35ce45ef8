/*
 * Creates and removes test users through the app's own request classes. newPhone hands out phone
 * numbers, smsCode reads back the code the stub server stored for a phone, signUp chains code
 * request, registration and login, and signOut clears the login and profile that the app keeps in
 * statics. signUp and smsCode need the stub server listening (StubServer.start).
 */
package com.caldenex.dayima.testutil;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.net.GetRegisterActiviteCode;
import com.caldenex.dayima.net.RegisterByPhoneNumber;
import com.caldenex.dayima.net.UserLogin;
import com.caldenex.dayima.util.UserInfo;

import org.robolectric.RuntimeEnvironment;

/** Users for tests, made through the app's own register and login classes against the server stand-in. */
public final class Accounts {
	/**
	 * Seeded from the clock, so a later test JVM that reuses a server already listening, with
	 * users from earlier runs, starts at other numbers. For example, a clock with millis %
	 * 100000000 = 12345678 gives 13912345678 first.
	 */
	private static long next = System.currentTimeMillis() % 100000000L;

	private Accounts() {
	}

	/** A phone number no test has used in this server run. */
	public static synchronized String newPhone() {
		// The modulo keeps eight digits after 139 even when next passes 99999999 (100000000
		// becomes 13900000000). synchronized keeps two threads from taking the same value.
		return String.format("139%08d", next++ % 100000000L);
	}

	/** The last verification code the server sent to a phone, read from the SMS gateway's outbox. */
	public static String smsCode(String phone) {
		HttpGet outbox = new HttpGet(RuntimeEnvironment.getApplication()) {
			@Override
			public String getActionURL() {
				return "http://sms.example/outbox?phone=" + phone;
			}
		};
		// When doSubmit reports failure, the test stops here with the request's own error message.
		if (!outbox.doSubmit()) {
			throw new IllegalStateException("no SMS to " + phone + ": " + outbox.getError().getMessage());
		}
		return outbox.getData().toString();
	}

	/** Registers a new phone user and signs in as it, the way LoginActivity keeps a login. Returns the phone. */
	public static String signUp(String password) {
		Context context = RuntimeEnvironment.getApplication();
		String phone = newPhone();
		// The order matters: the code request makes the server store a code, smsCode reads it,
		// registration checks it, and login needs the registered phone. The first step that fails
		// skips the rest through ||.
		if (!new GetRegisterActiviteCode(context).doActivite(phone)
				|| !new RegisterByPhoneNumber(context).doRegister(phone, password, smsCode(phone))
				|| !new UserLogin(context).doLogin(phone, password, true, true)) {
			throw new IllegalStateException("could not sign up " + phone);
		}
		UserToken.rememberPref();
		return phone;
	}

	/**
	 * Signs out and forgets the profile (privacy lock included). The app keeps both in statics, which outlive a
	 * test's app: call it before a test that needs a new user and after one that signed in.
	 */
	public static void signOut() {
		Context context = RuntimeEnvironment.getApplication();
		new UserToken(context); // the statics' preferences are this test's
		UserToken.clear();
		new UserInfo(context);
		UserInfo.clear();
	}
}
