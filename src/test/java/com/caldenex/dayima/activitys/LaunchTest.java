package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.caldenex.dayima.R;
import com.caldenex.dayima.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the first launch of a version goes from the splash to the three guide pages. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void firstLaunchShowsTheGuidePages() throws Exception {
		Activity screen = App.start();
		assertEquals(GuidanceActivity.class, screen.getClass());
		assertEquals(3, ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount());
	}
}
