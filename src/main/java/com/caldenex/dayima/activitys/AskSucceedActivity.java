/*
 * Shows the questions related to a question that was just asked, and pages through them. onCreate
 * reads the title extra, binds a RecommendQuesitonAdapter to a SearchQuestionDatasource, and
 * starts a SearchTask that searches by that title. The footer's load button starts another
 * SearchTask that fetches the next page. Each task parses its JSON into the shared datasource,
 * then switches between the list, the no-data view and the failure view. Tapping a row opens
 * QuestionDetailActivity with that row's fields.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.RecommendQuesitonAdapter;
import com.caldenex.dayima.datasource.SearchQuestionDatasource;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.view.MyListViewForScroll;

import org.json.JSONObject;

/* 
 * 提问成功页面,显示相关问题
 * 
 */
public class AskSucceedActivity extends Activity implements View.OnClickListener {

	private TextView bt_text;
	MyListViewForScroll mList;
	private View noDataLayout;
	private View loading;
	String title;
	SearchQuestionDatasource sqd;
	RecommendQuesitonAdapter myAdapter;
	private View faildLayout;
	private String questionId;
	ImageView loading_progressbar;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asksucceed);
		// init must run first: it finds mList, which the adapter is attached to below, and it
		// builds the footer.
		init();
		sqd = new SearchQuestionDatasource(this);
		myAdapter = new RecommendQuesitonAdapter(this, sqd);
		mList.setAdapter(myAdapter);
		Bundle bundle = getIntent().getExtras();
		// Without extras, title stays null and the first search runs with it unchanged.
		if (bundle != null) {
			title = bundle.getString("title");
		}

		// The empty-string argument makes SearchTask run a fresh search, and the loading view and
		// its animation stay visible until onPostExecute.
		new SearchTask().execute("");
		loading.setVisibility(View.VISIBLE);
		// 实例化动画
		loading_progressbar
				.setImageResource(R.drawable.common_progressbar_drawable);
		animationDrawable = (AnimationDrawable) loading_progressbar
				.getDrawable();
		// 开始执行动画
		animationDrawable.start();
		setQuestionListListener();
	}

	private void init() {
		new TitleUtil(this, R.id.titleText,
				R.string.askSucceed_title);
		View backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AskSucceedActivity.this,HomeTabActivity.class);
				startActivity(intent);
				finish();
			}
		});
		noDataLayout = findViewById(R.id.asksucceed_nodataLayout);
		TextView noDataText = (TextView) findViewById(R.id.noDateText);
		noDataText.setText(R.string.search_noContent_text);
		faildLayout = findViewById(R.id.asksucceed_faildLayout);
		faildLayout.setOnClickListener(this);
		// mList has to be found before loadmoreButton runs, because that method adds the footer to
		// it.
		mList = (MyListViewForScroll) findViewById(R.id.mList);
		loading = findViewById(R.id.loading);
		loadmoreButton();
		loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);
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

	/*
	 * 问题列表试图底部添加加载更多按钮
	 */
	private Button bt_load = null;
	protected View moreView = null;
	private ProgressBar pg = null;
	private String comFlag = "";
	private int yizhenState=0;

	public void loadmoreButton() {
		// getLayoutInflater和getSystemService都可以
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		bt_load = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		bt_text = (TextView) moreView.findViewById(R.id.bt_text);
		/*设置按钮初始状态*/
		pg.setVisibility(View.GONE);
		bt_load.setVisibility(View.GONE);
		bt_text.setVisibility(View.GONE);
		/****加载更多监听****/
		bt_load.setOnClickListener(this);
		/***添加尾部***/
		if(mList.getFooterViewsCount()==0){
			mList.addFooterView(moreView,null,false);}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_load) {
			// The list stays disabled until onPostExecute enables it again, unless there is no network.
			mList.setEnabled(false);
			ConnectivityUtil util = new ConnectivityUtil(this);
			if (!util.hasConnectNetwork()) {
				// 没有网络
				Toast toast = Toast
						.makeText(getApplicationContext(),
								getString(R.string.Dialog_net),
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mList.setEnabled(true);
			} else {
				loadQueMore();
			}
		}else if(v.getId()==R.id.asksucceed_faildLayout){
			new SearchTask().execute("");
			loading.setVisibility(View.VISIBLE);
			// 实例化动画
			loading_progressbar
					.setImageResource(R.drawable.common_progressbar_drawable);
			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();
			animationDrawable.start();
		}
	}

	/*
	 * 加载更多
	 */
	private void loadQueMore() {
		// While the page loads, the button is hidden and the progress bar and text are shown;
		// onPostExecute later sets the footer again from sqd.isEof().
		bt_load.setVisibility(View.GONE);
		pg.setVisibility(View.VISIBLE);
		bt_text.setVisibility(View.VISIBLE);
		new SearchTask().execute("more");

	}

	/*
	 * 异步任务
	 */
	class SearchTask extends AsyncTask<String, Integer, String> {
		boolean bFirstSearch = false;
		JSONObject data = null;

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected String doInBackground(String... params) {
			// The literal "more" from loadQueMore selects paging, while the "" passed from
			// onCreate and from the retry runs a new search on title.
			if (params[0] == "more") {
				bFirstSearch = false;
				data = sqd.loadMore();
			} else {
				bFirstSearch = true;
				data = sqd.searchQuestion(title);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			mList.setEnabled(true);
			if (data != null) {
				// bFirstSearch is passed along so the parser knows whether the result came from
				// searchQuestion or from loadMore.
				sqd.parseQuestionList(data, bFirstSearch);
				// An empty parsed list shows the no-data view in place of the list.
				if (sqd.getCount() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					mList.setVisibility(View.GONE);
				} else {
					myAdapter.notifyDataSetChanged();
					mList.setVisibility(View.VISIBLE);
					pg.setVisibility(View.GONE);
					// At end of data the load button stays hidden; otherwise it is offered for the
					// next page.
					if (sqd.isEof()) {
						bt_load.setVisibility(View.GONE);
						bt_text.setVisibility(View.GONE);
					} else {
						bt_load.setVisibility(View.VISIBLE);
						bt_text.setVisibility(View.GONE);
					}
					bt_load.setClickable(true);
				}
			} else {
				// A null response, from either a first search or a page, hides the list behind the
				// failure view, and tapping that view retries.
				faildLayout.setVisibility(View.VISIBLE);
				mList.setVisibility(View.GONE);
			}
			// The animation is stopped in every outcome.
			animationDrawable = (AnimationDrawable) loading_progressbar.getDrawable();
			animationDrawable.stop();
		}

		@Override
		protected void onPreExecute() {
			// Both message views are cleared before each run, so a retry or a page load starts
			// from a blank screen.
			noDataLayout.setVisibility(View.GONE);
			faildLayout.setVisibility(View.GONE);
			super.onPreExecute();
		}

	}

	private void setQuestionListListener() {

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				StatService.onEvent(AskSucceedActivity.this,
						"AskquestionClick", "在成功页点击相关问题的次数");
				Intent intent = new Intent();
				intent.setClass(AskSucceedActivity.this,
						QuestionDetailActivity.class);
				intent.putExtra("fromActivity", "AskSucceedActivity");
				// position indexes straight into sqd, which holds the same rows the adapter shows.
				intent.putExtra("questionId", sqd.getID(position));
				intent.putExtra("questionTitle", sqd.getTitle(position));
				intent.putExtra("imagepath", sqd.getImagePath(position));
				intent.putExtra("status", sqd.getStatus(position));
				startActivity(intent);
			}
		});
	}
}
