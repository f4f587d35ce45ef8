/*
 * Shows the user's saved questions or saved news in one list, and two tab buttons switch between
 * them. Every load goes through a single AsyncTask held in mAsyncTask. runTask and onClick both
 * check that field, so a request made while a load is pending is dropped. The task reads from the
 * server when the user is authed and online, and from a local table otherwise, then caches the
 * datasource it built. onPostExecute then shows the list, the empty view or the retry view. onStop
 * sets isNeedUpdata, so the next onResume reloads the current tab with its cache dropped.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.MyFavoritesAdapter;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.datasource.GetMyCollectNewsDatasource;
import com.caldenex.dayima.datasource.MyFavoritesListDatasource;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.statistics.XywyAgent;

public class MyFavoritesActivity extends Activity implements
		View.OnClickListener {

	private View loadingLayout;
	private View noDataLayout;
	private View faildLayout;
	private TextView noDataText;
	private TextView questionBtn;
	private TextView newsBtn;
	private ListView infoList;

	/**
	 * Non-null only while a load is running and cleared at the end of onPostExecute; it is the
	 * lock that runTask and onClick check.
	 */
	private GetMyFavoritesDatasourceInfo mAsyncTask;

	/**
	 * Cached per tab, so switching back reuses it without a reload unless isNeedUpdata or a failed
	 * load has cleared it.
	 */
	private MyFavoritesListDatasource mQuestionDatasource;

	private GetMyCollectNewsDatasource mNewsDatasource;

	private MyFavoritesAdapter mAdapter;

	/**
	 * Row position of the last long press, read by onContextItemSelected; it stays -1 until a row
	 * is long-pressed.
	 */
	private int ItemDeleteId = -1;

	private LinearLayout myfavorites_myquestion_layout;
	private LinearLayout myfavorites_mynews_layout;

	/**
	 * Each finished load appends a status suffix, and onPause sends the result after the agent
	 * header; onResume resets it to empty.
	 */
	String xywyParams;

	/**
	 * Sampled on the UI thread in onPreExecute and read later by doInBackground.
	 */
	private boolean hasNetWork = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorites);
		mAdapter = new MyFavoritesAdapter(this);
		initTitle();
		initView();
		mAdapter.getClass();
		// The question tab loads first; questionBtn is disabled in initView to match.
		runTask(0);
	}

	private void initView() {
		loadingLayout = findViewById(R.id.myfavorites_loadingLayout);
		noDataLayout = findViewById(R.id.myfavorites_nodataLayout);
		faildLayout = findViewById(R.id.myfavorites_faildlayout);
		faildLayout.setOnClickListener(this);
		infoList = (ListView) findViewById(R.id.myfavorites_infolist);
		infoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent;
				Bundle mBundle;
				// The adapter type says which datasource backs the rows (0 for questions, anything
				// else for news), and arg2 is the row position used to index it.
				if (MyFavoritesActivity.this.mAdapter.getType() == 0) {
					intent = new Intent(MyFavoritesActivity.this,
							QuestionDetailActivity.class);
					intent.putExtra("questionId",
							mQuestionDatasource.getID(arg2));
					intent.putExtra("questionTitle",
							mQuestionDatasource.getTitle(arg2));
					intent.putExtra("status",
							mQuestionDatasource.getStatus(arg2));
					intent.putExtra("imagepath",
							mQuestionDatasource.getImagePath(arg2));
					intent.putExtra("fromActivity", "MyFavoritesActivity");
					StatService.onEvent(MyFavoritesActivity.this,
							"myCollectionClick", "点击了收藏的问题");
					startActivity(intent);
				} else {
					intent = new Intent(MyFavoritesActivity.this,
							NewsDetailActivity.class);
					mBundle = new Bundle();
					mBundle.putParcelable("com.caldenex.newslib.model.news",
							mNewsDatasource.getNews(arg2));
					intent.putExtras(mBundle);
					StatService.onEvent(MyFavoritesActivity.this,
							"myCollectionClick", "点击了收藏的资讯");
					startActivity(intent);
				}
			}
		});
		infoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				ItemDeleteId = arg2;
				// Returning false lets the long press go on to open the context menu registered
				// below.
				return false;
			}
		});
		infoList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu arg0, View arg1,
					ContextMenu.ContextMenuInfo arg2) {
				// Item id 0 is the one onContextItemSelected treats as delete; id 1 does nothing
				// but close the menu.
				arg0.add(0, 0, 0, "删除");
				arg0.add(0, 1, 1, "取消");
			}

		});
		noDataText = (TextView) findViewById(R.id.noDateText);
		noDataText.setText("您没有收藏记录");
		questionBtn = (TextView) findViewById(R.id.myfavorites_myquestionBtn);
		questionBtn.setOnClickListener(this);
		questionBtn.setEnabled(false);
		newsBtn = (TextView) findViewById(R.id.myfavorites_mynewsBtn);
		newsBtn.setOnClickListener(this);

		myfavorites_myquestion_layout = (LinearLayout) findViewById(R.id.myfavorites_myquestion_layout);
		myfavorites_mynews_layout = (LinearLayout) findViewById(R.id.myfavorites_mynews_layout);
	}

	private void initTitle() {
		new TitleUtil(this, R.id.titleText, "我的收藏");
		new BackButtonUtil(this, R.id.backBtn);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		if (itemid == 0) {
			// Removes the row at the position saved by the long-press listener.
			mAdapter.ItemDelete(ItemDeleteId);
			mAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Every branch requires no pending load, so taps during a load are ignored. The adapter
		// type is set before loading so that item clicks and the retry path read the right tab.
		if (v == questionBtn && mAsyncTask == null) {
			setButtonSelect(questionBtn, newsBtn);
			myfavorites_myquestion_layout
					.setBackgroundResource(R.drawable.myfavorites_left_bg);
			myfavorites_mynews_layout
					.setBackgroundResource(R.color.transparent);
			mAdapter.setType(0);
			mAdapter.getClass();
			runTask(0);
		} else if (v == newsBtn && mAsyncTask == null) {
			setButtonSelect(newsBtn, questionBtn);
			myfavorites_myquestion_layout
					.setBackgroundResource(R.color.transparent);
			myfavorites_mynews_layout
					.setBackgroundResource(R.drawable.myfavorites_right_bg);
			mAdapter.setType(1);
			mAdapter.getClass();
			runTask(1);
		} else if (v == faildLayout && mAsyncTask == null) {
			// Retry reloads whichever tab the adapter type currently names.
			runTask(mAdapter.getType());
		}
	}

	/**
	 * An index of 0 loads questions and 1 loads news; a call made while a task is pending does
	 * nothing.
	 */
	private void runTask(int index) {
		if (mAsyncTask == null) {
			mAsyncTask = new GetMyFavoritesDatasourceInfo();
			mAsyncTask.execute(index);
		}
	}

	private class GetMyFavoritesDatasourceInfo extends
			AsyncTask<Integer, Object, Integer> {
		/**
		 * Set in doInBackground and read in onPostExecute; an index other than 0 or 1 leaves it
		 * false, which shows the failure view.
		 */
		private boolean isOK = false;

		@Override
		protected void onPreExecute() {
			loadingLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			faildLayout.setVisibility(View.GONE);
			infoList.setVisibility(View.GONE);
			hasNetWork = new ConnectivityUtil(MyFavoritesActivity.this)
					.hasConnectNetwork();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (params[0].equals(0)) {
				// A pending refresh drops the cached datasource, forcing a fresh load below.
				if (isNeedUpdata) {
					mQuestionDatasource = null;
				}
				if (mQuestionDatasource == null) {

					mQuestionDatasource = new MyFavoritesListDatasource(
							MyFavoritesActivity.this);

					if (!UserToken.isUnAuthed() && hasNetWork) {
						// 如果是登陆用户就从网络读取
						isOK = mQuestionDatasource.getQuestionsFromServer();

					} else {
						// 如果是离线用户就从本地读取
						isOK = mQuestionDatasource
								.getQuestionsFromLocalTable();
					}
				} else {
					// An existing cached datasource counts as success without being reloaded.
					isOK = true;
				}
			} else if (params[0].equals(1)) {
				if (isNeedUpdata) {
					mNewsDatasource = null;
				}
				if (mNewsDatasource == null) {

					mNewsDatasource = new GetMyCollectNewsDatasource(
							MyFavoritesActivity.this);
					if (!UserToken.isUnAuthed() && hasNetWork) {
						isOK = mNewsDatasource.getNewsFromServer();
					} else {
						isOK = mNewsDatasource.getQuestionsFromLocalTable();
					}
				} else {
					isOK = true;
				}
			}
			// Returns the tab index so onPostExecute knows which datasource to show.
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			loadingLayout.setVisibility(View.GONE);
			if (isOK) {
				xywyParams += "&status=1";
				// The adapter's old rows are cleared before the new datasource is attached, or the
				// empty view is shown.
				mAdapter.ClearDataList();
				if (result.equals(0)) {
					if (mQuestionDatasource.getCount() > 0) {
						mAdapter.setDatasource(mQuestionDatasource);
						infoList.setAdapter(mAdapter);
						infoList.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} else if (result.equals(1)) {
					if (mNewsDatasource.getCount() > 0) {
						mAdapter.setDatasource(mNewsDatasource);
						infoList.setAdapter(mAdapter);
						infoList.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				xywyParams += "&status=0";
				// On failure, a datasource whose array is non-null is dropped, so the next attempt
				// builds a new one instead of reusing it.
				if (result.equals(1)
						&& mNewsDatasource.arrayNews != null) {
					mNewsDatasource = null;
				} else if (result.equals(0)
						&& mQuestionDatasource.arrayQuestions != null) {
					mQuestionDatasource = null;
				}
				faildLayout.setVisibility(View.VISIBLE);
			}
			// Releases the lock only after the views are updated, so new loads can start from here
			// on.
			mAsyncTask = null;
			if (isNeedUpdata) {
				isNeedUpdata = false;
			}
		}
	}

	/**
	 * Set in every onStop and cleared when a load finishes; while it is true, loads ignore the
	 * cached datasources.
	 */
	private boolean isNeedUpdata = false;

	@Override
	protected void onResume() {
		if (isNeedUpdata) {
			// The reload starts before xywyParams is reset, but its onPostExecute runs on the UI
			// thread after onResume returns, so its suffix lands on the fresh string.
			runTask(mAdapter.getType());
		}
		super.onResume();
		StatService.onResume(this);
		XywyAgent.onResume(this);
		xywyParams = "";
	}

	@Override
	protected void onStop() {
		isNeedUpdata = true;
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Reports the page together with the status suffixes gathered since onResume.
		XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader()
				+ xywyParams);
	}

	/**
	 * The selected button turns white and disabled so it can't be tapped again, and the other one
	 * is re-enabled.
	 */
	private void setButtonSelect(TextView textViewTrue, TextView textViewFalust) {
		textViewTrue.setTextColor(getResources().getColor(R.color.white));
		textViewTrue.setEnabled(false);
		textViewFalust.setTextColor(getResources().getColor(
				R.color.myfavorites_select_text_color));
		textViewFalust.setEnabled(true);
	}

}
