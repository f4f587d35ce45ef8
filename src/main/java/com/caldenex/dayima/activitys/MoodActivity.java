/*
 * Edits one day's mood entry for the current user: onCreate loads the stored record, if any, into
 * mood, the diary field and the images list, and taps on faces, the trash button or the picture
 * picker change only that in-memory state. onPause is the single place that writes it back,
 * inserting, updating or deleting the day's record, then rereads the row and sets the calendar's
 * refresh flag. Picked pictures are copied, shrunk, into the app's files so the stored paths stay
 * readable.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Mood of one day (extra "datetime", yyyy-MM-dd): a face (0 none, 1-5 the coloured faces), a
 * diary text and up to three pictures. Written to the day's record in onPause.
 */
public class MoodActivity extends Activity implements View.OnClickListener {
	private static final int PHOTO_WITH_DATA = 1020;// 从图库选择
	/** The face views, indexed by mood value */
	private static final int[] EXPRESSION_IDS = { R.id.expression_default_img,
			R.id.expression_pink_img, R.id.expression_orange_img,
			R.id.expression_green_img, R.id.expression_blue_img,
			R.id.expression_violet_img };
	/**
	 * Its length caps pictures at three: showImages hides the add button once images holds that
	 * many.
	 */
	private static final int[] IMAGE_IDS = { R.id.moodImage1, R.id.moodImage2,
			R.id.moodImage3 };

	String datetime;
	SqlUtilRecord sqlUtilRecord;
	/**
	 * The stored row for this day and user, or null; reread after each write so the next onPause
	 * compares against what is stored.
	 */
	Record record;
	int mood = 0;
	/** Picture paths, stored comma-separated in moodimage */
	ArrayList<String> images = new ArrayList<String>();
	private EditText mood_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mood);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Also the database key: when it does not parse, the date labels stay as the layout set
		// them, but the record is still looked up and written under it.
		datetime = getIntent().getStringExtra("datetime");
		try {
			Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
					.parse(datetime);
			((TextView) findViewById(R.id.date)).setText(new SimpleDateFormat(
					"yyyy年M月d日", Locale.CHINA).format(day));
			((TextView) findViewById(R.id.week)).setText(new SimpleDateFormat(
					"EEEE", Locale.CHINA).format(day));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mood_edit = (EditText) findViewById(R.id.mood_edit);
		for (int id : EXPRESSION_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.add_image).setOnClickListener(this);
		findViewById(R.id.trash_image).setOnClickListener(this);

		sqlUtilRecord = new SqlUtilRecord(this);
		record = sqlUtilRecord.getRecordIsExist(datetime,
				String.valueOf(UserToken.getUserID()));
		// 从数据库中取已有的心情
		if (record != null) {
			mood = record.getMood();
			mood_edit.setText(record.getMooddiary());
			if (!TextUtils.isEmpty(record.getMoodimage())) {
				// Stored as one comma-joined string; onPause joins the list the same way, so the
				// order is kept.
				images.addAll(Arrays.asList(record.getMoodimage().split(",")));
			}
		}
		showMood();
		showImages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_image:
				// Leaving for the gallery triggers onPause, so the entry as edited so far is
				// written before the pick.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						PHOTO_WITH_DATA);
				break;
			case R.id.trash_image:
				// Clears the day's mood; the record is written when the screen is left.
				mood = 0;
				mood_edit.setText("");
				images.clear();
				showMood();
				showImages();
				break;
			default:
				// Only the face views reach this branch; the index of the tapped view becomes the
				// mood value.
				for (int i = 0; i < EXPRESSION_IDS.length; i++) {
					if (EXPRESSION_IDS[i] == v.getId()) {
						mood = i;
					}
				}
				showMood();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a uri is ignored.
		if (requestCode == PHOTO_WITH_DATA && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			try {
				String path = savePicture(data.getData());
				if (path != null) {
					images.add(path);
					showImages();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the picked picture, scaled down to at most about 800 pixels, into the app's files.
	 * Returns its path, or null when it is not an image.
	 */
	private String savePicture(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		// First pass reads only the size; the stream is opened again because this decode consumed
		// it.
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// Example: 3200×2400 gives 3200 / 800 = 4, decoded at 800×600; 2400×1800 gives 3, which
		// the decoder rounds down to 2, so 1200×900; anything under 1600 pixels stays full size. A
		// non-image leaves outWidth at -1, so the size is 1.
		options.inSampleSize = Math.max(1,
				Math.max(options.outWidth, options.outHeight) / 800);
		options.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		if (bitmap == null) {
			return null;
		}
		File file = new File(getFilesDir(), "mood_" + System.currentTimeMillis()
				+ ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		return file.getPath();
	}

	private void showMood() {
		for (int i = 0; i < EXPRESSION_IDS.length; i++) {
			findViewById(EXPRESSION_IDS[i]).setBackgroundResource(
					i == mood ? R.drawable.mood_expression_background : 0);
		}
	}

	private void showImages() {
		for (int i = 0; i < IMAGE_IDS.length; i++) {
			ImageView imageView = (ImageView) findViewById(IMAGE_IDS[i]);
			if (i < images.size()) {
				imageView.setImageBitmap(BitmapFactory.decodeFile(images.get(i)));
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}
		findViewById(R.id.add_image).setVisibility(
				images.size() < IMAGE_IDS.length ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		String userId = String.valueOf(UserToken.getUserID());
		String diary = mood_edit.getText().toString();
		String image = TextUtils.join(",", images);
		if (record != null) {
			if (mood == record.getMood() && diary.equals(record.getMooddiary())
					&& image.equals(record.getMoodimage())) {
				return;
			}
			// 同步标识符不为空时，就是修改
			if (record.getSyncid() != 0) {
				// A non-zero syncid means the row has been synced, so the edit is flagged for the
				// next sync.
				record.setUpdateflag(1);
			}
			// The new values are set before the isDefault check below, so that check sees the
			// edited record.
			record.setMood(mood);
			record.setMooddiary(diary);
			record.setMoodimage(image);
			if (record.isDefault() && record.getSyncid() == 0) {
				// 将默认的record删除
				sqlUtilRecord.deleltRecord(datetime, userId);
			} else {
				// A synced record left empty is flagged for deletion; one that has values again
				// is shown again.
				record.setDeleteflag(record.isDefault() ? 1 : 0);
				sqlUtilRecord.updateRecord(record, userId);
			}
		} else if (mood != 0 || !diary.equals("") || !image.equals("")) {
			// Reached only when no row exists and something was entered; with nothing entered
			// onPause returns without writing.
			Record newRecord = new Record();
			newRecord.setMood(mood);
			newRecord.setMooddiary(diary);
			newRecord.setMoodimage(image);
			sqlUtilRecord.insertForRecord(newRecord, userId, datetime);
		} else {
			return;
		}
		// The screen may be resumed (after picking a picture), so the next write starts from
		// what is stored now.
		record = sqlUtilRecord.getRecordIsExist(datetime, userId);
		// Set only after an actual write, so the calendar refreshes only when the day's record
		// changed.
		CalendarActivity.isNeedRefresh = true;
	}
}
