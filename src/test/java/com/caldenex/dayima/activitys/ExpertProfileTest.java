/*
 * Opens the expert detail screen for expert id 1 against StubServer and follows it screen by
 * screen: the title, the consult count and one cell of the weekly clinic table, then the more-info
 * page, the consult-records list and the messages of one record. Each click opens a new screen,
 * and App.settle hands back the screen it opened, so the assertions run in the order a user would
 * open the pages.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An expert's profile with the weekly clinic, more info, the consult records and one record. */
@RunWith(RobolectricTestRunner.class)
public class ExpertProfileTest {

	@Test
	public void profileMoreInfoRecordsAndOneRecord() throws Exception {
		// The profile loads from StubServer, so the server must be started before the screen is
		// opened.
		StubServer.start();
		Activity profile = App.open(new Intent(RuntimeEnvironment.getApplication(), ExpertDetailActivity.class).putExtra("docId", 1L));
		assertEquals("林素芬医生", ((TextView) profile.findViewById(R.id.titleText)).getText().toString());
		// The count of 2 matches the two consult titles the records list shows further down.
		assertEquals("2", ((TextView) profile.findViewById(R.id.expert_asknum)).getText().toString());
		// The row is picked by its position in the table, so reordering the table's rows would
		// point this assertion at another day.
		TableRow tuesday = (TableRow) ((TableLayout) profile.findViewById(R.id.tableLayout)).getChildAt(2);
		assertEquals("特需门诊", ((TextView) tuesday.getChildAt(1)).getText().toString()); // Tuesday morning

		profile.findViewById(R.id.expertInfo_layout).performClick();
		// App.describe flattens the opened page into one string, and the assertion message prints
		// that whole string when a phrase is missing.
		String more = App.describe(App.settle(profile));
		assertTrue(more, more.contains("出诊说明：周二上午为特需门诊。０１０－６４００１２３４") && more.contains("出诊地址：北京市东城区和平里大街12号"));

		profile.findViewById(R.id.expert_asknum_layout).performClick();
		Activity records = App.settle(profile);
		// ExpertListTest.rows gives the list's titles in display order, so both the content and
		// the order are checked.
		assertEquals(Arrays.asList("痛经吃止痛药有没有影响", "月经推迟十天，需要检查吗"), ExpertListTest.rows(records, R.id.ConsultRecordlist));
		((ListView) records.findViewById(R.id.ConsultRecordlist)).performItemClick(null, 1, 0);
		// Position 1 is the second title, the ten-days-late question, and that record's messages
		// are checked below.
		Activity record = App.settle(records);
		ListView messages = (ListView) record.findViewById(R.id.mList);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < messages.getAdapter().getCount(); i++) {
			// getView is called without a recycled view, so each message row is built fresh from
			// the adapter whatever the ListView has laid out.
			texts.add(((TextView) messages.getAdapter().getView(i, null, messages).findViewById(R.id.messagedetail_row_text)).getText().toString());
		}
		// The four texts alternate between the asker and the doctor, in the order the record holds
		// them.
		assertEquals(Arrays.asList("平时周期30天左右，这次推迟了十天，没有怀孕，需要做什么检查？", "建议先查性激素六项和B超，排除卵巢问题。",
				"性激素在月经第几天查？", "月经来潮第2到4天抽血。"), texts);
	}
}
