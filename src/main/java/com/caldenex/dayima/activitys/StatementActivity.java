package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

/**
 * 版权声明页面
 *
 */
public class StatementActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statement);
		new TitleUtil(this, R.id.titleText, "版权声明");
		new BackButtonUtil(this, R.id.backBtn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume here and StatService.onPause below are kept in pairs, one in each
		// lifecycle method, so removing either leaves the other unmatched.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
