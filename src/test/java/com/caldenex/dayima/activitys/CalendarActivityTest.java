/*
 * Checks the calendar tab: a first-run setup stored the way DataPerfectActivity stores it, the day
 * types CalendarActivity.getCycle reports for this month, cell backgrounds, marking a period
 * start, and pregnant mode. Every date is relative to TODAY, so the expectations hold on any day.
 * The chosen days are kept inside the current month, where cells are looked up.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.util.UserInfo;
import com.dayima.calendar.CalendarGridAdapter;
import com.dayima.calendar.CalenderFragment;

import hirondelle.date4j.DateTime;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Calendar tab (CalendarActivity, started as the tab host starts it). */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
	/**
	 * Read once when the class loads, using the grid adapter's own idea of today.
	 */
	static final DateTime TODAY = CalendarGridAdapter.getToday();

	static String user() {
		return String.valueOf(UserToken.getUserID());
	}

	/** The first-run setup's values, stored as DataPerfectActivity stores them. */
	static void setUp(DateTime lastPeriod, int days, int cycle) {
		new SqlUtilFristPeroid(RuntimeEnvironment.getApplication()).insertMyFristPreoid(
				lastPeriod.format("YYYY-MM-DD"), days, cycle, user());
		UserInfo.setStatus(0);
		UserInfo.rememberPref();
	}

	static Activity openCalendar() throws Exception {
		return App.open(new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class));
	}

	/** The cell of day in the month grid the calendar shows for day's month. */
	static View cell(Activity calendar, DateTime day) throws Exception {
		App.settle(calendar);
		ViewGroup pager = (ViewGroup) calendar.findViewById(R.id.months_infinite_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i);
			CalendarGridAdapter adapter = (CalendarGridAdapter) grid.getAdapter();
			// Item 15 always falls between day 10 and day 16 of a page's month, since at most six
			// leading days come before day 1, so it identifies which month each pager page shows.
			if (adapter.getItem(15).getMonth().equals(day.getMonth())) {
				for (int p = 0; p < adapter.getCount(); p++) {
					if (adapter.getItem(p).equals(day)) {
						return grid.getChildAt(p);
					}
				}
			}
		}
		throw new AssertionError("no cell for " + day);
	}

	static void tap(Activity calendar, DateTime day) throws Exception {
		View cell = cell(calendar, day);
		GridView grid = (GridView) cell.getParent();
		int position = grid.indexOfChild(cell);
		grid.performItemClick(cell, position, position);
	}

	static int position(DateTime day) {
		DateTime first = day.getStartOfMonth();
		// The grid starts on Sunday, matching date4j's getWeekDay, which counts from 1 for Sunday.
		// For a month that begins on a Tuesday (3), day 5 sits at 2 + 4 = 6.
		return first.getWeekDay() - 1 + day.getDay() - 1;
	}

	private static void assertBackground(int drawable, View cell) {
		// getDrawable returns a new object each time, so the same resource is recognised by its
		// shared constant state.
		assertSame(cell.getResources().getDrawable(drawable).getConstantState(),
				cell.getBackground().getConstantState());
	}

	@Test
	public void monthShowsThePredictionFromTheFirstRunSetup() throws Exception {
		// 4 days of 30: today is day 16 of the third cycle after the set-up start, its ovulation day.
		DateTime start = TODAY.minusDays(76);
		setUp(start, 4, 30);
		Activity calendar = openCalendar();

		assertEquals(TODAY.getYear() + "年" + TODAY.getMonth() + "月",
				((TextView) calendar.findViewById(R.id.calendar_month_year_textview)).getText());
		int[] cycle = CalendarActivity.getCycle();
		for (DateTime day = TODAY.getStartOfMonth(); day.getMonth().equals(TODAY.getMonth()); day = day.plusDays(1)) {
			// t is the day's place in its 30-day cycle. 0 to 3 is period (1), 16 is ovulation (3),
			// 11 to 20 is otherwise fertile (2), and any other day is 0. Today gives 76 mod 30 =
			// 16.
			int t = Math.floorMod(start.numDaysFrom(day), 30);
			int expected = t < 4 ? 1 : t == 16 ? 3 : t >= 11 && t <= 20 ? 2 : 0;
			assertEquals(day.toString(), expected, cycle[position(day)]);
		}
		// A neighbour of today inside the month has t of 15 or 17, both fertile.
		DateTime fertile = TODAY.getDay() > 1 ? TODAY.minusDays(1) : TODAY.plusDays(1);
		assertBackground(R.drawable.calendar_yiyun_bg, cell(calendar, fertile));
		// The set-up period became the first recorded one.
		List<MyPeroid> periods = new SqlUtilMyPeroid(calendar).query(user());
		assertEquals(1, periods.size());
		assertEquals(start.format("YYYY-MM-DD"), periods.get(0).getStartperoid());
	}

	@Test
	public void aPastDayMarkedAsPeriodStartShowsAndMovesThePrediction() throws Exception {
		// Stepping back at most three days, and never before day 1, keeps the target in the shown
		// month. Today is then 37 to 40 days after the set-up start, on a fertile day.
		DateTime target = TODAY.minusDays(Math.min(3, TODAY.getDay() - 1));
		setUp(target.minusDays(37), 5, 28);
		Activity calendar = openCalendar();
		assertEquals(2, CalendarActivity.getCycle()[position(TODAY)]);

		tap(calendar, target);
		CheckBox came = (CheckBox) calendar.findViewById(R.id.record_menesComming_cb);
		assertTrue(came.isShown());
		came.performClick();

		List<MyPeroid> periods = new SqlUtilMyPeroid(calendar).query(user());
		assertEquals(2, periods.size());
		assertEquals(target.format("YYYY-MM-DD"), periods.get(1).getStartperoid());
		// The first period's cycle becomes the 37 days between the two starts. Today, at most
		// three days into the new 5-day period, turns into a period day.
		assertEquals(37, periods.get(0).getPeriod());
		assertBackground(R.drawable.calendar_menstrual_bg, cell(calendar, target.plusDays(1)));
		assertEquals(1, CalendarActivity.getCycle()[position(TODAY)]);
		// The start day now offers to cancel the period.
		tap(calendar, target);
		assertTrue(((CheckBox) calendar.findViewById(R.id.record_menesComming_cb)).isChecked());
	}

	@Test
	public void pregnantModeShowsThePregnancyRange() throws Exception {
		// Pregnancy starts 280 days before the due date, where getpregnantTemp must mark
		// PREGNANT_START. The normal calendar and the period-record row are hidden.
		DateTime due = TODAY.plusDays(100);
		new SqlUtilMyPregnant(RuntimeEnvironment.getApplication()).insertMyPregnant(
				due.format("YYYY-MM-DD"), user());
		UserInfo.setStatus(1);
		UserInfo.rememberPref();
		Activity calendar = openCalendar();

		assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar2).getVisibility());
		assertEquals(View.GONE, calendar.findViewById(R.id.calendar1).getVisibility());
		assertTrue(calendar.findViewById(R.id.pregnant_glossary_layout).isShown());
		assertEquals(Integer.valueOf(CalenderFragment.PREGNANT_START),
				CalendarActivity.getpregnantTemp().get(due.minusDays(280)));
		DateTime other = TODAY.getDay() > 1 ? TODAY.minusDays(1) : TODAY.plusDays(1);
		assertEquals(calendar.getResources().getColor(R.color.calendar_pregnant_color),
				((ColorDrawable) cell(calendar, other).getBackground()).getColor());
		assertEquals(View.GONE, calendar.findViewById(R.id.record_comming_rlayout).getVisibility());
	}
}
