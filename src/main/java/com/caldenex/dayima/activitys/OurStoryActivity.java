package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import java.io.InputStream;

public class OurStoryActivity extends Activity implements View.OnClickListener{

	ImageView ourstory_iv;
	Bitmap bitmap;
	RelativeLayout privacy_policy;
	RelativeLayout copyright_statement;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ourstory);
		initTitle();
		init();
	}
	
	private void initTitle(){
		new TitleUtil(this, R.id.titleText,"我们的故事");
		new BackButtonUtil(this, R.id.backBtn);
		ourstory_iv = (ImageView) findViewById(R.id.ourstory_iv);
	}
	
	private void init(){
		privacy_policy = (RelativeLayout) findViewById(R.id.privacy_policy);
		privacy_policy.setOnClickListener(this);
		copyright_statement = (RelativeLayout) findViewById(R.id.copyright_statement);
		copyright_statement.setOnClickListener(this);
		// The image is set and resized only if decoding returned a bitmap.
		bitmap = readBitMap(this, R.drawable.ourstroy);
		if(bitmap != null){
			ourstory_iv.setImageBitmap(bitmap);
			// 为其绑定Listener
			ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								ourstory_iv.getViewTreeObserver()
										.removeOnPreDrawListener(this);
								int imageWidth = ourstory_iv.getWidth();
								// Keeps the bitmap's aspect ratio, multiplying before dividing so
								// integer division loses little, e.g. a 750x1500 bitmap in a
								// 1080-wide view gives 1500*1080/750 = 2160.
								int imageHeight = bitmap.getHeight() * imageWidth / bitmap.getWidth();
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										imageWidth, imageHeight);
								ourstory_iv.setLayoutParams(layoutParams);
								return true;
							}
						};  
			ourstory_iv.getViewTreeObserver().addOnPreDrawListener(opdl);
		}
		

	}
	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public Bitmap readBitMap(Context context, int resId){ 
	BitmapFactory.Options opt = new BitmapFactory.Options(); 
	    // RGB_565 stores 2 bytes per pixel instead of 4, dropping the alpha channel.
	    opt.inPreferredConfig = Bitmap.Config.RGB_565;   
	    opt.inPurgeable = true;
	    opt.inInputShareable = true;
	    //获取资源图片  
	    InputStream is = context.getResources().openRawResource(resId); 
	    return BitmapFactory.decodeStream(is,null,opt);
	}

	@Override
	public void onClick(View v) {
		// Both rows share this listener, so the clicked view's id selects the screen to open.
		switch(v.getId()){
		case R.id.privacy_policy:
			startActivity(new Intent(this,PrivacyPolicyActivity.class));
			break;
		case R.id.copyright_statement:
			startActivity(new Intent(this,StatementActivity.class));
			break;
		default:
			break;
		}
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
