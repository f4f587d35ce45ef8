/*
 * Sets up a WebView for an activity and routes what happens in it: the constructor applies
 * settings, caching, login cookies, both clients and two script bridges. Loads come from open,
 * which records the remote url, or from Navi, which downloads the page and loads the text with a
 * base url. Taps on links go through shouldOverrideUrlLoading, which sends them by scheme to the
 * sub-comment listener, the same view, NewsDetailActivity or the system. Progress and
 * page-finished events go to listeners set on this object. The sub-comment listener is called
 * without a check, so it has to be set before a custom-scheme link can be followed.
 */
package com.caldenex.dayima.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.activitys.NewsDetailActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.java_websocket.util.Base64;

public class WebViewUtil {
    private Activity mContext;
    private WebView mWebView;
    /**
     * Url last loaded by Navi, null before its first call; the next Navi passes it as the history
     * url.
     */
    private String mCurrentUrl = null;
    /**
     * When true, http and https links open NewsDetailActivity with the url as the "url" extra
     * instead of loading in this view; false by default.
     */
    private boolean OpenNew = false;
    /**
     * Remote url last given to open; the page-finished listener always receives this, even when
     * the local url was the one loaded.
     */
    private String mUrl;
    private String mCacheUrl;
    public boolean isOpenNew() {
        return OpenNew;
    }

    public void setOpenNew(boolean open) {
        this.OpenNew = open;
    }

