/*
 * Shows a web page in a WebView under a title, both taken from the launching intent's
 * "ChannelTitle" and "url" extras. Back and forward buttons step through the page history. Each
 * navigation, from a button or the hardware back key, is followed by refreshToolbar so the
 * buttons' enabled state follows the WebView's history. Loading goes through WebViewUtil with
 * opening new windows turned off.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.WebViewUtil;

public class ShowNewsActivity extends Activity {
    private String titletext, url;
    private WebView mWebView;
    private WebViewUtil mWebViewUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an exception.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_shownews);


        Bundle bundle = this.getIntent().getExtras();
        // Without extras, title and url stay null and are passed on as they are.
        if (bundle != null) {
            titletext = bundle.getString("ChannelTitle");
            url = bundle.getString("url");
        }
        new TitleUtil(this, R.id.titleText, titletext);
        new BackButtonUtil(this, R.id.backBtn);
        findViewById(R.id.homeBtn).setVisibility(View.INVISIBLE);

        goBackButton = findViewById(R.id.goBackBtn);
        goForwardButton = findViewById(R.id.goForwardBtn);
        mProgress = findViewById(R.id.progressBar);
        mProgress.setVisibility(View.GONE);

        // The layout may lack these buttons, so listeners are attached only when the views are
        // found; refreshToolbar checks for null for the same reason.
        if (goBackButton != null) {
            goBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.goBack();
                    refreshToolbar();
                }
            });
        }
        if (goForwardButton != null) {
            goForwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.goForward();
                    refreshToolbar();
                }
            });
        }

        mWebView = (WebView) findViewById(R.id.shownews);
        mWebViewUtil = new WebViewUtil(this, mWebView);
        mWebViewUtil.setOpenNew(false);
        // The second argument, a bundled asset page, is handed to WebViewUtil together with the
        // url.
        mWebViewUtil.open(url, "file:///android_asset/faq/index.html");


    }

        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean flag = true;
            // While the page has history, Back steps back in it and the super handler is skipped,
            // so the activity stays open. Only when no history is left does the default handling
            // run.
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                //	视图回退
                mWebView.goBack();
                //刷新工具条是否可用
                refreshToolbar();
                flag = false;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }

            return flag;

        }
        View goBackButton = null;
        View goForwardButton = null;
        public View mProgress = null;

        /**
         * Recomputes both buttons from canGoBack and canGoForward, so it must run after every
         * history change.
         */
        public void refreshToolbar() {
            // 根据能否回退设置回退按钮是否可用
            if (mWebView.canGoBack()) {
                if (goBackButton != null) {
                    goBackButton.setEnabled(true);
                }
            } else {
                if (goBackButton != null) {
                    goBackButton.setEnabled(false);
                }
            }
            // 根据能否前进设置前进按钮是否可用
            if (mWebView.canGoForward()) {
                if (goForwardButton != null) {
                    goForwardButton.setEnabled(true);
                }
            } else {
                if (goForwardButton != null) {
                    goForwardButton.setEnabled(false);
                }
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
