/*
 * Shows a full-width picture for the cycle phase named by the "type" extra, which also becomes the
 * title. The extra picks one of four drawables. A type that matches none of them leaves bitmap
 * null. A one-shot pre-draw listener then sizes the image to the bitmap's aspect ratio once the
 * view's width is known.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.BitmapUtil;
import com.caldenex.dayima.util.TitleUtil;

public class TodayColumnDetailsActivity extends Activity {

	ImageView image;
	Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_column_detail);
		findView();

	}

	private void findView() {
		String type = getIntent().getStringExtra("type");
		new TitleUtil(this, R.id.titleText,type);
		new BackButtonUtil(this, R.id.backBtn);

		image = (ImageView) findViewById(R.id.column_details_image);

		// The match is on exact strings, so any other type shows no picture.
		if ("易孕期".equals(type)) {
			bitmap = BitmapUtil.readBitMap(this, R.drawable.yiyunqi);
		} else if ("安全期".equals(type)) {
			bitmap = BitmapUtil.readBitMap(this, R.drawable.anquanqi);
		} else if ("月经期".equals(type)) {
			bitmap = BitmapUtil.readBitMap(this, R.drawable.yuejingqi);
		} else if ("黄体期".equals(type)) {
			bitmap = BitmapUtil.readBitMap(this, R.drawable.painuanqi);
		}

		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}

		// 按图片宽高比设置图片高度
		ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Removing the listener first makes this sizing run only once.
				image.getViewTreeObserver().removeOnPreDrawListener(this);
				int width = image.getWidth();
				// The height keeps the bitmap's aspect ratio, using integer arithmetic. Example: a
				// 720x1440 bitmap in a view 1080 wide gives 1440*1080/720 = 2160.
				int height = bitmap.getHeight() * width / bitmap.getWidth();

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
				image.setLayoutParams(lp);

				return true;
			}
		};

		image.getViewTreeObserver().addOnPreDrawListener(opdl);

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
