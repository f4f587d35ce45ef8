/*
 * Reuses CuttingPicActivity's move-and-zoom cropping with a taller frame, and replaces the upload
 * with a save to the file named by the "name" extra.
 */
package com.caldenex.dayima.activitys;

import android.graphics.Bitmap;

import com.caldenex.dayima.R;

import java.io.File;

/**
 * 裁剪日历背景: like CuttingPicActivity, with a frame of the calendar background's shape (500 wide
 * by 600 high, as CalendarActivity sizes it). "sure" saves the cut picture as the "name" extra in
 * the calendar image folder that ChangeCalendarStyle lists, then returns RESULT_OK.
 */
public class CuttingBackgroundPicActivity extends CuttingPicActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cutiingbackgroundpic;
	}

	@Override
	protected float getClipRatio() {
		// Height over width: on a 1080-pixel-wide screen the frame is 810 wide and 972 high.
		return 600f / 500;
	}

	@Override
	protected void onClip(Bitmap clip) {
		File file = new File(getSDPath() + "/Dayima/myCalendarImage/"
				+ getIntent().getStringExtra("name"));
		// On failure saveBitmap has already shown a toast, and the screen stays open.
		if (saveBitmap(clip, file)) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
