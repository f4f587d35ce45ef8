/*
 * Shows a tip page in a WebView, loaded from the "tipsDetailsUrl" extra, under a titled header
 * with a back button. A progress bar is driven by WebViewUtil's progress callback. The URL itself
 * is sent as the label of a StatService event, and resume and pause are also reported to
 * StatService.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.WebViewUtil;

/**
 * 贴士详情
 */
public class HomeTipsDetails extends Activity implements WebViewUtil.OnProgressChangedListener,
		WebViewUtil.OnPageFinishedListener {

	/** 加载进度条 */
	private ProgressBar webProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hometips);
		new TitleUtil(this, R.id.titleText, "贴士详情");
		new BackButtonUtil(this, R.id.backBtn);
		webProgressBar = (ProgressBar) findViewById(R.id.webProgressBar);
		String url = getIntent().getStringExtra("tipsDetailsUrl");
		WebView webView = (WebView) findViewById(R.id.tipsdetail_wb);
		WebViewUtil mWebViewUtil = new WebViewUtil(this, webView);
		mWebViewUtil.setOpenNew(false);
		mWebViewUtil.setOnProgressChangedListener(this);
		mWebViewUtil.setOnPageFinishedListener(this);
		mWebViewUtil.open(url, "http://m.healthsite.example");
		// The event label is the full URL, so each tip is counted separately.
		StatService.onEvent(this, "Tips", url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {

	}

	@Override
	public void onProgressChanged(int progress) {
		webProgressBar.setProgress(progress);

		// The bar hides only at exactly 100 and reappears for any other value, so a later load
		// shows it again.
		if (progress == 100) {
			webProgressBar.setVisibility(View.GONE);
		} else {
			webProgressBar.setVisibility(View.VISIBLE);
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
