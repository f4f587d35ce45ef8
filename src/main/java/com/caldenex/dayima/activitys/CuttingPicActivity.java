/*
 * Lets the user position a picture under a fixed frame and crop it: touches edit one Matrix that
 * both draws the picture on screen and, on "sure", renders the framed part into a new bitmap. The
 * frame comes from getLayoutId and getClipRatio, and onClip decides what happens to the cut, so
 * subclasses change only those hooks. The base onClip saves a JPEG and uploads it in
 * ChangePhotoTask, whose result updates UserToken and the avatar flags.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.net.ChangePhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像: the picture in the "bitmap" extra (JPEG bytes) is moved and zoomed under the frame
 * (clipview); "sure" saves the part inside the frame as the avatar and uploads it. On success the
 * new photo url is kept in UserToken, and the screens that show the avatar reload it on resume.
 */
public class CuttingPicActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {

	ImageView src_pic;
	View clipview;
	View sure;
	Bitmap bitmap;

	// 拖动、缩放
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * NONE ignores moves; DRAG follows one finger; ZOOM scales once a second finger lands more
	 * than 10 pixels away.
	 */
	private int mode = NONE;
	Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix at the start of a gesture; each move rebuilds matrix from it, so offsets
	 * and scales do not pile up event by event.
	 */
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		src_pic = (ImageView) findViewById(R.id.src_pic);
		clipview = findViewById(R.id.clipview);
		sure = findViewById(R.id.sure);
		sure.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

		// The caller must supply the JPEG bytes in this extra.
		byte[] bytes = getIntent().getByteArrayExtra("bitmap");
		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		src_pic.setImageBitmap(bitmap);
		src_pic.setOnTouchListener(this);

		// The frame is 3/4 of the screen width wide, centred over the picture.
		int width = getWindowManager().getDefaultDisplay().getWidth() * 3 / 4;
		clipview.setLayoutParams(new FrameLayout.LayoutParams(width,
				(int) (width * getClipRatio()), Gravity.CENTER));
		// Once laid out, the picture starts scaled to cover the frame and centred.
		src_pic.post(new Runnable() {
			// Posted because view sizes are 0 until layout; setImageMatrix only takes effect when
			// the layout gives src_pic scaleType matrix.
			public void run() {
				// The larger ratio makes the picture cover the frame: a 1600×1200 picture under an
				// 810×810 frame gets max(0.506, 0.675) = 0.675, so it shows at 1080×810.
				float scale = Math.max((float) clipview.getWidth() / bitmap.getWidth(),
						(float) clipview.getHeight() / bitmap.getHeight());
				matrix.setScale(scale, scale);
				matrix.postTranslate((src_pic.getWidth() - bitmap.getWidth() * scale) / 2,
						(src_pic.getHeight() - bitmap.getHeight() * scale) / 2);
				src_pic.setImageMatrix(matrix);
			}
		});
	}

	/**
	 * Layouts returned here must contain src_pic, clipview, sure and cancel, and clipview's parent
	 * must be a FrameLayout for its layout params.
	 */
	protected int getLayoutId() {
		return R.layout.activity_cutiingpic;
	}

	/** Frame height / width: the avatar is square. */
	protected float getClipRatio() {
		return 1f;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			onClip(getClipBitmap());
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	/**
	 * Saves the avatar and uploads it.
	 */
	protected void onClip(Bitmap clip) {
		File file = new File(getSDPath() + "/Dayima/myAvatar/myAvatar.jpg");
		if (saveBitmap(clip, file)) {
			// Disabled while the upload runs, so it is not sent twice.
			sure.setEnabled(false);
			new ChangePhotoTask().execute(file.getPath());
		}
	}

	/**
	 * The part of the picture inside the frame, at the frame's size on screen.
	 */
	Bitmap getClipBitmap() {
		Bitmap clip = Bitmap.createBitmap(clipview.getWidth(), clipview.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(clip);
		// The matrix maps into src_pic's coordinates while getLeft and getTop are relative to the
		// parent, so this relies on src_pic sitting at the parent's top-left.
		canvas.translate(-clipview.getLeft(), -clipview.getTop());
		canvas.drawBitmap(bitmap, matrix, null);
		return clip;
	}

	/**
	 * Writes bmp as JPEG to file, making its folder. Shows a toast and returns false on failure.
	 */
	boolean saveBitmap(Bitmap bmp, File file) {
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	// 获取SD卡根目录, or the app cache dir when no SD card is mounted (as ChangeCalendarStyle does).
	public String getSDPath() {
		File sdDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = getCacheDir();
		}
		return sdDir.toString();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index bits, so second-finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 pixels are ignored, which keeps a tiny oldDist from making
			// the next scale jump; mode stays DRAG.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture; the remaining finger moves nothing until every
		// finger is up and a new ACTION_DOWN starts over.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: fingers 200 pixels apart at the start and 300 now give scale 1.5
					// around their starting midpoint.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		src_pic.setImageMatrix(matrix);
		return true;
	}

	// 两指间距离
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 上传头像
	 */
	private class ChangePhotoTask extends AsyncTask<String, Integer, String> {
		ChangePhoto changePhoto = new ChangePhoto(CuttingPicActivity.this);
		boolean bOK = false;

		protected String doInBackground(String... params) {
			// The network call runs off the main thread; only its boolean is kept for
			// onPostExecute.
			bOK = changePhoto.doChange(params[0]);
			return null;
		}

		protected void onPostExecute(String result) {
			sure.setEnabled(true);
			String photo = "";
			try {
				photo = changePhoto.getNewPhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bOK && !photo.equals("")) {
				// The new url is kept and persisted, and both avatar screens are flagged to reload
				// it on resume.
				UserToken.setPhoto(photo);
				UserToken.rememberPref();
				TodayActivity.setPhoto(true);
				MineActivity.setPhoto(true);
				Toast.makeText(CuttingPicActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(CuttingPicActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
