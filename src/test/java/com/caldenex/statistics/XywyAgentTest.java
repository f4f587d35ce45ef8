/*
 * Checks XywyAgent's visit records end to end. newProcess clears the agent's statics so the next
 * screen builds it again, HomeTabs moves between screens to cause visits, and XywyAgent.sql holds
 * the stored records, which a later start uploads and removes.
 */
package com.caldenex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Context;

import com.caldenex.dayima.R;
import com.caldenex.dayima.activitys.MyFavoritesActivity;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.HomeTabs;
import com.caldenex.dayima.testutil.StubServer;
import com.caldenex.statistics.model.StatisticInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each screen visit is recorded, and the records are uploaded when the app next starts. */
@RunWith(RobolectricTestRunner.class)
public class XywyAgentTest {

	/** As a new process does: the agent is made again on the first screen. */
	private static void newProcess() {
		XywyAgent.xywyAgent = null;
		XywyAgent.isInit = false;
	}

	@Test
	public void visitsAreRecordedWithTheLocationAndUploadedOnTheNextStart() throws Exception {
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// Coordinates are stored as ints, and the recorded params carry them unchanged as 39904200
		// and 116407400.
		app.getSharedPreferences("location", 0).edit().putInt("dLat", 39904200).putInt("dLng", 116407400).commit();
		newProcess();
		TabActivity home = HomeTabs.start(false, 3);
		// Going to Mine and back to Today produces the Mine record checked below.
		HomeTabs.tab(home, 4);
		HomeTabs.tab(home, 0);

		StatisticInfo mine = XywyAgent.sql.getAll().get(0);
		assertEquals("MineActivity", mine.getAction());
		assertTrue(mine.getParams(), mine.getParams().startsWith("msg:latitude=39904200&longitude=116407400&"));

		newProcess();
		// The second start after newProcess uploads the stored records; idleUntil waits up to
		// about 10 s for the table to empty.
		App.start();
		assertTrue(StubServer.idleUntil(() -> XywyAgent.sql.getAll().isEmpty()));
	}

	/** My favourites, opened from Mine, records its visit under its own name. */
	@Test
	public void theFavouritesVisitIsRecordedUnderItsScreen() throws Exception {
		StubServer.start();
		newProcess();
		HomeTabs.tab(HomeTabs.start(false, 3), 4).findViewById(R.id.my_favorites).performClick();
		// Robolectric only records the start caused by the click, so the test builds the
		// favourites screen from that intent. pause() ends the visit whose record is checked.
		Robolectric.buildActivity(MyFavoritesActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().pause();
		List<StatisticInfo> visits = XywyAgent.sql.getAll();
		assertEquals("MyFavoritesActivity", visits.get(visits.size() - 1).getAction());
	}
}
