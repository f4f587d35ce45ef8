/*
 * Shows one explanatory image for today's pregnancy chance and scales the image view's height to
 * the bitmap's aspect ratio once layout has given the view its width.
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

/**
 * 怀孕率详情说明
 */
public class PregnantProbabilityActivity extends Activity {
	ImageView imageView;
	Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregnant_probability_details);
		new TitleUtil(this, R.id.titleText, "今日怀孕几率详情");
		new BackButtonUtil(this, R.id.backBtn);
		imageView = (ImageView) findViewById(R.id.imageView);
		// When the bitmap can't be read it stays null, and the view is left with no image and no
		// resizing.
		bitmap = BitmapUtil.readBitMap(this, R.drawable.pregnant_details);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			// Runs before the first draw, when the view's width is known, and removes itself so
			// later draws don't resize again; e.g. a 750x1500 bitmap in a 360-wide view gets
			// height 1500*360/750 = 720. Returning true lets that draw go ahead.
			ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					imageView.getViewTreeObserver().removeOnPreDrawListener(this);
					int width = imageView.getWidth();
					int imageHeight = bitmap.getHeight() * width / bitmap.getWidth();
					imageView.setLayoutParams(new LinearLayout.LayoutParams(width, imageHeight));
					return true;
				}
			};
			imageView.getViewTreeObserver().addOnPreDrawListener(opdl); // 在imageView绘制前按图片比例调整高度
		}
	}
	protected void onResume() {
		super.onResume();		
		StatService.onResume(this);	
	}
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
