/*
 * Shows a help image with a matching title, chosen by the "type" extra: "healthanalysis",
 * "weight", "temperature" or "roommate". Without extras, neither title nor image is set.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

/**
 * 健康分析 同房 体温 体重 帮助界面
 *
 */
public class HealthHelpActivity extends Activity {
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthhelp);
        new BackButtonUtil(this, R.id.backBtn);
        imageView = (ImageView) findViewById(R.id.imageView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	String type = bundle.getString("type");
        	String titleString = "";
        	// Any type value that matches none of the four below keeps this weight image and an
        	// empty title.
        	int imgId = R.drawable.weightdetail_img;
        	// The checks are separate ifs, but the four strings differ, so at most one of them
        	// matches.
        	if (type.equals("healthanalysis")) {
				titleString = "经期参考";
				imgId = R.drawable.healthanalysisdetail_img;
			}
        	if (type.equals("weight")) {
				titleString = "体重参考";
				imgId = R.drawable.weightdetail_img;
			}
        	if (type.equals("temperature")) {
				titleString = "体温参考";
				imgId = R.drawable.temperaturedetail_img;
			}
        	if (type.equals("roommate")) {
				titleString = "同房参考";
				imgId = R.drawable.roommatedetail_img;
			}
        	new TitleUtil(this, R.id.titleText, titleString);
        	imageView.setImageResource(imgId);
            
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
