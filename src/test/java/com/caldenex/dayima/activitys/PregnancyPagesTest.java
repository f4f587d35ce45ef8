/*
 * Opens the pregnancy-chance screen and the baby-of-the-week screen with explicit intents. It
 * checks their titles, that their images have drawables, and that the baby picture keeps its
 * aspect.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pregnancy-chance explanation and the baby of week N, opened as the Today tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class PregnancyPagesTest {

	@Test
	public void chanceExplanationAndBabyOfTheWeekShow() throws Exception {
		Activity chance = App.open(new Intent(RuntimeEnvironment.getApplication(), PregnantProbabilityActivity.class));
		assertEquals("今日怀孕几率详情", ((TextView) chance.findViewById(R.id.titleText)).getText().toString());
		assertNotNull(((ImageView) chance.findViewById(R.id.imageView)).getDrawable());

		// The weeks extra picks the week, which the title then shows.
		Activity baby = App.open(new Intent(RuntimeEnvironment.getApplication(), BabyDetailsActivity.class)
				.putExtra("weeks", 12));
		assertEquals("第12周", ((TextView) baby.findViewById(R.id.titleText)).getText().toString());
		ImageView image = (ImageView) baby.findViewById(R.id.baby_image);
		assertNotNull(image.getDrawable());
		// the wide picture keeps its 3840:1040 shape at the screen's height
		assertTrue(image.getHeight() > 0);
		// Integer arithmetic truncates: a height of 1040 gives 3840, and 800 gives 3,072,000 /
		// 1040 = 2953.
		assertEquals(image.getHeight() * 3840 / 1040, image.getWidth());
	}
}
