package com.caldenex.dayima.util;

public class BackgroundImageUtil {

	/**
	 * Public, non-final static array, so any caller can change these entries for every other user.
	 */
	public static int[] calendarId = { 2130837563, 2130837564 };

}
