/*
 * Shows one news article, passed in as a parcelable extra, in a WebView, and lets the user collect
 * it into a local database or post comments and replies. onCreate reads the News, builds the page
 * URL and wires the views through init and initInput, then hands the WebView to WebViewUtil.
 * WebViewUtil reports load progress, page completion and reply requests back through the three
 * listener methods. Collection state lives in isCollected and is mirrored by the collect icon. The
 * comment target is shared through commentid, which onSubComment sets and SubTask reads when it
 * posts and reloads the page.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.db.SqlUtilCollectNews;
import com.caldenex.dayima.model.News;
import com.caldenex.dayima.net.SubComment;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.WebViewUtil;
import com.caldenex.dayima.view.SelectSharePopupWindow;
import com.caldenex.statistics.XywyAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsDetailActivity extends Activity implements
		WebViewUtil.OnProgressChangedListener, WebViewUtil.OnPageFinishedListener, WebViewUtil.OnSubCommentListener {
	/**
	 * Intent extra key for the News parcelable; callers must supply it, since onCreate uses the
	 * result without a null check.
	 */
	public static final String NEWS_PAR_KEY = "com.caldenex.newslib.model.news";
	private News news;
	/**
	 * Replaced in onCreate by the article's own URL before any page is opened.
	 */
	private String url = "http://news.example/article_test.php?type=detail&id=4896";
	private WebViewUtil mWebViewUtil;
	private View loading;
	TextView loading_text;
	private ProgressBar webProgressBar;
	private boolean isCollected;
	private SqlUtilCollectNews sqlUtilCollectNews = new SqlUtilCollectNews(this);
	private ImageView news_collect;
	private String userId;
	SelectSharePopupWindow menuWindow;

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView is called.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_newsdetail);

		news = getIntent().getParcelableExtra(NEWS_PAR_KEY);
		webProgressBar = (ProgressBar) findViewById(R.id.webProgressBar);
		// The parameter is joined with '&', so the article URL is expected to carry a query string
		// already; SubTask reuses this url for its reloads.
		url = news.getUrl() + "&versioncode=14";
		// init reads news, so it must follow the extra lookup; initInput assigns sina_content and
		// sina_subBtn, which the click handlers set up in init use later.
		init();
		initInput();
		mWebView = (WebView) findViewById(R.id.shownews);

		mWebViewUtil = new WebViewUtil(this, mWebView);
		mWebViewUtil.setOpenNew(false);
		mWebViewUtil.setOnProgressChangedListener(this);
		mWebViewUtil.setOnPageFinishedListener(this);
		mWebViewUtil.setOnSubCommentListener(this);
		// Appending the current milliseconds gives every load a distinct URL.
		mWebViewUtil
				.open(url + "&time=" + System.currentTimeMillis() , "http://app.example");
	}
	

	private void init() {
		// 标题
		new TitleUtil(this, R.id.titleText, R.string.health_information);
		new BackButtonUtil(this, R.id.backBtn);
		findViewById(R.id.home_layout).setVisibility(View.GONE);
		View view = findViewById(R.id.view);
		// The empty listener makes this view clickable, so touches on it stop there instead of
		// passing to views behind it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		commentLayout = findViewById(R.id.commentLayout);
		feedlayout = findViewById(R.id.feedlayout);
		// Opens the comment box, moves focus to the input and toggles the keyboard, which is
		// hidden at that point.
		feedlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					commentLayout.setVisibility(View.VISIBLE);
					sina_content.requestFocus();
					opencloseInputMethod();
				
			}
		});

		loading = findViewById(R.id.loading);
		loading_text = (TextView) findViewById(R.id.loading_text);

		news_collect = (ImageView) findViewById(R.id.ques_collect);
		news_collect.setVisibility(View.VISIBLE);
		news_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				operateNews();
			}
		});

		// The "newsread" preferences hold one boolean per article id; opening an article marks it
		// read, and an id already marked is not written again.
		userId = String.valueOf(UserToken.getUserID());
		SharedPreferences sp = getSharedPreferences("newsread",
				Context.MODE_PRIVATE);
		if (!sp.getBoolean(String.valueOf(news.getNid()), false)) {
			sp.edit().putBoolean(String.valueOf(news.getNid()), true).commit();
		}
		// Collection is looked up per article and user pair, so another user on the device sees
		// their own state.
		isCollected = sqlUtilCollectNews.getNewsIsExist(news.getNid(), userId);

		if (isCollected) {
			news_collect.setImageResource(R.drawable.news_collect);
		} else {
			news_collect.setImageResource(R.drawable.news_notcollect);
		}
	}

	View commentLayout;
	View feedlayout;

	private void closeInputMethod() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sina_content.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Toggles collection of the current article for userId, changing the toast, the icon and
	 * isCollected together so the flag and the icon agree.
	 */
	private void operateNews() {
		if (isCollected) {
			Toast.makeText(NewsDetailActivity.this, "取消收藏",
					Toast.LENGTH_SHORT).show();
			news_collect.setImageResource(R.drawable.news_notcollect);
			sqlUtilCollectNews.updateDeletMark(news.getNid(), userId);
			isCollected = false;

		} else {
			// The event label joins the fixed prefix, id, title and category id with no
			// separators, e.g. id 12, title "Sleep", category 3 gives "健康资讯收藏12Sleep3".
			StatService.onEvent(this, "newsCollect", "健康资讯收藏"
					+ news.getNid() + news.getTitle() + news.getCategoryid());
			Toast.makeText(NewsDetailActivity.this, "收藏成功",
					Toast.LENGTH_SHORT).show();
			news_collect.setImageResource(R.drawable.news_collect);

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String datetime = formatter.format(curDate);
			// The timestamp records when the article was collected, as a local 24-hour "yyyy-MM-dd
			// HH:mm:ss" string. A row left marked deleted by an earlier un-collect is dropped first.
			sqlUtilCollectNews.deletfavor(news.getNid(), userId);
			isCollected = sqlUtilCollectNews.insertNews(news.getNid(), 0,
					userId, news.getTitle(), news.getDescription(), datetime,
					news.getCategoryid(), news.getLargeimage(),
					news.getSmallimage(), news.getUrl());
			isCollected = true;
		}
	}

	/* 返回键：先关闭评论框，否则退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The keyboard is hidden first on both paths, whether the box closes or the activity
			// finishes.
			closeInputMethod();
			if (commentLayout.isShown()) {
				commentLayout.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		XywyAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Hides the keyboard before the window loses focus.
		closeInputMethod();
		super.onPause();
		StatService.onPause(this);
		// The page label is the application's agent header followed by "article=" and the title.
		XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader()+"article="+news.getTitle());
	}

	@Override
	public void onProgressChanged(int newProgress) {
		// Progress runs 0 to 100; the bar hides at 100 and reappears for any lower value, so
		// reloads after a comment show it again.
		webProgressBar.setProgress(newProgress);

		if (newProgress == 100) {
			webProgressBar.setVisibility(View.GONE);
		} else {
			webProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private void initInput() {

		Button sina_cancleBtn = (Button) findViewById(R.id.sina_cancleBtn);
		sina_subBtn = (Button) findViewById(R.id.sina_subBtn);
		sina_content = (EditText) findViewById(R.id.sina_content);

		sina_cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeInputMethod();
				// Clearing commentid makes the next post a top-level comment rather than a reply.
				commentid = "";
				commentLayout.setVisibility(View.GONE);
			}
		});
		sina_subBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An unauthenticated user is sent to login and the typed text stays in the box;
				// whitespace-only text is ignored.
				if (UserToken.isUnAuthed()) {
					Intent intent = new Intent(NewsDetailActivity.this,
							LoginActivity.class);
					NewsDetailActivity.this.startActivity(intent);
				} else {
					if (!sina_content.getText().toString().trim().equals("")) {
						loading_text
								.setText(R.string.subcomment_prompt);
						new SubTask().execute("");
						// The button stays disabled until onPostExecute re-enables it, so a second
						// tap cannot start a parallel submission.
						sina_subBtn.setEnabled(false);
					}
				}
			}
		});
		// Keeps the comment to 500 characters: when an edit leaves more, the character before the
		// cursor is deleted, e.g. typing a 501st character at the end removes it again.
		sina_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			/**
			 * 光标开始位置
			 */
			private int editStart;
			/**
			 * 光标结束位置
			 */
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int arg2,
									  int before) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = sina_content.getSelectionStart();
				editEnd = sina_content.getSelectionEnd();
				if (temp.length() > 500) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editEnd;
					sina_content.setText(s);
					sina_content.setSelection(tempSelection);

				}
			}
		});
	}

	EditText sina_content;
	Button sina_subBtn;

	/**
	 * Posts the comment: onPreExecute shows the loading overlay, doInBackground sends it, and
	 * onPostExecute updates the UI on the main thread.
	 */
	private class SubTask extends AsyncTask<String, Integer, String> {

		boolean isSucced;
		SubComment sub = new SubComment(NewsDetailActivity.this);

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (isSucced) {
				closeInputMethod();
				sina_content.setText("");
				commentLayout.setVisibility(View.GONE);
				isSub = true;
				Toast.makeText(NewsDetailActivity.this,
						R.string.comment_succed, Toast.LENGTH_SHORT).show();
				// A top-level comment reloads the page at the new-comment anchor; a reply reloads
				// with its commentid and the top anchor, then clears commentid.
				if(commentid.equals("")){
					mWebViewUtil
							.open(url + "&time=" + System.currentTimeMillis()+"&#newcomment", "http://m.example");
				}else{
					mWebViewUtil.open(url + "&time=" + System.currentTimeMillis()+
							"&commentid="+commentid+"#top", "http://m.example");
					commentid = "";
				}

			} else {
				// OPERATION_FAILURE shows the message carried by the error; every other failure
				// shows the generic network message.
				if (sub.getError() == Errors.OPERATION_FAILURE) {
					Toast.makeText(NewsDetailActivity.this,
							sub.getError().getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(NewsDetailActivity.this,
							R.string.Dialog_net, Toast.LENGTH_SHORT).show();
				}
			}
			// Re-enabled after success and failure alike.
			sina_subBtn.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			closeInputMethod();
		}

		@Override
		protected String doInBackground(String... params) {
			// The outcome travels to onPostExecute in isSucced; an empty commentid posts a
			// top-level comment.
			isSucced = sub.doSub(news.getNid(), sina_content.getText()
					.toString().trim(), commentid);
			return null;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		// isSub is set by a successful post and cleared when the next page load finishes.
		if (isSub) {
			isSub = false;
		
		}
	
	}

	boolean isSub = false;
	/**
	 * Empty means a top-level comment; otherwise it holds the id of the comment being replied to.
	 */
	String commentid = "";


	@Override
	public void onSubComment(String commentid, String name) {
		// Called from WebViewUtil when a reply is requested inside the page; the hint names the
		// person being answered.
		this.commentid = commentid;
		Log.d("commentid", commentid);
		commentLayout.setVisibility(View.VISIBLE);
		sina_content.setHint("回复：" + name);
		sina_content.requestFocus();
		opencloseInputMethod();
	}

	/**
	 * 开关软键盘
	 */
	private void opencloseInputMethod() {
		// toggleSoftInput shows the keyboard when hidden and hides it when shown, so callers rely
		// on it being hidden beforehand.
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
