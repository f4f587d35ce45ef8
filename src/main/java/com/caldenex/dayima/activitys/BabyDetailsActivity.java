/*
 * Shows the baby picture for a pregnancy week, with the week number from the weeks extra in the
 * title. The drawable is decoded at reduced memory cost, and on its first pre-draw the image's
 * width is recomputed from its measured height so the picture keeps its proportions.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import java.io.InputStream;

public class BabyDetailsActivity extends Activity {

	private ImageView baby_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby);
		Intent intent = getIntent();
		// weeks defaults to 0 when the extra is missing, and it is used only in the title.
		int weeks = intent.getIntExtra("weeks", 0);
		
		baby_image= (ImageView) findViewById(R.id.baby_image);
		baby_image.getHeight();
		// 标题栏
		new TitleUtil(this, R.id.titleText,"第"  + weeks+ "周");
		new BackButtonUtil(this, R.id.backBtn);
		Bitmap bitmap = readBitMap(this, R.drawable.baby);
		baby_image.setImageBitmap(bitmap);
		ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removing the listener first makes it run once; the new layout params cause
				// another layout and draw pass, which would otherwise call it again.
				baby_image.getViewTreeObserver().removeOnPreDrawListener(this);
				int finalHeight = baby_image.getHeight();
				int originalHeight = 1040;
				int originalWidth = 3840;
				// The width keeps the drawable's 3840:1040 ratio at the measured height. For a
				// height of 520 this gives 520*3840/1040 = 1920, and integer division drops any
				// fraction.
				int finalWidth = finalHeight*originalWidth/originalHeight;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(finalWidth,finalHeight);
				baby_image.setLayoutParams(lp);
				return true;
			}
		};
		baby_image.getViewTreeObserver().addOnPreDrawListener(opdl);
		
	}
	
	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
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
