/*
 * Checks under Robolectric how ChangeCalendarStyle sets the calendar background. A photo picked
 * through its popup opens CuttingBackgroundPicActivity, and confirming the cut saves an image
 * whose path goes into the "calendar_backgroud" preference, which HomeActivity then shows.
 * Choosing from the style list stores the row position as text instead. pickPhoto drives the pick
 * flow up to the cutting screen. Each result is handed back by hand with receiveResult, and the
 * tests read the stored choice through chosen().
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ListView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.HomeTabs;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calendar background chosen on ChangeCalendarStyle, or cut from a photo. */
@RunWith(RobolectricTestRunner.class)
public class CalendarStyleTest {
	/**
	 * One application context for the whole class: its cache dir holds the photo files, and its
	 * preferences hold the stored choice.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Picks a photo on the style screen and returns the cutting screen it opens. */
	private Activity pickPhoto(Activity style) throws Exception {
		style.findViewById(R.id.customPic_tv).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// A real 400x300 JPEG is written so the app can decode the picked file, unlike the missing
		// gone.jpg in the unreadable-photo test.
		File photo = new File(app.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// getNextStartedActivityForResult removes the picker request from the queue, and the reply
		// carries the file's Uri as its data.
		shadowOf(style).receiveResult(shadowOf(style).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// Each getNextStartedActivity call pops one plain start, so the loop ends once that queue
		// is empty.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// App.open follows what the app started: drop the starts already handled here
		}
		// The photo result makes the style screen start a second activity for result, the cutter,
		// which is opened here for real.
		return App.open(shadowOf(style).getNextStartedActivityForResult().intent);
	}

	private String chosen() {
		// Mode 0 is MODE_PRIVATE, and "" is returned while nothing has been chosen yet.
		return app.getSharedPreferences("calendar_backgroud", 0).getString("calendar_backgroud", "");
	}

	@Test
	public void aCutPhotoBecomesTheCalendarBackground() throws Exception {
		Activity style = App.open(new Intent(app, ChangeCalendarStyle.class));
		Activity cut = pickPhoto(style);
		assertEquals(CuttingBackgroundPicActivity.class, cut.getClass());
		cut.findViewById(R.id.sure).performClick();
		assertTrue(cut.isFinishing());
		// The style screen only learns of the cut when its result arrives; the cutter's own intent
		// stands in as the request.
		shadowOf(style).receiveResult(cut.getIntent(), shadowOf(cut).getResultCode(), null);

		Bitmap saved = BitmapFactory.decodeFile(chosen());
		// The saved image has height/width 600/500 = 1.2 within 0.01, although the source photo is
		// 400x300 (0.75), so the cutter reshapes it rather than copying it.
		assertEquals(600f / 500, (float) saved.getHeight() / saved.getWidth(), 0.01);
		ListView list = (ListView) style.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());

		// the calendar screen that reads the choice (for a user who has done the first-run setup)
		new SqlUtilFristPeroid(app).insertMyFristPreoid(HomeTabs.daysAgo(5), 5, 28, "0");
		HomeActivity calendar = (HomeActivity) App.open(new Intent(app, HomeActivity.class));
		// Width and height are compared rather than the bitmap objects, because the calendar
		// decodes its own copy from the stored path.
		Bitmap shown = ((BitmapDrawable) calendar.calendar_background.getBackground()).getBitmap();
		assertEquals(saved.getWidth(), shown.getWidth());
		assertEquals(saved.getHeight(), shown.getHeight());
	}

	@Test
	public void aPickedPhotoThatCannotBeReadOpensNoCutter() throws Exception {
		Activity style = App.open(new Intent(app, ChangeCalendarStyle.class));
		style.findViewById(R.id.customPic_tv).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		shadowOf(style).receiveResult(shadowOf(style).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))));
		// A Uri to a file that was never written must start nothing, so no cutter comes up.
		assertNull(shadowOf(style).getNextStartedActivityForResult());
	}

	@Test
	public void aCancelledCutKeepsTheChosenBackground() throws Exception {
		Activity style = App.open(new Intent(app, ChangeCalendarStyle.class));
		ListView list = (ListView) style.findViewById(R.id.listView1);
		// Clicking row 1 stores that position as the string "1".
		list.performItemClick(null, 1, 1);
		assertEquals("1", chosen());

		Activity cut = pickPhoto(style);
		cut.findViewById(R.id.cancel).performClick();
		// The cancel result is still delivered, yet the earlier list choice must survive it.
		shadowOf(style).receiveResult(cut.getIntent(), shadowOf(cut).getResultCode(), null);
		assertEquals("1", chosen());
	}
}
