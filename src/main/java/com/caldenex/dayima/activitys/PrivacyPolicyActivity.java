/*
 * A static privacy-policy screen with a title bar, a back button and StatService page tracking
 * split across onResume and onPause.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

/**
 * 隐私政策页面
 *
 */
public class PrivacyPolicyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacypolicy);
		new TitleUtil(this, R.id.titleText, "隐私政策");
		// BackButtonUtil finds backBtn with findViewById, so it must run after setContentView;
		// called earlier, it finds no view and the click is never wired.
		new BackButtonUtil(this, R.id.backBtn);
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
