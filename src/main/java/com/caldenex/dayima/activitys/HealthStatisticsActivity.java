/*
 * Serves as a menu of six statistics screens, each opened from its own layout. Every tap logs a
 * "tongjiclick" event labelled with the section, then starts that section's activity. The symptom
 * screen is the only one opened for a result. When it returns RESULT_OK, the hosting
 * HomeTabActivity is switched to tab 1. Back opens QuitDialogUtil's exit flow instead of closing
 * the screen.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.QuitDialogUtil;
import com.caldenex.dayima.util.TitleUtil;

/**
 * 数据统计 包含六个统计页面入口
 *
 */
public class HealthStatisticsActivity extends Activity implements View.OnClickListener {
    QuitDialogUtil quitDialogUtil;
    
    View zhengzhuang_layout;
    
    View yuejing_layout;

    View tiwen_layout;

    View tongfang_layout;

    View tizhong_layout;

    View xinqing_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthstatistics);
        // Created before any key event can arrive, because onKeyDown calls exit() on it.
        quitDialogUtil = new QuitDialogUtil(this);
        initTitle();
        init();
    }

    private void initTitle() {
        new TitleUtil(this, R.id.titleText, R.string.mine_health_statistics);
        // The back button is hidden, so leaving goes only through the Back key's quit dialog.
        findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);

    }

    private void init() {
    	zhengzhuang_layout = findViewById(R.id.zhengzhuang_layout);
    	zhengzhuang_layout.setOnClickListener(this);
    	
    	yuejing_layout = findViewById(R.id.yuejing_layout);
        yuejing_layout.setOnClickListener(this);

        tongfang_layout = findViewById(R.id.tongfang_layout);
        tongfang_layout.setOnClickListener(this);

        tizhong_layout = findViewById(R.id.tizhong_layout);
        tizhong_layout.setOnClickListener(this);

        tiwen_layout = findViewById(R.id.tiwen_layout);
        tiwen_layout.setOnClickListener(this);

        xinqing_layout = findViewById(R.id.xinqing_layout);
        xinqing_layout.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes Back so the activity is not finished directly and quitDialogUtil decides
            // instead.
            quitDialogUtil.exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.yuejing_layout:
            StatService.onEvent(this, "tongjiclick", "经期");
            Intent intent = new Intent(this, PeriodActivity.class);
            startActivity(intent);
            break;
        case R.id.tizhong_layout:
            StatService.onEvent(this, "tongjiclick", "体重");
            Intent tizhong = new Intent(this, WeightActivity.class);
            startActivity(tizhong);
            break;
        case R.id.tiwen_layout:
            StatService.onEvent(this, "tongjiclick", "体温");
            Intent tiwen = new Intent(this, TemperatureActivity.class);
            startActivity(tiwen);
            break;
        case R.id.zhengzhuang_layout:
            StatService.onEvent(this, "tongjiclick", "症状");
            Intent zhengzhuang = new Intent(this, SymptomAnalysisActivity.class);
            // The request code 100 must match the check in onActivityResult, or the tab switch
            // never happens.
            startActivityForResult(zhengzhuang, 100);
            break;
            
        case R.id.tongfang_layout:
            StatService.onEvent(this, "tongjiclick", "同房");
            Intent tongfang = new Intent(this, RoommateActivity.class);
            startActivity(tongfang);
            break;
        case R.id.xinqing_layout:
            StatService.onEvent(this, "tongjiclick", "心情");
            Intent xinqing = new Intent(this, MoodListActivity.class);
            startActivity(xinqing);
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Cancelled or other results do nothing, which leaves the current tab unchanged.
    	if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
    		// getParent() is cast to HomeTabActivity, so this screen works only when embedded in
    		// that activity.
    		HomeTabActivity homeTabActivity = (HomeTabActivity) getParent();
            homeTabActivity.setCurrentTab(1);
		}
    }
}
