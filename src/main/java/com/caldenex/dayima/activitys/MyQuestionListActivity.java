/*
 * Shows the user's questions and consultations in one pull-to-refresh list backed by a single
 * datasource. It reads the local table first, then refreshes both kinds from the server in two
 * background tasks that run at the same time. Each task reports through dealAccessNet, which waits
 * for both to finish. It then syncs whichever refresh succeeded into the local table and reloads,
 * or shows a failure state when the list is empty. Taps open the matching detail or edit screen, a
 * long press deletes one row after confirmation, and page statistics are sent on pause with a
 * status suffix.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.MyQuestionAdapter;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.datasource.MyQuestionListDatasource;
import com.caldenex.dayima.model.QuestionInfo;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.view.MyListView;
import com.caldenex.statistics.XywyAgent;

import java.util.HashSet;
import java.util.Set;

public class MyQuestionListActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Holds both question and consult rows; the adapter, the click handlers and the refresh tasks
	 * all read it by the same index.
	 */
	MyQuestionListDatasource mDataSource = null;
	private MyQuestionAdapter madapter;
	private MyListView mlistview;
	private Vibrator vibrator; //长按的时候震动
	
	private View backBtn;
	/**
	 * Selection used by the delete paths; a long press refills it with exactly one item, and
	 * onClick treats a non-empty set as a pending batch delete.
	 */
	private Set<QuestionInfo> qidArray = new HashSet<QuestionInfo>();
	/**
	 * True when the last local load found no rows; only then do offline or failed refreshes swap
	 * in the failure view.
	 */
	private boolean noData =false;
	LinearLayout searchSuccess;
	LinearLayout searchFailure;
	LinearLayout noquestion;
	private long userId = 0;
	/**
	 * Counts refresh tasks still running: refresh() sets it to 2 and each task's onPostExecute
	 * lowers it, so dealAccessNet acts only when both have returned.
	 */
	private int taskNum = 2;
	/**
	 * Per-task success flags, read together once both tasks end and then reset to false.
	 */
	private boolean quesRefreshComplete = true;
	private boolean consRefreshComplete = true;
	private boolean progressbarInitTag =true;
	
	/**
	 * Statistics suffix for this visit: cleared in onResume, extended by the question task's
	 * result and sent with the pause event.
	 */
	private String xywyParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquestionlist);
		MyApplication.getInstance().addActivity(this);
		initTitle();

		// 初始化ScollView中的控件
		searchSuccess = (LinearLayout) findViewById(R.id.searchSuccess);
		searchFailure = (LinearLayout) findViewById(R.id.searchFailure);
		noquestion = (LinearLayout) findViewById(R.id.noquestion);
		// The empty-state view closes this list and opens the ask-question screen, logging the
		// jump.
		noquestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyQuestionListActivity.this.finish();
				Intent intent = new Intent();
				intent.setClass(MyQuestionListActivity.this, AskQuestionActivity.class);
				StatService.onEvent(MyQuestionListActivity.this, "AskquestionClick", "我的咨询页面无咨询时跳转快速提问次数");
				MyQuestionListActivity.this.startActivity(intent);
				
			}
		});
		
		
		// Tapping the failure view retries the same network refresh.
		searchFailure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		// 初始化列表
		madapter = new MyQuestionAdapter(this);
		mDataSource = new MyQuestionListDatasource(this,
				UserToken.getUserID());
		madapter.setDatasource(mDataSource);

		mlistview = (MyListView) findViewById(R.id.myquestionlist);
		mlistview.setAdapter(madapter);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); 

		// 添加事件
		addItemClickListener(); // item的点击事件
		addItemOnLongClickListener();

		mlistview.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();

			}

		});

		// The first network load starts here while noData is still false, so an offline start only
		// shows the toast and does not switch to the failure view.
		refresh();
	}


	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		xywyParams="";
		
		XywyAgent.onResume(this);
		
		// Reloads rows from the local table on each resume, so cached rows show before any server
		// result arrives.
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		StatService.onPause(this);
		XywyAgent.onPause(MyQuestionListActivity.this, MyApplication.getInstance().getAgentHeader()+xywyParams);
	}


	private void init() {
		mDataSource.getQuestionsFromLocalTable();
		if (mDataSource.getCount() == 0){
			noData =  true;

		}
		else{
			if(progressbarInitTag){
				
				progressbarInitTag = false;
			}
		}
		madapter.notifyDataSetChanged();
	}

	private void addItemClickListener() {
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of datasource indexes, so position 1 becomes index
				// 0.
				position--;
				MyQuestionAdapter.MyQuestionCell cell = (MyQuestionAdapter.MyQuestionCell) view;
				Intent intent = new Intent();
				// Type 1 rows are questions; every other type is a consult, split further by
				// status.
				if (mDataSource.getType(position) == 1) {
					// 问答
					intent.setClass(MyQuestionListActivity.this,
							MyQuestionDetailActivity.class);
					intent.putExtra("questionId", mDataSource.getID(position));
					intent.putExtra("questionTitle", mDataSource.getTitle(position));
					intent.putExtra("haveNew", mDataSource.isNew(position));
				} else {
					

					// Status 5 consults reopen the ask form in alter mode; the doctor id must be
					// numeric text, or Long.parseLong throws.
					if (mDataSource.getStatus(position) == 5) {
						
						intent.setClass(MyQuestionListActivity.this,
								ConsultAskActivity.class);
						intent.putExtra("docID", Long.parseLong(mDataSource.getDoc_id(position)));
						intent.putExtra("questionID", mDataSource.getID(position));
						intent.putExtra("illDetail", mDataSource.getTitle(position));
						intent.putExtra("isAlter", true);
					}else {
						// 咨询
						intent.setClass(MyQuestionListActivity.this,
								MyConsultDetailActivity.class);
						intent.putExtra("consultID",
								mDataSource.getID(position));
					}

				}
				startActivity(intent);
			}
		});

	}

	private void addItemOnLongClickListener() {
		mlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// A repeat index of -1 plays the pattern once without looping.
				vibrator.vibrate(new long[]{15,},-1);
				// Applies the same one-position shift as the click handler and is kept final for
				// the dialog callback.
				final int pos = position - 1;
				new AlertDialog.Builder(MyQuestionListActivity.this)
						.setTitle(R.string.Dialog_prompt)
						.setMessage(R.string.Dialog_delete)
						.setNeutralButton(R.string.Dialog_yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// Clearing first makes the delete act on this row only,
										// not on any earlier selection.
										qidArray.clear();
										qidArray.add(mDataSource.getQuestionInfo(pos));
										mDataSource.deletData(qidArray);
										madapter.notifyDataSetChanged();
									}

								})
						.setNegativeButton(R.string.Dialog_no,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										qidArray.clear();
									}

								}).show();
				return true;
			}
		});
	}

	private void refresh() {

		if(!new ConnectivityUtil(this).hasConnectNetwork()){
			
			mlistview.onRefreshComplete();
			Toast toast = Toast.makeText(getApplicationContext(), R.string.Dialog_net,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// With cached rows the list stays visible; only an empty list is replaced by the
			// failure view.
			if(noData){
				searchSuccess.setVisibility(View.GONE);
				searchFailure.setVisibility(View.VISIBLE);
				return;
			}
			return;
		}
		searchSuccess.setVisibility(View.VISIBLE);
		searchFailure.setVisibility(View.GONE);
		// Reset before both tasks start, so the countdown in dealAccessNet reaches zero after
		// these two report.
		taskNum = 2;
		mlistview.showRrfreshState();
		new QuesRefreshTask().execute("");
		new ConRefreshTask().execute("");
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.myConsult);
		backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.homeBtn).setVisibility(View.INVISIBLE);
	}

	

	@Override
	public void onClick(View v) {
		
		// A non-empty selection asks for confirmation and passes the selection size; otherwise
		// deletFavor switches edit state off and the next line turns it back on, leaving edit mode
		// on with an empty selection.
		if (qidArray.size() > 0) {
			showDeletDialog(String.valueOf(qidArray.size()));
		} else {
			deletFavor();
			qidArray.clear();
			madapter.setEditState(true);
			madapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/***************************** 删除请求 ***********************************************************************/

	/**
	 * 弹出删除确认框
	 */
	private void showDeletDialog(String delet_id) {
		// On confirm every selected item is deleted and edit mode ends; the selection set is not
		// cleared here.
		new AlertDialog.Builder(this)
				.setMessage(R.string.myquestion_delete)
				.setPositiveButton(R.string.Dialog_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mDataSource.deletData(qidArray);
								deletFavor();

							}
						})
				.setNegativeButton(R.string.Dialog_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						}).show();
	}

	/**
	 * 退出编辑状态
	 */
	private void deletFavor() {
		madapter.setEditState(false);
		madapter.notifyDataSetChanged();
	}



	/** 添加任务类 ,刷新问答列表* */
	private class QuesRefreshTask extends AsyncTask<String, Integer, String> {
		boolean bUpdateOK = false;

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so the two tasks never update the shared
			// counter and flags at the same time.
			taskNum--;
			quesRefreshComplete = bUpdateOK;
			dealAccessNet("question");
			
			// Only the question task adds its result to the statistics suffix.
			if (bUpdateOK) {
				xywyParams += "&status=1";
				
			} else {
				xywyParams += "&status=0";
			}
			
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; only the boolean result is kept for onPostExecute.
			bUpdateOK = mDataSource.getQuestionsFromServer();
			return null;
		}
	}
	

	/** 添加任务类 ,刷新咨询列表* */
	private class ConRefreshTask extends AsyncTask<String, Integer, String> {
		boolean bUpdateOK = false;

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			taskNum--;
			consRefreshComplete = bUpdateOK;
			dealAccessNet("consult");
				
		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String doInBackground(String... params) {
			
			bUpdateOK = mDataSource.getConsultFromServer();
			return null;
		}
	}

	private void dealAccessNet(String type) {
		// Does nothing until both tasks finish, and one success is enough for the success path: if
		// the question refresh succeeds and the consult refresh fails, the question data is still
		// synced. The flags are reset only after the handlers have read them.
		if (taskNum == 0) {
			if (quesRefreshComplete || consRefreshComplete) {
				accessNetSuccess();
			} 
			else {
				accessNetFailed(type);
			}

			quesRefreshComplete = false;
			consRefreshComplete = false;
		}
	}

	private void accessNetSuccess() {
		mlistview.onRefreshComplete();

		// Each table is synced only when its own task succeeded, and the list is then reloaded
		// from the local table.
		if(quesRefreshComplete){
			mDataSource.syncQuesDatabase();
		}
		if(consRefreshComplete){
			mDataSource.syncConDatabase();
		}
		mDataSource.getQuestionsFromLocalTable();
		madapter.notifyDataSetChanged();
		// 如果当前的集合个数为0，那么显示搜索成功的fooview上的noquestion视图
		if (mDataSource.getCount() == 0) {
			
			noquestion.setVisibility(View.VISIBLE);
			
			searchSuccess.setVisibility(View.GONE);
		}
		
	
		// Cleared after any success, so a later failed refresh leaves the list in place until
		// init() finds the table empty again.
		noData = false;

	}

	/**
	 * Receives the type of the task that finished last, so the error checked comes from that task.
	 * When rows are still shown, only the refresh indicator stops.
	 */
	private void accessNetFailed(String type) {
		mlistview.onRefreshComplete();
		if(noData){
			searchSuccess.setVisibility(View.GONE);
			searchFailure.setVisibility(View.VISIBLE);
			
			// An authorization error gets its own prompt and skips the network toast.
			if(mDataSource.getError(type) == Errors.USER_AUTHOR_ERROR){
				Toast toast = Toast.makeText(getApplicationContext(), R.string.facorites_prompt,Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
				Toast toast = Toast.makeText(getApplicationContext(), R.string.Dialog_net,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
		}
	}
}
