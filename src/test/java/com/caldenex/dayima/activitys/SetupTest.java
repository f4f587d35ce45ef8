/*
 * End-to-end setup flows that also hold the static helpers shared with SetupRulesTest. One flow
 * goes from the guide pager through DataPerfectActivity. Another switches modes in MyModeActivity,
 * each switch confirmed in a popup. The third sets up a pregnancy by an entered due date and then
 * returns to general mode through the period form. Activities that the code starts are checked
 * through the next started intent from Robolectric's shadow application, and are run only where
 * App.open(nextStarted()) drives them. Dates are built relative to today, so the assertions hold
 * on any day except where a fixed period start is inserted.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First-run setup, mode switch, pregnancy setup by last period or by due date. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	/** UserInfo keeps its values in statics, which outlive the test. */
	@After
	public void forgetUser() {
		UserInfo.clear();
	}

	@Test
	public void newUserGoesFromTheGuideThroughSetupToHome() throws Exception {
		// The launch screen shows the guide pager.
		Activity guide = App.start();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// Jumps to page index 2 without animation; a tap there leads to setup.
		pager.setCurrentItem(2, false);
		// A down and an up at the same point make a tap.
		touch(pager, MotionEvent.ACTION_DOWN);
		touch(pager, MotionEvent.ACTION_UP);
		Activity setup = App.settle(guide);
		assertEquals(DataPerfectActivity.class, setup.getClass());

		Calendar lastPeriod = daysFromToday(-10);
		setup.findViewById(R.id.last_menstrual_layout).performClick();
		pickDate(lastPeriod);
		setup.findViewById(R.id.menstrual_days_layout).performClick();
		// The wheel's item index is the value minus 2, so 6 days is item 4.
		pickWheel(R.id.dialog_menstrual_days, 6 - 2);
		setup.findViewById(R.id.cycle_days_layout).performClick();
		// The cycle wheel starts at 26, so 30 days is item 4.
		pickWheel(R.id.dialog_cycle_days, 30 - 26);
		setup.findViewById(R.id.confirm_btn).performClick();

		// Only the intent is checked; the home screen is not run.
		assertEquals(HomeTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Takes the last row that the first-period table returns for user "0".
		MyPeroid first = last(new SqlUtilFristPeroid(setup).query("0"));
		assertEquals(day(lastPeriod), first.getStartperoid());
		assertEquals(6, first.getPeriodnum());
		assertEquals(30, first.getPeriod());
		assertEquals(0, UserInfo.getStatus());
		// The first-run counter count1 in the xywyClient preferences is set to 1.
		assertEquals(1, setup.getSharedPreferences("xywyClient", 0).getInt("count1", 0));
	}

	@Test
	public void switchToPregnantByTheRecordedPeriodAndBack() throws Exception {
		new SqlUtilMyPeroid(app()).insertMyPeroid(0, "2024-01-10", 5, 28, "0", "0", "0");
		Activity mode = App.open(new Intent(app(), MyModeActivity.class));
		mode.findViewById(R.id.pregnant_model_image).performClick();
		// Confirms the mode switch in the popup.
		popupView().findViewById(R.id.btn_yes).performClick();

		Activity calculated = App.open(nextStarted());
		// The computed due date is 280 days after the recorded start, shown as two-digit year,
		// month and day, and concatenated here.
		assertEquals("241016", text(calculated, R.id.year) + text(calculated, R.id.month) + text(calculated, R.id.day));
		calculated.findViewById(R.id.confirm_btn).performClick();
		assertEquals(HomeTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The stored form uses a four-digit year.
		assertEquals("2024-10-16", new SqlUtilMyPregnant(app()).query("0").get(0).getDuedate());
		assertEquals(1, UserInfo.getStatus());

		mode = App.open(new Intent(app(), MyModeActivity.class));
		mode.findViewById(R.id.general_model_image).performClick();
		popupView().findViewById(R.id.btn_yes).performClick();
		assertEquals(HomeTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Switching back deletes the pregnancy row.
		assertEquals(0, new SqlUtilMyPregnant(app()).query("0").size());
		assertEquals(0, UserInfo.getStatus());
	}

	@Test
	public void pregnantByAnEnteredDueDateFromSetupThenBackToGeneralThroughTheForm() throws Exception {
		Activity setup = App.open(new Intent(app(), DataPerfectActivity.class));
		// On the setup screen, the pregnant-mode image leads to the pregnancy form.
		setup.findViewById(R.id.pregnant_mode_image).performClick();
		Activity pregnant = App.settle(setup);
		pregnant.findViewById(R.id.enter_the_expected_date).performClick();
		Calendar due = daysFromToday(100);
		pickDate(due);
		assertTrue(pregnant.findViewById(R.id.expected_date_layout).isShown());
		// The pregnancy starts 280 days before the due date, 180 days ago, and counting today
		// gives 181; the days left are 100 − 1 = 99.
		assertEquals("181天", text(pregnant, R.id.pregnancy_date_text));
		assertEquals("99天", text(pregnant, R.id.baby_born_from_text));
		pregnant.findViewById(R.id.confirm_btn).performClick();
		assertEquals(HomeTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(day(due), new SqlUtilMyPregnant(app()).query("0").get(0).getDuedate());
		assertEquals(1, UserInfo.getStatus());
		// count1 is set on the pregnancy path as well.
		assertEquals(1, app().getSharedPreferences("xywyClient", 0).getInt("count1", 0));

		// no period recorded yet: switching back asks for the period data
		Activity mode = App.open(new Intent(app(), MyModeActivity.class));
		mode.findViewById(R.id.general_model_image).performClick();
		popupView().findViewById(R.id.btn_yes).performClick();
		// The form is opened because no period is recorded.
		Activity general = App.open(nextStarted());
		assertEquals(GeneralModelActivity.class, general.getClass());
		general.findViewById(R.id.last_menstrual_layout).performClick();
		pickDate(daysFromToday(-3));
		general.findViewById(R.id.menstrual_days_layout).performClick();
		pickWheel(R.id.dialog_menstrual_days, 5 - 2);
		general.findViewById(R.id.cycle_days_layout).performClick();
		pickWheel(R.id.dialog_cycle_days, 28 - 26);
		general.findViewById(R.id.confirm_btn).performClick();
		assertEquals(HomeTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The new entry is the newest first-period row.
		assertEquals(day(daysFromToday(-3)), last(new SqlUtilFristPeroid(app()).query("0")).getStartperoid());
		assertEquals(0, new SqlUtilMyPregnant(app()).query("0").size());
		assertEquals(0, UserInfo.getStatus());
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Intent nextStarted() {
		// Robolectric removes the intent it returns, so each call gives the next start.
		return shadowOf(app()).getNextStartedActivity();
	}

	static View popupView() {
		// pickDate and pickWheel rely on the latest popup being the one just opened.
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Turns the open date popup's wheels to the date and presses OK. */
	static void pickDate(Calendar date) {
		// The year wheel starts at 1950, so 1990 is item 40; the month index is zero-based like
		// Calendar.MONTH; the day item is the day minus 1.
		View popup = popupView();
		((WheelView) popup.findViewById(R.id.year)).setCurrentItem(date.get(Calendar.YEAR) - 1950);
		((WheelView) popup.findViewById(R.id.month)).setCurrentItem(date.get(Calendar.MONTH));
		((WheelView) popup.findViewById(R.id.day)).setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
		popup.findViewById(R.id.btn_datetime_sure).performClick();
	}

	static void pickWheel(int wheel, int item) {
		View popup = popupView();
		((WheelView) popup.findViewById(wheel)).setCurrentItem(item);
		popup.findViewById(R.id.btn_datetime_sure).performClick();
	}

	static Calendar daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		// add rolls over into the month and year when needed; the time of day stays the current
		// one.
		c.add(Calendar.DATE, days);
		return c;
	}

	static String day(Calendar date) {
		// Formats in the same yyyy-MM-dd form that the stored dates use, so they compare as
		// strings.
		return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
	}

	static MyPeroid last(List<MyPeroid> rows) {
		// Throws on an empty list.
		return rows.get(rows.size() - 1);
	}

	static void touch(View view, int action) {
		// Uses the same uptime for the down time and the event time, at point (100, 100).
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
	}
}
