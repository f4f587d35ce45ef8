/*
 * Shows the signed-in user's own questions and consultations in a pull-to-refresh list, first from
 * the local table and then from the server. onCreate wires the views and starts refresh(), which
 * launches two background tasks: one for questions and one for consultations. Each task reports
 * back through dealAccessNet, which waits until the shared taskNum counter reaches zero. It then
 * either syncs and reloads the local data or shows the failure view. Taps open a detail or edit
 * screen. Long presses and the edit-mode click delete entries through the data source, using
 * qidArray as the set of items to remove.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.MyQuestionAdapter;
import com.caldenex.dayima.adapter.MyQuestionAdapter.MyQuestionCell;
import com.caldenex.dayima.datasource.MyQuestionListDatasource;
import com.caldenex.dayima.model.QuestionInfo;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.view.MyListView;
import com.caldenex.dayima.view.MyListView.OnRefreshListener;

import java.util.HashSet;
import java.util.Set;

/**
 * 我的咨询
 */

public class MyConsultListActivity extends Activity implements
		OnClickListener {
	MyQuestionListDatasource mDataSource = null;
	private MyQuestionAdapter madapter;
	private MyListView mlistview;
	private Vibrator vibrator; // 长按震动处理
	/**
	 * Items queued for deletion and passed to deletData; the long-press path clears it before use
	 * so it holds exactly one item.
	 */
	private Set<QuestionInfo> qidArray = new HashSet<QuestionInfo>();
	private boolean noData = false; // 第一次加载失败,开始显示,其他刷新操作,加载失败均不显示
	LinearLayout searchSuccess;
	LinearLayout searchFailure;
	LinearLayout noquestion;
	private long userId = 0;
	private View backBtn; // 标题栏的后退
	/******** --刷新 ******/
	private int taskNum = 2; // 异步任务总数
	/**
	 * Start as true and are reset to false after every finished pair of tasks, so each refresh
	 * depends only on its own task results.
	 */
	private boolean quesRefreshComplete = true; // 我问刷新完成
	private boolean consRefreshComplete = true; // 咨询刷新完成
	private boolean progressbarInitTag = true; // 进度条初始化标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myconsultlist);
		initTitle();
		searchSuccess = (LinearLayout) findViewById(R.id.searchSuccess);
		searchFailure = (LinearLayout) findViewById(R.id.searchFailure);
		noquestion = (LinearLayout) findViewById(R.id.noquestion);
		noquestion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent();
				intent.setClass(MyConsultListActivity.this,
						AskQuestionActivity.class);
				StatService.onEvent(MyConsultListActivity.this,
						"AskquestionClick", "我的咨询页面无咨询时跳转快速提问次数");
				startActivity(intent);
			}
		});

		searchFailure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新加载数据
				refresh();
			}
		});

		madapter = new MyQuestionAdapter(this);
		// The data source is bound to the current user ID at creation and serves both the adapter
		// and every server or local-table call in this class.
		mDataSource = new MyQuestionListDatasource(this,
				UserToken.getUserID());
		madapter.setDatasource(mDataSource);

		mlistview = (MyListView) findViewById(R.id.myquestionlist);
		mlistview.setAdapter(madapter);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		addItemClickListener();
		addItemOnLongClickListener();

		mlistview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		// The first refresh starts here, before onResume has run init(), so noData still has its
		// initial false value during this call's no-network check.
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Reloads the list from the local table each time the screen resumes. An empty table sets
	 * noData, which lets a later failed or offline refresh replace the list with the failure view.
	 */
	private void init() {
		mDataSource.getQuestionsFromLocalTable();
		if (mDataSource.getCount() == 0) {
			noData = true;
		} else if (progressbarInitTag) {
			progressbarInitTag = false;
		}
		madapter.notifyDataSetChanged();
	}

	private void addItemClickListener() {
		mlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The list's row positions are one ahead of data indices because its first row is
				// not a data item; tapping row 3 reads item 2.
				final int position = arg2 - 1;
				MyQuestionCell cell = (MyQuestionCell) arg1;
				Intent intent = new Intent();
				// 问答详情页
				if (mDataSource.getType(position) == 1) {
					intent.setClass(MyConsultListActivity.this,
							MyQuestionDetailActivity.class);
					intent.putExtra("questionId", mDataSource.getID(position));
					intent.putExtra("questionTitle",
							mDataSource.getTitle(position));

				} else if (mDataSource.getStatus(position) == 5) {
					// 修改咨询详情
					intent.setClass(MyConsultListActivity.this,
							ConsultAskActivity.class);
					intent.putExtra("docID", mDataSource.getDoc_id(position));
					intent.putExtra("questionID", mDataSource.getID(position));
					intent.putExtra("illDetail", mDataSource.getTitle(position));
					intent.putExtra("isAlter", true);
				} else {
					intent.setClass(MyConsultListActivity.this,
							MyConsultDetailActivity.class);
					intent.putExtra("consultID", mDataSource.getID(position));
				}
				startActivity(intent);
			}
		});
	}

	private void addItemOnLongClickListener() {
		mlistview
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// 振动
						vibrator.vibrate(new long[] { 15 }, -1);

						final int pos = position - 1;

						new AlertDialog.Builder(MyConsultListActivity.this)
								.setTitle(R.string.Dialog_prompt)
								.setMessage(R.string.Dialog_delete)
								.setNeutralButton(R.string.Dialog_yes,
										new AlertDialog.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// Clearing first keeps any earlier selection from
												// being deleted along with this row.
												qidArray.clear();
												qidArray.add(mDataSource
														.getQuestionInfo(pos));
												mDataSource
														.deletData(qidArray);
												madapter.notifyDataSetChanged();
											}
										})
								.setNegativeButton(R.string.Dialog_no,
										new AlertDialog.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												qidArray.clear();
											}

										}).show();
						// Returning true consumes the long press so the item click listener does
						// not also fire.
						return true;
					}
				});
	}

	private void refresh() {
		ConnectivityUtil cu = new ConnectivityUtil(this);
		// When offline, the pull header must still be closed, and the screen switches to the
		// failure view only if nothing is cached.
		if (false == cu.hasConnectNetwork()) {
			// 关闭滑动头部点击刷新的动画,否则一个头部一直显示
			mlistview.onRefreshComplete();
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.Dialog_net, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// 若无数据,显示搜索失败界面
			if (noData) {
				// 界面显示搜索失败
				searchSuccess.setVisibility(View.GONE);
				searchFailure.setVisibility(View.VISIBLE);
			}
			return;
		}

		// 界面显示联网刷新
		searchSuccess.setVisibility(View.VISIBLE);
		searchFailure.setVisibility(View.GONE);

		// 两个异步任务分别从服务器获取问答和咨询数据
		taskNum = 2;
		mlistview.showRrfreshState();

		new QuesRefreshTask().execute("");
		new ConRefreshTask().execute("");

	}

	@Override
	public void onClick(View v) {
		// With items selected, this asks for confirmation before deleting them. With none
		// selected, deletFavor turns edit mode off and the next lines turn it back on, so the net
		// effect is entering edit mode with an empty selection.
		if (qidArray.size() > 0) {
			showDeletDialog(String.valueOf(qidArray.size()));
		} else {
			deletFavor();
			qidArray.clear();
			madapter.setEditState(true);
			madapter.notifyDataSetChanged();
		}
	}

	private void initTitle() {
		new TitleUtil(MyConsultListActivity.this, R.id.titleText,
				R.string.myConsult);
		backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyConsultListActivity.this.finish();
			}
		});

		View homeBtn = findViewById(R.id.homeBtn);
		homeBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void showDeletDialog(String message) {
		new AlertDialog.Builder(this)
				.setMessage(R.string.myquestion_delete)
				.setPositiveButton(R.string.Dialog_yes,
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Removes every queued item, then leaves edit mode. The No button
								// does nothing, so the selection and edit mode stay as they are.
								mDataSource.deletData(qidArray);
								deletFavor();
							}
						})
				.setNegativeButton(R.string.Dialog_no,
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	private void deletFavor() {
		madapter.setEditState(false);
		madapter.notifyDataSetChanged();
	}

	/*
	 * 处理刷新我问任务
	 */
	private class QuesRefreshTask extends AsyncTask<String, Integer, String> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask orders these so the
		 * result is visible on the UI thread.
		 */
		boolean bUpdateOK = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			bUpdateOK = mDataSource.getQuestionsFromServer();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Must run before dealAccessNet so the counter is already zero when the second task
			// finishes.
			taskNum--;
			quesRefreshComplete = bUpdateOK;
			dealAccessNet("question");
		}
	}

	/*
	 * 处理刷新咨询任务
	 */
	private class ConRefreshTask extends AsyncTask<String, Integer, String> {
		boolean bUpdateOK = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			bUpdateOK = mDataSource.getConsultFromServer();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			taskNum--;
			consRefreshComplete = bUpdateOK;
			dealAccessNet("consult");
		}
	}

	/*
	 * 处理访问网络结果
	 */
	private void dealAccessNet(String which) {
		if (taskNum == 0) {
			if (quesRefreshComplete || consRefreshComplete)
				accessNetSuccess();
			else
				accessNetFailed(which);
			quesRefreshComplete = false;
			consRefreshComplete = false;
		}
	}

	private void accessNetSuccess() {
		// 关闭滑动头部点击刷新的动画,否则一个头部一直显示
		mlistview.onRefreshComplete();
		// Only data sets whose download succeeded are written to the local database before the
		// list is reloaded from it.
		if (quesRefreshComplete)
			mDataSource.syncQuesDatabase();
		if (consRefreshComplete)
			mDataSource.syncConDatabase();

		mDataSource.getQuestionsFromLocalTable();
		madapter.notifyDataSetChanged();
		// 我的咨询无数据
		if (mDataSource.getCount() == 0) {
			noquestion.setVisibility(View.VISIBLE);
			searchSuccess.setVisibility(View.GONE);

		}
		// Data has now loaded once, so later failed refreshes keep the current list instead of
		// switching to the failure view.
		noData = false;

	}

	private void accessNetFailed(String which) {
		// 关闭滑动头部点击刷新的动画,否则一个头部一直显示
		mlistview.onRefreshComplete();
		// 若数据库中无数据,显示搜索失败界面
		if (noData) {
			// 界面显示搜索失败
			searchSuccess.setVisibility(View.GONE);
			searchFailure.setVisibility(View.VISIBLE);
			// 未登录
			if (mDataSource.getError(which) == Errors.USER_AUTHOR_ERROR) {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.facorites_prompt, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.Dialog_net, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
}
