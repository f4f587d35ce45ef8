/*
 * Lists the user's comments through GetMyCommentListDatasource and MyCommentListAdapter, with a
 * footer for loading more pages and an input bar for replying. The first load reads from the
 * server when the launching intent's "updata" extra is positive, and from the cache otherwise;
 * later loads call loadMore. Tapping reply on a row stores that row's comment id, health id and
 * position, shows the input bar and toggles the keyboard. Submitting runs SubTask, which posts
 * through SubComment and, on success, opens NewsDetailActivity for the replied comment. Each task
 * field is nulled at the end of its onPostExecute, so a new load or submit starts only after the
 * previous one finishes.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.MyCommentListAdapter;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.datasource.GetMyCommentListDatasource;
import com.caldenex.dayima.net.SubComment;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.view.MyListView;
import com.caldenex.statistics.XywyAgent;

import org.json.JSONObject;

public class MyCommentActivity extends Activity implements View.OnClickListener {
	private MyListView myListView;
	private View loadingLayout;
	private View moreView = null;
	private View nodataLayout;
	private View faildLayout;
	private Button bt_load = null;
	private ProgressBar pg = null;
	private TextView bt_text = null;

	private MyCommentListAdapter mAdapter;
	private GetMyCommentListDatasource mDatasource;
	private GetCommentListTask mlistTask;
	private TextView noDataText;
	private String commentid = "";
	private String healthid = "";
	private int Pos = -1;
	/**
	 * True until the first non-null response. It chooses between the initial load and loadMore,
	 * and whether a failure shows the full-page failure layout or a toast.
	 */
	private boolean isFirst = true;
	private View feedLayout;
	private View subBtn;
	private EditText commentEdt;
	private SubTask mSubTask;
	private int needUpdata = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		InitTitle();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is absent, which makes the first load use the cache.
			needUpdata = bundle.getInt("updata");
		}
		mDatasource = new GetMyCommentListDatasource(this);
		mAdapter = new MyCommentListAdapter(this);
		mAdapter.setOnReplyClick(new MyCommentListAdapter.OnReplyClick() {
			public void onClick(int position) {
				if (mDatasource != null) {
					commentid = mDatasource.getCommentid(position);
					healthid = mDatasource.getHealthid(position);
					Pos = position;
					feedLayout.setVisibility(View.VISIBLE);
					commentEdt.requestFocus();
					commentEdt.setHint("回复"
							+ mDatasource.getUsername(position));
					opencloseInputMethod();
				}
			}
		});
		myListView = (MyListView) findViewById(R.id.mycomment_list);
		loadingLayout = findViewById(R.id.mycomment_loadingLayout);
		nodataLayout = findViewById(R.id.mycomment_nodataLayout);
		faildLayout = findViewById(R.id.mycomment_faildLayout);
		faildLayout.setOnClickListener(this);
		subBtn = findViewById(R.id.mycomment_subBtn);
		feedLayout = findViewById(R.id.mycomment_feedlayout);
		subBtn.setOnClickListener(this);
		commentEdt = (EditText) findViewById(R.id.mycomment_commentEdt);
		commentEdt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// The hint icon is removed while the field has text and restored when it becomes
				// empty.
				if (s.length() > 0) {
					commentEdt.setCompoundDrawables(null, null, null, null);
				} else {
					// The drawable is created once and reused. setCompoundDrawables draws with the
					// bounds it is given, so they must be set first.
					if (drawable == null) {
						drawable = getResources().getDrawable(
								R.drawable.news_comment_img);
						drawable.setBounds(0, 0,
								drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
					}
					commentEdt.setCompoundDrawables(
							drawable, null, null, null);
				}
			}
		});
		loadmoreButton();
		StartCommentListTask();
	}

	private void InitTitle() {
		new TitleUtil(this, R.id.titleText, getResources().getString(
				R.string.mycomment));
		// 返回
		new BackButtonUtil(this, R.id.backBtn);
		noDataText = (TextView) findViewById(R.id.noDateText);
		noDataText.setText("您暂时还没有评论");
	}
	private Drawable drawable;

	public void loadmoreButton() {
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		// loadmoreButton runs in onCreate, before the load task sets the adapter. This keeps the
		// footer ahead of setAdapter, as older Android versions require.
		if (myListView.getFooterViewsCount() == 0) {
			// Passing false for isSelectable keeps the footer from acting as a row; only its
			// button responds.
			myListView.addFooterView(moreView, null, false);
		}

		bt_load = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		bt_text = (TextView) moreView.findViewById(R.id.bt_text);
		pg.setVisibility(View.GONE);
		bt_load.setVisibility(View.GONE);
		bt_text.setVisibility(View.GONE);
		bt_load.setOnClickListener(this);
	}
	String xywyParams;
	public void onClick(View v) {
		int viewid = v.getId();
		if (viewid == R.id.mycomment_subBtn) {
			// Input that is empty or only whitespace is ignored.
			if (!commentEdt.getText().toString().trim().equals("")) {
				StartSubTask(commentEdt.getText().toString().trim());
			}
		} else if (v.getId() == R.id.bt_load) {
			// Swaps the button for a progress indicator while the next page loads; onPostExecute
			// sets the footer back.
			bt_load.setVisibility(View.GONE);
			pg.setVisibility(View.VISIBLE);
			bt_text.setVisibility(View.VISIBLE);
			StartCommentListTask();
		} else if (viewid == R.id.mycomment_faildLayout) {
			// Tapping the failure layout retries the first load and shows the loading layout
			// meanwhile.
			loadingLayout.setVisibility(View.VISIBLE);
			StartCommentListTask();
		} 
	}

	private void StartCommentListTask() {
		// Calls made while a load is running are dropped, so repeated taps cannot start parallel
		// loads.
		if (mlistTask == null) {
			mlistTask = new GetCommentListTask();
			if (isFirst) {
				mlistTask.execute("");
			} else {
				mlistTask.execute("more");
			}
		}
	}

	private void StartSubTask(String comment) {
		if (mSubTask == null) {
			mSubTask = new SubTask();
			mSubTask.execute(comment);

		}
	}


	@Override
	protected void onPause() {
		closeInputMethod();
		super.onPause();
		StatService.onPause(this);
		// xywyParams is "" after onResume, with "&status=1" or "&status=0" appended for each
		// submit since then.
		XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader() + xywyParams);
	}

	private void StartNewsActivity(int Item) {
		final Intent intent = new Intent(MyCommentActivity.this,
				NewsDetailActivity.class);
		Bundle mBundle = new Bundle();
		try {
			// If reading the comment or its news throws, the trace is printed and the activity
			// still starts, without this extra.
			mBundle.putParcelable("com.caldenex.newslib.model.news", mDatasource.getComment(Item).getNews());
			intent.putExtras(mBundle);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		startActivity(intent);
	}
	

	@Override
	public void onBackPressed() {
		// Back first closes the reply bar and keyboard when the bar is visible or softInputMode is
		// 0; otherwise it finishes the activity.
		if (feedLayout.getVisibility() == View.VISIBLE
				|| getWindow().getAttributes().softInputMode == 0) {
			commentEdt.clearFocus();
			closeInputMethod();
			feedLayout.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	private void opencloseInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentEdt.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private class GetCommentListTask extends
			AsyncTask<String, Object, String> {
		JSONObject content = null;

		protected void onPreExecute() {
			nodataLayout.setVisibility(View.GONE);
			faildLayout.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// "more" is passed only after a non-null first response; any other value means the
			// first load.
			if (params[0].equals("more")) {
				content = mDatasource.loadMore();
			} else {
				Log.d("needUpdata", needUpdata + "");
				if (needUpdata > 0) {
					content = mDatasource
							.getCommentFromServer();
				} else {

					content = mDatasource
							.getCommentFromCache();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loadingLayout.setVisibility(View.GONE);
			if (content != null) {
				// Any non-null response resets the comment badge count stored in the homeBadgeinfo
				// preferences.
				SetReadMessage();
				// From here on, StartCommentListTask passes "more", so later loads go through
				// loadMore.
				isFirst = false;
				mDatasource.parseCommentList(content, isFirst);
				// An empty JSON object or zero parsed comments shows the no-data layout instead of
				// the list.
				if (content.toString().equals("{}")
						|| mDatasource.getCount() == 0) {
					nodataLayout.setVisibility(View.VISIBLE);
				} else {
					mAdapter.setDatasource(mDatasource);
					// The adapter is attached the first time data arrives and only refreshed after
					// that.
					if (myListView.getAdapter() == null) {
						myListView.setAdapter(mAdapter);
					}
					mAdapter.notifyDataSetChanged();
					// At the end of the data, all footer controls are hidden; otherwise the load
					// button is shown for the next page.
					if (mDatasource.isEof()) {
						pg.setVisibility(View.GONE);
						bt_load.setVisibility(View.GONE);
						bt_text.setVisibility(View.GONE);
					} else {
						pg.setVisibility(View.GONE);
						bt_load.setVisibility(View.VISIBLE);
						bt_text.setVisibility(View.GONE);
					}
				}
			} else {
				// A failure before any success shows the full-page failure layout. Later failures
				// show a toast, using the datasource's own message for OPERATION_FAILURE, and
				// restore the load button.
				if (isFirst) {
					faildLayout.setVisibility(View.VISIBLE);
				} else {
					if (mDatasource.getError() == Errors.OPERATION_FAILURE) {
						Toast.makeText(MyCommentActivity.this,
								mDatasource.getError().getMessage(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyCommentActivity.this,
								getString(R.string.Dialog_net),
								Toast.LENGTH_SHORT).show();
					}
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.VISIBLE);
					bt_text.setVisibility(View.GONE);
				}
			}
			// Cleared last, which lets StartCommentListTask start the next load.
			mlistTask = null;
		}
	}

	private class SubTask extends AsyncTask<String, Integer, String> {
		boolean isSucced;
		/**
		 * Created with each task, so every submit gets a fresh SubComment and its own error state.
		 */
		SubComment sub = new SubComment(MyCommentActivity.this);

		@Override
		protected void onPostExecute(String result) {
			loadingLayout.setVisibility(View.GONE);
			if (isSucced) {
				// The status is appended to the analytics parameters sent in onPause.
				xywyParams = xywyParams + "&status=1";
				closeInputMethod();
				commentEdt.setText("");
				commentEdt.setHint("");
				Toast.makeText(MyCommentActivity.this,R.string.comment_succed, Toast.LENGTH_SHORT).show();
				// Opens the news item for the comment whose reply button was tapped last.
				StartNewsActivity(Pos);
			} else {
				xywyParams = xywyParams + "&status=0";
				if (sub.getError() == Errors.OPERATION_FAILURE) {
					Toast.makeText(MyCommentActivity.this,
							sub.getError().getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyCommentActivity.this,R.string.Dialog_net, Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Re-enabled whatever the outcome; onPreExecute disabled it to block double submits.
			subBtn.setEnabled(true);
			mSubTask = null;
		}

		@Override
		protected void onPreExecute() {
			closeInputMethod();
			subBtn.setEnabled(false);
			loadingLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// healthid and commentid come from the last reply tap and are empty strings before any
			// tap.
			isSucced = sub.doSub(healthid, params[0],
					commentid);
			return null;
		}
	}

	private void SetReadMessage() {
		android.content.SharedPreferences mPreferences = MyCommentActivity.this
				.getSharedPreferences("homeBadgeinfo",
						Context.MODE_PRIVATE);
		mPreferences.edit().putInt("comment_num", 0).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		XywyAgent.onResume(this);
		// Reset on each resume, so the parameters sent on pause cover only this visit.
		xywyParams = "";
	}
}
