/*
 * Drives the day-record panel of the calendar screen opened through CalendarActivityTest's
 * helpers. The weight and temperature wheel popups, the symptom dialog and the intercourse popup
 * each write into the SqlUtilRecord row for TODAY under the test user. Reopening the calendar must
 * show those values again, both in the panel and as icons on the day cell. popup() clicks a panel
 * row and returns the newest popup's content, wheels() sets both wheels and confirms, and stored()
 * reads the row back by TODAY in "YYYY-MM-DD" form. A second test follows the delete and update
 * flags of a row that already has a syncid.
 */
package com.caldenex.dayima.activitys;

import static com.caldenex.dayima.activitys.CalendarActivityTest.TODAY;
import static com.caldenex.dayima.activitys.CalendarActivityTest.cell;
import static com.caldenex.dayima.activitys.CalendarActivityTest.openCalendar;
import static com.caldenex.dayima.activitys.CalendarActivityTest.setUp;
import static com.caldenex.dayima.activitys.CalendarActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.view.FixGridLayout;
import com.caldenex.dayima.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Weight, temperature, symptoms and intercourse recorded on a day from the Calendar tab. */
@RunWith(RobolectricTestRunner.class)
public class DayRecordsTest {

	private static View popup(Activity calendar, int row) {
		calendar.findViewById(row).performClick();
		// The latest popup window is the one the click just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void wheels(View popup, int left, int leftItem, int right, int rightItem) {
		((WheelView) popup.findViewById(left)).setCurrentItem(leftItem);
		((WheelView) popup.findViewById(right)).setCurrentItem(rightItem);
		// Only the confirm button stores the wheel values; setting the wheels alone writes
		// nothing.
		popup.findViewById(R.id.btn_datetime_sure).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Record stored() {
		return new SqlUtilRecord(RuntimeEnvironment.getApplication())
				.getRecordIsExist(TODAY.format("YYYY-MM-DD"), user());
	}

	@Test
	public void eachRecordOfTheDayIsStoredAndShownAgain() throws Exception {
		// The period started 20 days ago with 5 days and a 28-day cycle, so today lies after that
		// period.
		setUp(TODAY.minusDays(20), 5, 28);
		Activity calendar = openCalendar();
		// Wheel indexes map to values: left 22 with right 3 is stored as "52.3", and left 21 with
		// right 0 later gives "51.0".
		wheels(popup(calendar, R.id.record_weight_rlayout), R.id.weight_left, 22, R.id.weight_right, 3);
		// Left index 1 with right index 50 is stored as "36.50", with two decimal places.
		wheels(popup(calendar, R.id.record_temperature_rlayout), R.id.temperature_left, 1,
				R.id.temperature_right, 50);
		calendar.findViewById(R.id.record_symptom_rlayout).performClick();
		Dialog symptoms = ShadowDialog.getLatestDialog();
		// Settling lays out the dialog's list; until then getChildAt returns no rows.
		App.settle(calendar);
		ListView list = (ListView) symptoms.findViewById(R.id.symptom_list);
		// The second image of row 0 stores menstrual as 2, and the first image of row 2 stores
		// constipation as 1.
		list.getChildAt(0).findViewById(R.id.stmptom_img2).performClick();
		list.getChildAt(2).findViewById(R.id.stmptom_img1).performClick();
		symptoms.findViewById(R.id.dialog_button_ok).performClick();
		View roommate = popup(calendar, R.id.record_roommate_rlayout);
		// Choosing no contraception stores roommate as 1.
		roommate.findViewById(R.id.no_contraception_layout).performClick();
		roommate.findViewById(R.id.btn_datetime_sure).performClick();

		Record record = stored();
		assertEquals("52.3", record.getWeight());
		assertEquals("36.50", record.getTemperature());
		assertEquals(2, record.getMenstrual());
		assertEquals(1, record.getConstipation());
		assertEquals(1, record.getRoommate());

		// A fresh calendar screen has to read everything back from the database.
		Activity again = openCalendar();
		assertEquals("52.3kg", text(again, R.id.weight_tv));
		assertEquals("36.50℃", text(again, R.id.body_temperature_tv));
		assertEquals("已记录", text(again, R.id.record_symptom_tv));
		FixGridLayout tags = (FixGridLayout) again.findViewById(R.id.record_zhuangkuang_Layout);
		assertTrue(tags.isShown());
		assertEquals(1, tags.getChildCount());
		assertEquals("经量", ((TextView) tags.getChildAt(0)).getText().toString());
		assertEquals("未采取避孕措施", text(again, R.id.record_roommate_tv));
		View day = cell(again, TODAY);
		assertTrue(day.findViewById(R.id.calendar_weightTemperature_iv).isShown());
		assertTrue(day.findViewById(R.id.calendar_zhengzhuang_iv).isShown());
		assertTrue(day.findViewById(R.id.calendar_roommate_iv).isShown());

		// Cancel on the weight picker clears the stored weight.
		popup(again, R.id.record_weight_rlayout).findViewById(R.id.btn_datetime_cancel).performClick();
		assertEquals("", text(again, R.id.weight_tv));
		// Cancel stores an empty weight but leaves the temperature as it was.
		assertEquals("", stored().getWeight());
		assertEquals("36.50", stored().getTemperature());
	}

	@Test
	public void aSyncedRecordClearedAndEnteredAgainIsNoLongerDeleted() throws Exception {
		setUp(TODAY.minusDays(20), 5, 28);
		Record synced = new Record();
		// Syncid 9 marks a row the server already knows, so clearing it only raises the delete
		// flag and keeps the row.
		synced.setSyncid(9);
		synced.setWeight("50.0");
		new SqlUtilRecord(RuntimeEnvironment.getApplication()).insertForRecord(synced, user(),
				TODAY.format("YYYY-MM-DD"));
		Activity calendar = openCalendar();
		popup(calendar, R.id.record_weight_rlayout).findViewById(R.id.btn_datetime_cancel).performClick();
		assertEquals(1, stored().getDeleteflag());

		// Entering a weight again drops the delete flag and raises the update flag, so the next
		// sync sends the new value instead of deleting the day.
		wheels(popup(calendar, R.id.record_weight_rlayout), R.id.weight_left, 21, R.id.weight_right, 0);
		assertEquals(0, stored().getDeleteflag());
		assertEquals(1, stored().getUpdateflag());
		assertEquals("51.0", new SqlUtilRecord(calendar).query(user()).get(0).getWeight());
	}
}
