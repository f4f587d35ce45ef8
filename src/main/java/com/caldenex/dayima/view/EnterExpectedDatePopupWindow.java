/*
 * Reverses the parent's step: the picked date is the due date, and the start is taken 280 days
 * earlier.
 */
package com.caldenex.dayima.view;

import android.app.Activity;

import com.caldenex.dayima.R;

import java.util.Calendar;

/**
 * The date wheels for entering the due date itself; the last period is taken as 280 days before
 * it. OK fills the host like SelectExpectedDatePopupWindow.
 */
public class EnterExpectedDatePopupWindow extends SelectExpectedDatePopupWindow {

	public EnterExpectedDatePopupWindow(Activity context) {
		super(context);
	}

	@Override
	protected void onSure(Calendar date) {
		Calendar lastTime = (Calendar) date.clone();
		lastTime.add(Calendar.DATE, -PREGNANCY_DAYS);
		// A due date of today or earlier, or more than 280 days ahead, is refused; tomorrow gives
		// day 280 with 0 days left.
		if (!setExpectedDate(lastTime, date)) {
			toast(R.string.mymode_enter_expected_date_wrong);
		}
	}
}
