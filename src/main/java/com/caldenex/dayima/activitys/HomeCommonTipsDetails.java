/*
 * Shows a tip page whose url, title, content and imagePath come from intent extras. The url is
 * loaded in a WebView that drives a progress bar. The header button opens a full-screen share
 * popup with three targets. Each target first checks that its app has a launch intent, then
 * creates a SharedUtil that uses loadLayout while sharing. Results coming back to this activity
 * are forwarded to the latest SharedUtil. onPause reports the tip url to XywyAgent.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.SharedUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.WebViewUtil;
import com.caldenex.statistics.XywyAgent;

/**
 * 贴士详情
 *
 */
public class HomeCommonTipsDetails extends Activity implements WebViewUtil.OnProgressChangedListener,
        WebViewUtil.OnPageFinishedListener {
    View loadLayout;
    /**
     * Null until a share target is tapped. Each tap replaces it, so only the most recent
     * SharedUtil receives onActivityResult.
     */
    SharedUtil sharedUtil;
    private Button homeBtn;
    String url;
    String title;
    String content;
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuisongurldetails);
        // The url is used in four places: it is loaded in the WebView, shared, logged with
        // StatService and reported in onPause.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        imagePath = getIntent().getStringExtra("imagePath");
        new TitleUtil(this, R.id.titleText, title);
        new BackButtonUtil(this, R.id.backBtn);
        ((TextView) findViewById(R.id.loading_text)).setText("分享中");
        loadLayout = findViewById(R.id.loadLayout);
        homeBtn = (Button) findViewById(R.id.homeBtn);
        homeBtn.setVisibility(View.VISIBLE);
        homeBtn.setText("分享");
        homeBtn.setTextSize(18);
        homeBtn.setBackgroundColor(0xd33a3d);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            // Kept as a field so the close button's handler can reach the popup. Each share click
            // builds a new popup and replaces this reference.
            private PopupWindow mPopupWindow;

            @Override
            public void onClick(View v) {
                View popupView = getLayoutInflater().inflate(R.layout.common_share, null);
                // The final argument makes the popup focusable, so it takes key and touch input
                // while shown.
                mPopupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
                // Gives the popup a non-null background drawable, which PopupWindow needs for
                // outside touches to dismiss it.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                mPopupWindow.setAnimationStyle(R.style.forgotPasswordDialogStyle);
                mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

                ImageView weixin = (ImageView) popupView.findViewById(R.id.share_weixin);
                weixin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Returns null when the package is not installed, which leads to the toast
                        // instead of sharing.
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                        if (intent == null) {
                            Toast.makeText(HomeCommonTipsDetails.this, "请下载微信客户端", Toast.LENGTH_SHORT).show();
                        } else {
                            sharedUtil = new SharedUtil(HomeCommonTipsDetails.this, loadLayout);
                            sharedUtil.sendToWX(url, content, title, imagePath, false);
                        }
                    }
                });

                ImageView pengyouquan = (ImageView) popupView.findViewById(R.id.share_pengyouquan);
                pengyouquan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                        if (intent == null) {
                            Toast.makeText(HomeCommonTipsDetails.this, "请下载微信客户端", Toast.LENGTH_SHORT).show();
                        } else {
                            sharedUtil = new SharedUtil(HomeCommonTipsDetails.this, loadLayout);
                            // Same call as the first share icon, except the last argument is true.
                            sharedUtil.sendToWX(url, content, title, imagePath, true);
                        }
                    }
                });

                ImageView xinlang = (ImageView) popupView.findViewById(R.id.share_xinlang);
                xinlang.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
                        if (intent == null) {
                            Toast.makeText(HomeCommonTipsDetails.this, "请下载新浪微博客户端", Toast.LENGTH_SHORT).show();
                        } else {
                            sharedUtil = new SharedUtil(HomeCommonTipsDetails.this, loadLayout);
                            // The Weibo path passes only url and title, so content and imagePath
                            // are not used here.
                            sharedUtil.sendToWeiBo(url, title);
                        }
                    }
                });

                Button share_close = (Button) popupView.findViewById(R.id.share_close);
                share_close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
            } });

        // Assigned before open() starts loading, so onProgressChanged never sees it unset even
        // though the field is declared lower down.
        webProgressBar = (ProgressBar) findViewById(R.id.webProgressBar);

        WebView webView = (WebView) findViewById(R.id.tipsdetail_wb);
        WebViewUtil mWebViewUtil = new WebViewUtil(this, webView);
        mWebViewUtil.setOpenNew(false);
        mWebViewUtil.setOnProgressChangedListener(this);
        mWebViewUtil.setOnPageFinishedListener(this);
        mWebViewUtil.open(url, "http://m.tips.example");
        // Logs a "Tips" event labelled with the tip url.
        StatService.onEvent(this, "Tips", url);
    }

    private ProgressBar webProgressBar;

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips forwarding when no share has been started in this activity.
        if (sharedUtil != null) {
            sharedUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        webProgressBar.setProgress(newProgress);
        // Hides the bar only at 100. Any lower value makes it visible again, for example when a
        // later page load reports 10.
        if (newProgress == 100) {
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
        // Builds the report from the application's agent header plus "&贴士详情=" with the url and
        // "&status=1".
        XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader() + "&贴士详情=" + url + "&status=1");

    }
}
