/*
 * Holds the two calendar background drawable IDs in one shared static array.
 */
package com.caldenex.dayima.util;

import com.caldenex.dayima.R;

public class BackgroundImageUtil {

	public static int[] calendarId = { R.drawable.calendar_bg1, R.drawable.calendar_bg2 };

}
