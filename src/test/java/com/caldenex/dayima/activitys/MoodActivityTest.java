/*
 * Checks the mood screen for a single day. A mood, a diary text and a picked picture are saved to
 * the record table as the screen closes, after which the calendar reports the day as recorded and
 * the mood list shows the entry and reopens it. The second test clears a mood: an unsynced record
 * is deleted, while one with a sync id is kept and flagged as deleted and updated, and choosing a
 * mood again clears the delete flag. open() builds the screen for DAY, and stored() reads DAY's
 * row with the same "0" argument the inserts use, so both work on one row.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;
import com.caldenex.dayima.testutil.App;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MoodActivityTest {
	/**
	 * A fixed day used only by the second test, independent of TODAY.
	 */
	private static final String DAY = "2024-03-10";

	private ActivityController<MoodActivity> open() {
		return Robolectric.buildActivity(MoodActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MoodActivity.class)
						.putExtra("datetime", DAY)).setup();
	}

	private Record stored() {
		return new SqlUtilRecord(RuntimeEnvironment.getApplication())
				.getRecordIsExist(DAY, "0");
	}

	@Test
	public void moodDiaryAndPictureAreStoredForTheDayAndListed() throws Exception {
		CalendarActivityTest.setUp(CalendarActivityTest.TODAY.minusDays(20), 5, 28);
		Activity calendar = CalendarActivityTest.openCalendar();
		calendar.findViewById(R.id.record_mode_rlayout).performClick();
		// The record button's intent is taken from the application and the mood screen is built
		// from it by hand, so the test holds the controller and can drive its lifecycle.
		Intent moodIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The datetime extra must match this format, for example 2024-03-10 as in DAY.
		String today = CalendarActivityTest.TODAY.format("YYYY-MM-DD");
		assertEquals(today, moodIntent.getStringExtra("datetime"));
		ActivityController<MoodActivity> controller = Robolectric.buildActivity(
				MoodActivity.class, moodIntent).setup();
		MoodActivity activity = controller.get();
		// The pink face is stored as mood 1, which is what the assertion below expects.
		activity.findViewById(R.id.expression_pink_img).performClick();
		((EditText) activity.findViewById(R.id.mood_edit)).setText("开心");
		activity.findViewById(R.id.add_image).performClick();
		// A real 4x4 PNG is written to the cache so the picked Uri points at a file the screen can
		// read. The result then answers the request that the add-image click started.
		File picture = new File(activity.getCacheDir(), "picked.png");
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The record is written as the screen goes down. The second test shows that pause alone is
		// enough.
		controller.pause().stop().destroy();

		Record record = new SqlUtilRecord(activity).getRecordIsExist(today, "0");
		assertEquals(1, record.getMood());
		assertEquals("开心", record.getMooddiary());
		// getMoodimage holds a path the screen stored, and that file must still exist after the
		// screen is gone.
		assertTrue(new File(record.getMoodimage()).exists());
		// Even a cancelled result with no data makes the calendar refresh its summary, which then
		// reads 已记录.
		shadowOf(calendar).receiveResult(moodIntent, Activity.RESULT_CANCELED, null);
		assertEquals("已记录", ((TextView) calendar.findViewById(R.id.rili_sexual_tv_result))
				.getText().toString());

		// App.settle lets the list load before its rows are read.
		Activity list = App.settle(Robolectric.buildActivity(MoodListActivity.class).setup().get());
		ListView moods = (ListView) list.findViewById(R.id.mood_list);
		assertEquals(1, moods.getAdapter().getCount());
		assertEquals("开心", ((TextView) moods.getChildAt(0).findViewById(R.id.mood_content_text))
				.getText().toString());
		// The row click hands over an intent for the entry, and a MoodActivity built from it shows
		// the saved diary again.
		moods.performItemClick(moods.getChildAt(0), 0, 0);
		Intent again = shadowOf(list).getNextStartedActivity();
		assertEquals("开心", ((EditText) Robolectric.buildActivity(MoodActivity.class, again)
				.setup().get().findViewById(R.id.mood_edit)).getText().toString());
	}

	@Test
	public void clearingTheMoodDeletesAnUnsyncedRecordAndMarksASyncedOne() {
		SqlUtilRecord sql = new SqlUtilRecord(RuntimeEnvironment.getApplication());
		Record record = new Record();
		record.setMood(3);
		// Inserted without a sync id, so clearing it removes the row outright.
		sql.insertForRecord(record, "0", DAY);
		ActivityController<MoodActivity> controller = open();
		controller.get().findViewById(R.id.trash_image).performClick();
		// pause writes the cleared state, and null from stored() means the row was deleted.
		controller.pause();
		assertNull(stored());

		// The same record is inserted again with sync id 7. This time clearing keeps the row and
		// sets both deleteflag and updateflag to 1.
		record.setSyncid(7);
		sql.insertForRecord(record, "0", DAY);
		controller = open();
		controller.get().findViewById(R.id.trash_image).performClick();
		controller.pause();
		assertEquals(1, stored().getDeleteflag());
		assertEquals(1, stored().getUpdateflag());

		// Entered again, the synced record is no longer marked deleted.
		controller.get().findViewById(R.id.expression_green_img).performClick();
		// Resume and then pause write the record again. deleteflag is back to 0, and the mood
		// reads 3.
		controller.resume().pause();
		assertEquals(0, stored().getDeleteflag());
		assertEquals(3, stored().getMood());
	}
}
