/*
 * Opens the "url" extra in an in-app WebView, with the "title" extra as the page title, and
 * records the open as a stats event. WebViewUtil loads the page and reports load progress and page
 * finish back through this activity's listener methods. Progress drives the progress bar, and page
 * finish does nothing. Resume and pause are reported to two stats agents, and the pause report
 * carries the url.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.WebViewUtil;
import com.caldenex.statistics.XywyAgent;

public class TuiSongUrlDetails extends Activity implements
		WebViewUtil.OnProgressChangedListener, WebViewUtil.OnPageFinishedListener {
	String url;
	private ProgressBar webProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuisongurldetails);
		new BackButtonUtil(this, R.id.backBtn);
		webProgressBar = (ProgressBar) findViewById(R.id.webProgressBar);
		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		new TitleUtil(this, R.id.titleText, title);
		WebView webView = (WebView) findViewById(R.id.tipsdetail_wb);
		WebViewUtil mWebViewUtil = new WebViewUtil(this, webView);
		mWebViewUtil.setOpenNew(false);
		mWebViewUtil.setOnProgressChangedListener(this);
		mWebViewUtil.setOnPageFinishedListener(this);
		mWebViewUtil.open(url, "http://m.example");

		// Event "tuisongurl" is recorded with the opened url as its label.
		StatService.onEvent(this, "tuisongurl", url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {

	}

	@Override
	public void onProgressChanged(int progress) {

		webProgressBar.setProgress(progress);

		// The bar hides at 100 and shows again for any lower value, so a new load brings it back.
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
		XywyAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// The pause report appends the url and status=1 to the application's agent header.
		XywyAgent.onPause(this,  MyApplication.getInstance().getAgentHeader() + "&推送文章详情=" + url + "&status=1");
	}

}
