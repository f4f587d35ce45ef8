/*
 * Shows three stacked beginner-guide images, each decoded at reduced memory cost. On each image's
 * first pre-draw, its height is recomputed from its laid-out width so the picture keeps its
 * proportions. The three listeners are independent and differ only in their image and ratio.
 */
package com.caldenex.dayima.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import java.io.InputStream;

@SuppressLint("NewApi")
public class BeginnerActivity extends Activity {

    private static final String TAG = BeginnerActivity.class.getName();
    
    private ImageView baby_image1;
    private ImageView baby_image2;
    private ImageView baby_image3;
    
    BitmapRegionDecoder bitmapRegionDecoder;
    int width;
    int heightFollwidth;
    int imgH;
    int imgW;
    
    Rect rect1;
    Rect rect2;
    Rect rect3;
    
    Bitmap bitmap;
    
    Bitmap dealBitmap1,dealBitmap2,dealBitmap3;
    
    int dealImgW1,dealImgH1,dealImgW2,dealImgH2,dealImgW3,dealImgH3;
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beginner);
        
        baby_image1= (ImageView) findViewById(R.id.baby_image1);
        baby_image2= (ImageView) findViewById(R.id.baby_image2);
        baby_image3= (ImageView) findViewById(R.id.baby_image3);
        
        new TitleUtil(this, R.id.titleText,R.string.system_settings_beginner);
        new BackButtonUtil(this, R.id.backBtn);
        Bitmap bitmap1 = readBitMap(this, R.drawable.beginner_image1);
        baby_image1.setImageBitmap(bitmap1);
        Bitmap bitmap2 = readBitMap(this, R.drawable.beginner_image2);
        baby_image2.setImageBitmap(bitmap2);
        Bitmap bitmap3 = readBitMap(this, R.drawable.beginner_image3);
        baby_image3.setImageBitmap(bitmap3);

        // Pre-draw runs after layout, so getWidth returns the real width here rather than the 0 it
        // returns during onCreate. Image 1 keeps a 640:1520 ratio: at a width of 720 it becomes
        // 720*1520/640 = 1710 pixels tall.
        ViewTreeObserver.OnPreDrawListener opdl1 = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removing the listener before changing the layout params stops the relayout that
				// follows from resizing the image again.
				baby_image1.getViewTreeObserver().removeOnPreDrawListener(this);
				int finalWidth = baby_image1.getWidth();
				int originalHeight = 1520;
				int originalWidth = 640;
				int finalHeight = finalWidth*originalHeight/originalWidth;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(finalWidth,finalHeight);
				baby_image1.setLayoutParams(lp);
				return true;
			}
		};
        // Image 2 goes through the same steps with a 640:1848 ratio, so a width of 720 gives a
        // height of 2079.
        ViewTreeObserver.OnPreDrawListener opdl2 = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				baby_image2.getViewTreeObserver().removeOnPreDrawListener(this);
				int finalWidth = baby_image2.getWidth();
				int originalHeight = 1848;
				int originalWidth = 640;
				int finalHeight = finalWidth*originalHeight/originalWidth;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(finalWidth,finalHeight);
				baby_image2.setLayoutParams(lp);
				return true;
			}
		};
        // Image 3 uses a 640:1154 ratio; a width of 720 gives 1298, with the .25 dropped by
        // integer division.
        ViewTreeObserver.OnPreDrawListener opdl3 = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				baby_image3.getViewTreeObserver().removeOnPreDrawListener(this);
				int finalWidth = baby_image3.getWidth();
				int originalHeight = 1154;
				int originalWidth = 640;
				int finalHeight = finalWidth*originalHeight/originalWidth;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(finalWidth,finalHeight);
				baby_image3.setLayoutParams(lp);
				return true;
			}
		};

		baby_image1.getViewTreeObserver().addOnPreDrawListener(opdl1);
		baby_image2.getViewTreeObserver().addOnPreDrawListener(opdl2);
		baby_image3.getViewTreeObserver().addOnPreDrawListener(opdl3);
    }
	
	/**
     * 以最省内存的方式读取本地资源的图片
     */
    public Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores each pixel in two bytes instead of four and has no alpha channel.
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
