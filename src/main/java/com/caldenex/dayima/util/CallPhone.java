/*
 * Stores the activity and number at construction and dials only when callPhone runs, creating a
 * fresh PhoneUtil for each call.
 */
package com.caldenex.dayima.util;

import android.app.Activity;

import com.caldenex.android.util.PhoneUtil;

/**
 * 拨打电话: dials the number the way PhoneUtil.callPhone does (a direct call, else the dial
 * screen).
 */
public class CallPhone {
	Activity mDelegate = null;
	String mNumber;

	public CallPhone(Activity delegate, String number) {
		mDelegate = delegate;
		mNumber = number;
	}

	public void callPhone() {
		new PhoneUtil(mDelegate).callPhone(mNumber);
	}
}
