/*
 * Builds the 42-day month grid and converts between java.util.Date and date4j DateTime at day
 * precision, using the default Calendar instance so that local dates are used. daysBetween relies
 * on that conversion to count calendar days.
 */
package com.dayima.calendar;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversions between Date and date4j DateTime, all on whole days in the local time zone.
 */
public class CalendarHelper {

	/**
	 * The 42 days (6 weeks) shown for a month, starting on the Sunday on or before the 1st.
	 */
	static ArrayList<DateTime> getFullWeeks(int month, int year) {
		ArrayList<DateTime> datetimeList = new ArrayList<DateTime>();
		DateTime firstDateOfMonth = new DateTime(year, month, 1, 0, 0, 0, 0);
		// getWeekDay is 1 for Sunday, so a month starting on Sunday has no days before it.
		DateTime day = firstDateOfMonth.minusDays(firstDateOfMonth.getWeekDay() - 1);
		for (int i = 0; i < 42; i++) {
			datetimeList.add(day);
			day = day.plusDays(1);
		}
		return datetimeList;
	}

	/**
	 * The day of date, with the time fields set to 0.
	 */
	public static DateTime convertDateToDateTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return new DateTime(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);
	}

	/**
	 * Local midnight of the day of dateTime.
	 */
	public static Date convertDateTimeToDate(DateTime dateTime) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time and every other field that getInstance filled from the current
		// moment, so the result is exactly midnight. The month is made 0-based for Calendar.
		calendar.clear();
		calendar.set(dateTime.getYear(), dateTime.getMonth() - 1,
				dateTime.getDay());
		return calendar.getTime();
	}

	/**
	 * Whole days from the day of from to the day of to (negative when to is earlier).
	 */
	public static int daysBetween(Date from, Date to) {
		// Times are dropped before counting, so 23:59 on one day to 00:01 on the next counts as 1.
		return convertDateToDateTime(from).numDaysFrom(
				convertDateToDateTime(to));
	}
}
