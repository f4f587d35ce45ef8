/*
 * Shows one health suggestion passed in by the caller: the "title" extra goes to the title bar and
 * the "content" extra to the body text, with a back button that closes the screen.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

/**
 * 健康建议详情：标题栏显示 title，正文显示 content
 *
 */
public class HealthSuggestDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthsuggestdetail);
		new TitleUtil(this, R.id.titleText, getIntent().getStringExtra("title"));
		new BackButtonUtil(this, R.id.backBtn);
		TextView textView = (TextView) findViewById(R.id.textView);
		textView.setText(getIntent().getStringExtra("content"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Baidu Mobile Stats page tracking: each onResume call is paired with the onPause call
		// below so the time spent on this screen is counted.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
