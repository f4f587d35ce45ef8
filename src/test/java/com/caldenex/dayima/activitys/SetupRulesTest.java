/*
 * Checks the date limits that the setup screens enforce, using SetupTest's helpers to turn the
 * date popup's wheels and read fields. A last period may not be after today, a due date computed
 * from the last period must fall after today, and an entered due date may not be before today. A
 * rejected date leaves the field as it was and shows a toast. The last test checks that the zodiac
 * sign stored in the Constellation preferences follows UserInfo's birthday.
 */
package com.caldenex.dayima.activitys;

import static com.caldenex.dayima.activitys.SetupTest.app;
import static com.caldenex.dayima.activitys.SetupTest.day;
import static com.caldenex.dayima.activitys.SetupTest.daysFromToday;
import static com.caldenex.dayima.activitys.SetupTest.pickDate;
import static com.caldenex.dayima.activitys.SetupTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.util.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The date rules under the setup screens and the sign taken from the birthday. */
@RunWith(RobolectricTestRunner.class)
public class SetupRulesTest {

	/** UserInfo keeps its values in statics, which outlive the test. */
	@After
	public void forgetUser() {
		UserInfo.clear();
	}

	@Test
	public void lastPeriodMustNotBeInTheFuture() throws Exception {
		Activity setup = App.open(new Intent(app(), DataPerfectActivity.class));
		setup.findViewById(R.id.last_menstrual_layout).performClick();
		// Tomorrow is rejected.
		pickDate(daysFromToday(1));
		// The field stays empty after the rejection.
		assertEquals("", text(setup, R.id.last_menstrual_text));
		assertEquals(setup.getString(R.string.dataperfect_expected_date_wrong), ShadowToast.getTextOfLatestToast());
		pickDate(daysFromToday(0));
		// %< reuses the same Calendar, so year, two-digit month and two-digit day all come from
		// today.
		assertEquals(String.format("%tY年%<tm月%<td日", daysFromToday(0)), text(setup, R.id.last_menstrual_text));
	}

	@Test
	public void dueDateIsTheLastPeriodPlus280DaysWithTodayInsideThem() throws Exception {
		Activity pregnant = App.open(new Intent(app(), PregnantModelActivity.class));
		pregnant.findViewById(R.id.calculate_the_expected_date).performClick();
		// 280 days ago puts the due date at today, which is rejected.
		pickDate(daysFromToday(-280));
		assertFalse(pregnant.findViewById(R.id.expected_date_layout).isShown());
		assertEquals(pregnant.getString(R.string.mymode_expected_date_wrong), ShadowToast.getTextOfLatestToast());

		// 279 days ago gives a due date of tomorrow, the earliest one accepted.
		pickDate(daysFromToday(-279));
		assertTrue(pregnant.findViewById(R.id.expected_date_layout).isShown());
		assertEquals(String.format("%tY年%<tm月%<td日", daysFromToday(1)), text(pregnant, R.id.expected_date_text));
		// Today counts as pregnancy day 280 (279 elapsed days plus today), and the days left are
		// the days to the due date minus one: 1 − 1 = 0.
		assertEquals("280天", text(pregnant, R.id.pregnancy_date_text));
		assertEquals("0天", text(pregnant, R.id.baby_born_from_text));

		pregnant.findViewById(R.id.confirm_btn).performClick();
		// Confirming stores the due date as yyyy-MM-dd for user "0".
		assertEquals(day(daysFromToday(1)), new SqlUtilMyPregnant(app()).query("0").get(0).getDuedate());
		// UserInfo keeps the same pregnancy day that the screen showed.
		assertEquals(280, UserInfo.getPregnancyDay().intValue());
	}

	@Test
	public void anEnteredDueDateMustNotBePast() throws Exception {
		Activity pregnant = App.open(new Intent(app(), PregnantModelActivity.class));
		pregnant.findViewById(R.id.enter_the_expected_date).performClick();
		// Yesterday is rejected.
		pickDate(daysFromToday(-1));
		assertFalse(pregnant.findViewById(R.id.expected_date_layout).isShown());
		assertEquals(pregnant.getString(R.string.mymode_enter_expected_date_wrong), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signComesFromTheBirthday() throws Exception {
		// The birthday uses the 年月日 form without zero padding.
		UserInfo.setBirthday("1990年3月20日");
		Activity screen = App.open(new Intent(app(), ConstellationDetailsActivity.class));
		// The sign key is saved under "horos" in the Constellation preferences.
		assertEquals("pisces", screen.getSharedPreferences("Constellation", 0).getString("horos", ""));
		UserInfo.setBirthday("1990年12月25日");
		// A second opening recomputes the sign; the preferences are the application's, so reading
		// them through the first activity still works.
		App.open(new Intent(app(), ConstellationDetailsActivity.class));
		assertEquals("capricorn", screen.getSharedPreferences("Constellation", 0).getString("horos", ""));
		// The display name is stored next to the key.
		assertEquals("摩羯座", screen.getSharedPreferences("Constellation", 0).getString("ConstellationName", ""));
	}
}