    @SuppressWarnings("deprecation")
    public WebViewUtil(Activity context, WebView webview) {
        mContext = context;
        mWebView = webview;
 
        WebSettings setting = mWebView.getSettings();
        String ua = setting.getUserAgentString();
        // Adds a marker to the platform user agent rather than replacing it, so servers still see
        // the normal WebView string.
        ua = ua +" xywyask";
        setting.setUserAgentString(ua);
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setDomStorageEnabled(true);
 
        // 1024 * 1024 * 8 = 8,388,608 bytes of application cache, kept in a private directory from
        // getDir.
        setting.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = mContext.getDir("cache", Context.MODE_PRIVATE).getPath();
        setting.setAppCachePath(appCacheDir);
        setting.setAllowFileAccess(true);
        setting.setAppCacheEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT );
        // createInstance has to run before CookieSyncManager.getInstance() below, which throws
        // IllegalStateException otherwise.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        long uid = UserToken.getUserID();
        // A user id of 0 is written as an empty cookie_user value; any other id is written as is,
        // e.g. 42 gives "cookie_user=42".
        if(uid == 0){
            cookieManager.setCookie("caldenex.com", "cookie_user= ; domain=xywy.com");
        }else {
            cookieManager.setCookie("caldenex.com", "cookie_user="+uid+"; domain=xywy.com");
        }
        cookieManager.setCookie("caldenex.com", "cookie_usertype=0; domain=xywy.com");
        CookieSyncManager.getInstance().sync();
        mWebView.setWebViewClient(new myWebViewClient());
        mWebView.setWebChromeClient(new myChromeClient());
        // Below API 17 any page's script reaches every public method, and through reflection the
        // whole app; from 17 on only @JavascriptInterface methods are exposed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(new TabhostInterface(mContext), "Tabhost");
            mWebView.addJavascriptInterface(new NewsInterface(mContext), "News");
        }
    }

    class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("shouldOverrideUrlLoading ", url);
            Uri uri = Uri.parse(url);
            if (uri.getScheme().equalsIgnoreCase("xywy")) {
                // Splitting the decoded link on "/" gives, for "<scheme>://12/nice", the parts
                // "<scheme>:", "", "12", "nice", so part 2 is the comment id and part 3 the text;
                // text past another "/" is dropped.
                String[] datas = URLDecoder.decode(url).split("/");
                if (datas.length > 3) {
                    onSubCommentListener.onSubComment(datas[2], datas[3]);
                }

            } else if (uri.getScheme().equalsIgnoreCase("http")
                    || uri.getScheme().equalsIgnoreCase("https")) {
                    if (!OpenNew) {
                        mWebView.loadUrl(url);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        intent.setClass(mContext, NewsDetailActivity.class);
                        mContext.startActivity(intent);
                    }
            } else {
                // Any scheme other than the custom one and http(s) is handed to the system as
                // ACTION_VIEW; if no app handles it, the exception is only printed and the tap
                // does nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                try {
                    if (uri.getScheme().equalsIgnoreCase("xywyresult")) {
                        // Request code 0 routes the answer to the hosting activity's
                        // onActivityResult.
                        mContext.startActivityForResult(intent, 0);
                    } else {
                        mContext.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("onPageFinished", url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d("loading ", url);

        }

    }

    class myChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            Log.d("webview", "progress " + progress + "");
            if (onProgressChangedListener != null) {
                onProgressChangedListener.onProgressChanged(progress);
            }
            // Reports mUrl, not the page that just finished, so a link loaded in place still
            // reports the url given to open.
            if (progress >= 100 && onPageFinishedListener != null) {
                onPageFinishedListener.onPageFinished(view, mUrl);
            }
        }
    }

    /**
     * Exposes the object to page scripts under name; the platform injects it only from the next
     * page load on.
     */
    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void open(String url, String local) {
        mUrl = url;
        mCacheUrl = local;
        // An empty remote url makes the local one load instead.
        if ("".equals(url)) {
            mWebView.loadUrl(local);
        } else {
            mWebView.loadUrl(url);
        }
    }

    // Downloads the page itself and shows it with the given url as base
    public void Navi(String url) {
        Log.d("response", url + "-");
        // Waits up to 60,000 ms (60 s) to connect and 300,000 ms (5 min) between reads, and runs
        // on the calling thread until the download ends.
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
        HttpConnectionParams.setSoTimeout(httpParameters, 300000);
        HttpClient client = new DefaultHttpClient(httpParameters);

        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = null;
            response = client.execute(get);
            Log.d("response", response.getStatusLine().getStatusCode() + "-");
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                HttpEntity resEntity = response.getEntity();
                String content = null;
                BufferedReader reader = null;
                if (resEntity != null && resEntity.getContent() != null) {
                    reader = new BufferedReader(new InputStreamReader(resEntity.getContent(), "UTF-8"));
                }

                StringBuffer sb = new StringBuffer();
                String line = null;
                // With no entity the reader stays null, the loop is skipped and an empty page is
                // loaded.
                while (reader != null && (line = reader.readLine()) != null) {
                    // Each line gets a "\n" back, so the text ends with a newline even if the
                    // response did not.
                    sb.append(line + "\n");
                    Log.d("html", line);
                }
                if (resEntity != null) {
                    resEntity.consumeContent();
                }

                content = sb.toString();
                Log.d("html", content + "");
                // The base url lets relative links and resources resolve against the downloaded
                // page; mCurrentUrl is updated only after the load, so it still holds the previous
                // Navi url here.
                mWebView.loadDataWithBaseURL(url, content, "text/html", "utf-8", mCurrentUrl);
                mCurrentUrl = url;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reached on any non-200 status or any exception, showing a fixed short error text instead
        // of the page.
        mWebView.loadData("出错了", "text/html", "utf-8");
    }

    public String convertToString(Base64.InputStream is) {
        // Decodes with the platform default charset; an IOException ends reading and returns the
        // lines read so far.
        StringBuffer out = new StringBuffer();
        BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		String k = "";
		try {
			while ((k = reader.readLine()) != null) {
				out.append(k + "\n");

			}
		} catch (IOException e) {

		}
        return out.toString();
    }

    /**
     * Bridge registered as "Tabhost"; the Handler binds to the looper of the thread that creates
     * it, so posted work runs there.
     */
    public class TabhostInterface {
        Context mContext;
        Handler mHandler = new Handler();

        public TabhostInterface(Context c) {
            mContext = c;
        }

        public void Navigate(final String index) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Bridge registered as "News"; replyComment logs the comment text with the comment id as the
     * log tag.
     */
    public class NewsInterface {
        Context mContext;
        Handler mHandler = new Handler();

        public NewsInterface(Context c) {
            mContext = c;
        }

        public void replyComment(String cid, String content) {
            Log.d(cid, content);

        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public interface OnPageFinishedListener {
        void onPageFinished(WebView view, String url);
    }

    /**
     * Null until set; onProgressChanged checks for null before each call.
     */
    private OnProgressChangedListener onProgressChangedListener;

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    private OnPageFinishedListener onPageFinishedListener;

    public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
        this.onPageFinishedListener = onPageFinishedListener;
    }

    public interface OnSubCommentListener {
        void onSubComment(String cid, String content);
    }

    /**
     * Unlike the other two listeners, this one is called without a null check.
     */
    private OnSubCommentListener onSubCommentListener;

    public void setOnSubCommentListener(OnSubCommentListener onSubCommentListener) {
        this.onSubCommentListener = onSubCommentListener;
    }
}
