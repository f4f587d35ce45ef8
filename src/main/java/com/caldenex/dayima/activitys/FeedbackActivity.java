/*
 * Runs a feedback conversation screen: it loads messages into a pull-to-refresh list, lets the
 * user submit new text, and calls SetFeedBackHaveRead after loads. SearchTask loads the first page
 * or, given the argument "more", a further page. It uses the ...FromServer datasource calls when
 * haveNew is true or a submit has just succeeded, and the other calls otherwise. SubmitTask posts
 * the text, and on success sets havaSub and starts a new SearchTask. The tasks share gDatasource,
 * haveNew and havaSub, which are read and written from both worker and UI threads.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.FeedbackDetailAdapter;
import com.caldenex.dayima.datasource.GetFeedBackDatasource;
import com.caldenex.dayima.net.FeedBack;
import com.caldenex.dayima.net.SetFeedBackHaveRead;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.view.MyListView;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	// 提交按钮
	private Button subBtn;
	// 用户输入的反馈信息
	private EditText feedBackEdt;
	// GetFeedBackDatasource类获取信息
	private GetFeedBackDatasource gDatasource;
	// FeedbackDetailAdapter显示数据
	private FeedbackDetailAdapter mAdapter;
	// 信息的list
	private MyListView mlistview;

	private AlertDialog dialog;

	// 加载中控件
	private View mProgress;

	private LinearLayout searchSuccess;
	private LinearLayout searchFailure;

	Bitmap bmp;
	// 查找电话号码
	TelephonyManager tm = null;

	/**
	 * Read once in onCreate from the "hasNew" preference, defaulting to true when it was never
	 * stored. SearchTask clears the preference but not this field, so a true value keeps every
	 * search in this activity on the server path and re-sends SetReadTask after each success.
	 */
	private boolean haveNew = false;

	private SharedPreferences sp;

	/**
	 * Set by a successful submit and cleared by the next SearchTask, so only that one search is
	 * forced onto the server path.
	 */
	private boolean havaSub = false;

	private SubmitTask submitTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Used by SubmitTask to attach the device's line number to the feedback.
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		feedBackEdt = (EditText) findViewById(R.id.feedback_edit);
		// 初始化标题
		initTitle();

		// 是否有新回复信息
		sp = getSharedPreferences("FeedBack", MODE_PRIVATE);
		haveNew = sp.getBoolean("hasNew", true);
		// 点击提交按钮
		subBtn = (Button) findViewById(R.id.sub_btn);
		subBtn.setOnClickListener(this);
		// 获取信息，显示到屏幕
		gDatasource = new GetFeedBackDatasource(this);
		mlistview = (MyListView) findViewById(R.id.feedback_list);
		mAdapter = new FeedbackDetailAdapter(this);
		mAdapter.setDatasource(gDatasource);
		mlistview.setAdapter(mAdapter);
		mlistview.setDivider(null);
		mlistview.setFocusable(false);

		searchSuccess = (LinearLayout) findViewById(R.id.search_success);
		getSharedPreferences("askbackgroundimage", MODE_PRIVATE);
		searchFailure = (LinearLayout) findViewById(R.id.search_failure);

		// Retrying from the failure view repeats a first-page load with the spinner shown.
		searchFailure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mProgress.setVisibility(View.VISIBLE);
				new SearchTask().execute("");

			}
		});

		mlistview.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The literal "more" selects the load-more branch in SearchTask.
				new SearchTask().execute("more");	
			}
		});
		
		mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Hides the keyboard on every scroll state change, so starting to drag the list
				// dismisses it.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(feedBackEdt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				
				
			}
		});
		
		
		// mProgress is assigned in initTitle, so initTitle must run before this line and before
		// any retry click.
		mProgress.setVisibility(View.VISIBLE);
		new SearchTask().execute("");
	}

	private void OnTextChangge() {
	}

	/**
	 * Starts SubmitTask only for non-empty text and a connected network; otherwise it shows a
	 * centered no-network toast. It returns true in every case, and onClick ignores the result.
	 */
	private boolean sendFeedBack() {
		if (feedBackEdt != null&&feedBackEdt.getText().toString().length()>0) {
			ConnectivityUtil mConnectivityUtil = new ConnectivityUtil(this);
			if (mConnectivityUtil.hasConnectNetwork()) {
				submitTask = new SubmitTask();
				submitTask.execute("");

			} else {
				Toast m = Toast.makeText(getApplicationContext(),
						R.string.Dialog_nonet, Toast.LENGTH_SHORT);
				m.setGravity(Gravity.CENTER, 0, 0);
				m.show();
			}
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:// 返回
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(feedBackEdt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);		
			finish();

			break;
		case R.id.sub_btn:
			// Whitespace-only text shows a prompt dialog instead of submitting.
			if (feedBackEdt.getText().toString().trim().equals("")
					|| feedBackEdt.getText().toString() == null) {
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.Dialog_prompt)
						.setMessage(R.string.feedback_promptfirst)
						.setPositiveButton(R.string.Dialog_yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialog.dismiss();

									}
								}).show();

			} else {
				// An unauthenticated user is sent to LoginActivity and the text is not submitted;
				// the user has to tap submit again after logging in.
				if (UserToken.isUnAuthed()) {
					Intent login = new Intent(this, LoginActivity.class);
					startActivity(login);

				} else {
					sendFeedBack();
				}

			}
			break;
		case R.id.homeBtn:// 常见问题
			Intent cq = new Intent(this, ShowNewsActivity.class);
			cq.putExtra("url", "http://faq.example/ask/faq/");
			cq.putExtra("ChannelTitle", "常见问题");
			startActivity(cq);
			break;

		default:
			break;
		}

	}

	/**
	 * 初始化标题控件
	 */
	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.customer_online);
		View BackBtn = findViewById(R.id.backBtn);
		BackBtn.setOnClickListener(this);
		mProgress = findViewById(R.id.loading);
		mProgress.setVisibility(View.GONE);
		Button mHomeBtn = (Button) findViewById(R.id.homeBtn);
		mHomeBtn.setVisibility(View.INVISIBLE);
	}

	private class SearchTask extends AsyncTask<String, Integer, String> {
		boolean bFirstSearch = false;

		boolean bsearchOk = false;

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);

		}

		@Override
		protected String doInBackground(String... params) {
		
			// With no unread replies and no fresh submit, the non-server datasource calls are
			// used; otherwise the ...FromServer calls are used.
			if (!haveNew && havaSub == false) {
				// This compares references. It matches because callers pass the literal "more",
				// which Java interns to one instance; a string built at runtime would take the
				// first-page branch.
				if (params[0] == "more") {
					bsearchOk = gDatasource.loadMore();
				} else {

					bFirstSearch = true;
					// A first-page load replaces gDatasource with a fresh instance on this worker
					// thread; the adapter is re-pointed at it only in onPostExecute.
					gDatasource = new GetFeedBackDatasource(FeedbackActivity.this);
					bsearchOk = gDatasource.getGetFeedBack();
				}
			} else {
				// Consumes the submit flag here, so later searches fall back to the non-server
				// calls unless haveNew is true.
				havaSub = false;
				if (params[0] == "more") {
					bsearchOk = gDatasource.loadMoreFromServer();
				} else {

					bFirstSearch = true;
					gDatasource = new GetFeedBackDatasource(
							FeedbackActivity.this);
					bsearchOk = gDatasource.getGetFeedBackFromServer();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			mProgress.setVisibility(View.GONE);
			mlistview.onRefreshComplete();

			if (bsearchOk) {
				// Any successful load clears the stored flag, so the next time this screen opens
				// it starts on the non-server path.
				SharedPreferences.Editor et = sp.edit();
				et.putBoolean("hasNew", false);
				et.commit();

				// 设置读取状态为已读取
				if (haveNew) {
					new SetReadTask().execute("");
				}

				mAdapter.setDatasource(gDatasource);
				mAdapter.notifyDataSetChanged();
				if (gDatasource.getCount() != 0) {
					searchSuccess.setVisibility(View.VISIBLE);
				}
				searchFailure.setVisibility(View.GONE);
				// A first load scrolls to the last row, for example index 19 of 20 rows; a
				// load-more positions the list at getMoerIndex() - 1 instead.
				if (bFirstSearch) {
					mlistview.setSelection(gDatasource.getCount() - 1);
				} else {
					mlistview.setSelection((gDatasource.getMoerIndex() - 1));
				}

				// Pull-to-refresh is turned off once the datasource reports no more data, and
				// nothing in this class turns it back on.
				if (gDatasource.isEof()) {
					mlistview.setEnablePullRefresh(false);
				}
			} else {

				// The failure toast appears only for a load-more. A failed first load shows the
				// failure view only when the error is NETWORK_NOT_CONNECT_ERROR; otherwise the
				// visible views stay as they were.
				if (!bFirstSearch) {

					Toast.makeText(FeedbackActivity.this, getString(R.string.Dialog_net), Toast.LENGTH_SHORT).show();
				}
				if (gDatasource.isEof()) {
				}
				if (gDatasource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR
						&& bFirstSearch) {
					searchSuccess.setVisibility(View.GONE);
					searchFailure.setVisibility(View.VISIBLE);

				}
			}
			searchFailure.setEnabled(true);
			mlistview.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

	private class SubmitTask extends AsyncTask<String, Integer, String> {
		boolean bSumitOK = false;
		public FeedBack feedbackUtil = new FeedBack(FeedbackActivity.this);

		// 提示窗
		ProgressDialog progressDialog = null;

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (bSumitOK) {
				// Marks the next search to use the server calls, then clears the input, hides the
				// keyboard and reloads the first page.
				havaSub = true;
				feedBackEdt.setText("");
				closeInputMethod();
				mProgress.setVisibility(View.VISIBLE);
				new SearchTask().execute("");

			} else {
				Toast.makeText(FeedbackActivity.this, getString(R.string.Dialog_net), Toast.LENGTH_SHORT).show();

			}

		}

		@Override
		protected void onPreExecute() {
			// Shows an indeterminate dialog that cannot be cancelled, so it stays up until
			// onPostExecute or onDestroy dismisses it.
			progressDialog = ProgressDialog.show(FeedbackActivity.this, getString(R.string.proDialog_later), getString(R.string.proDialog_feedbacksumbit), true, false);
		}

		@Override
		protected String doInBackground(String... params) {

			if (feedBackEdt != null) {
				String content = feedBackEdt.getText().toString().trim();

				// getLine1Number can return null, which is replaced by an empty string before the
				// submit call.
				String telePhone = tm.getLine1Number();

				if (telePhone == null)
					telePhone = "";

				bSumitOK = feedbackUtil.doFeedBack(content, telePhone);
			}
			return null;
		}

	}

	private class SetReadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			// Nothing is done after setHaveRead returns, and both UI callbacks of this task are
			// empty.
			SetFeedBackHaveRead mRead = new SetFeedBackHaveRead(
					FeedbackActivity.this);
			mRead.setHaveRead();

			return null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-visible submit dialog so it is not left attached to the window of the
		// activity being destroyed.
		if (submitTask != null && submitTask.progressDialog != null
				&& submitTask.progressDialog.isShowing()) {
			submitTask.progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void listInit() {
	}

	/**
	 * Hides the keyboard tied to the feedback input's window token.
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(feedBackEdt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
