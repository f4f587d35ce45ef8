/*
 * CalenderFragment calls this listener on taps, month changes, paging steps and view creation.
 * Every method except onSelectDate has an empty default, so a host overrides only what it needs.
 */
package com.dayima.calendar;

import android.view.View;

import java.util.Date;

/**
 * Callbacks of CalenderFragment. Only onSelectDate must be implemented.
 */
public abstract class CalendarListener {

	/**
	 * A cell was tapped; position is its index 0-41 in the month grid, which starts on Sunday.
	 */
	public abstract void onSelectDate(int position, Date date, View view);

	/**
	 * The shown month changed to month (1-12) of year; also called once when the view is created.
	 */
	public void onChangeMonth(int month, int year) {
	}

	/**
	 * The fragment's views exist.
	 */
	public void onCaldroidViewCreated() {
	}

	/**
	 * The shown month moved one month back (-1) or forward (1). Called before the new month is
	 * drawn, once per month moved.
	 */
	public void onSliding(int type) {
	}

	public void onMenesTemp(int type) {
	}
}
