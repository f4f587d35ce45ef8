/*
 * Opens ConstellationDetailsActivity with no saved birthday and waits for the stub's horoscope to
 * fill the red-day text. It then picks Aries from the header popup and checks the new day texts
 * and the "horos" value kept in the "Constellation" preferences. Finally, leaving through the back
 * button must return the sign's title, today's text and its image key as a RESULT_OK intent.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.model.ConstellationDetailsInfo;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;
import com.caldenex.dayima.util.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Today's horoscope of the saved sign, then of a sign picked from the twelve. */
@RunWith(RobolectricTestRunner.class)
public class ConstellationDetailsActivityTest {

	@Test
	public void showsTheSavedSignThenThePickedOne() throws Exception {
		StubServer.start();
		// Clearing UserInfo leaves no birthday, so the sign falls back to the default.
		UserInfo.clear(); // no birthday
		final Activity screen = App.open(new Intent(RuntimeEnvironment.getApplication(), ConstellationDetailsActivity.class));
		final TextView red = (TextView) screen.findViewById(R.id.constellation_red_day);
		// The horoscope loads in the background, so the check waits until the red-day text is no
		// longer empty.
		assertTrue(StubServer.idleUntil(() -> red.getText().length() > 0));
		// no birthday and nothing saved: Aquarius
		assertEquals("红心日: 星期六", red.getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.constellation_list);
		assertEquals("今日运势", ((ConstellationDetailsInfo) list.getAdapter().getItem(0)).getTitle());

		screen.findViewById(R.id.homeBtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.Constellation_baiyang).performClick();
		// Waiting for this exact text matters: the old sign's text is already non-empty, so a
		// length check would pass before Aries loads.
		assertTrue(StubServer.idleUntil(() -> red.getText().toString().equals("红心日: 星期二")));
		assertEquals("黑梅日: 星期六", ((TextView) screen.findViewById(R.id.constellation_black_day)).getText().toString());
		assertEquals("aries", screen.getSharedPreferences("Constellation", 0).getString("horos", ""));

		// Today's entry is taken before going back, so its text can be matched against the
		// "content" extra.
		ConstellationDetailsInfo today = (ConstellationDetailsInfo) list.getAdapter().getItem(0);
		screen.findViewById(R.id.backBtn).performClick();
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("白羊座", result.getStringExtra("title"));
		assertEquals(today.getValue(), result.getStringExtra("content"));
		assertEquals("aries", result.getStringExtra("image"));
	}
}
