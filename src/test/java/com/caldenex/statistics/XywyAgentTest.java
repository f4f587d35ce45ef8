package com.caldenex.statistics;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caldenex.dayima.testutil.StubServer;
import com.caldenex.statistics.db.SqlUtilStatisticInfo;
import com.caldenex.statistics.model.StatisticInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XywyAgentTest {

	@Test
	public void storedVisitsAreUploadedThenDeleted() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		final SqlUtilStatisticInfo sql = new SqlUtilStatisticInfo(context);
		StatisticInfo visit = new StatisticInfo();
		visit.setAction("TodayActivity");
		visit.setHandletime("12");
		sql.insertStatistic(visit);
		XywyAgent.xywyAgent = null;
		XywyAgent.isInit = false;

		XywyAgent.getInstance(context);

		assertTrue(StubServer.idleUntil(() -> sql.getAll().isEmpty()));
	}
}
