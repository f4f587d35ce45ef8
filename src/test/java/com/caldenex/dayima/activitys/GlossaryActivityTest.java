/*
 * Sets up the calendar with a start 20 days before TODAY, opens the glossary from it, checks that
 * it lists the ovulation-day term, and checks that its back button finishes it.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlossaryActivityTest {

	@Test
	public void glossaryShowsTheCalendarTermsAndGoesBack() throws Exception {
		CalendarActivityTest.setUp(CalendarActivityTest.TODAY.minusDays(20), 5, 28);
		Activity calendar = CalendarActivityTest.openCalendar();
		calendar.findViewById(R.id.intent_glossaryActivity).performClick();
		Activity activity = App.settle(calendar);
		assertEquals(GlossaryActivity.class, activity.getClass());
		assertEquals("排卵日", ((TextView) activity.findViewById(R.id.textView7))
				.getText().toString());
		activity.findViewById(R.id.backBtn).performClick();
		// isFinishing turns true as soon as finish() is called, before the screen is destroyed, so
		// the check needs no lifecycle steps.
		assertTrue(activity.isFinishing());
	}
}
