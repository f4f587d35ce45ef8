package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.caldenex.dayima.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlossaryActivityTest {

	@Test
	public void glossaryShowsTheCalendarTermsAndGoesBack() {
		GlossaryActivity activity = Robolectric.buildActivity(GlossaryActivity.class)
				.setup().get();
		assertEquals("排卵日", ((TextView) activity.findViewById(R.id.textView7))
				.getText().toString());
		activity.findViewById(R.id.backBtn).performClick();
		assertTrue(activity.isFinishing());
	}
}
