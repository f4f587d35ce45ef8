/*
 * Lists the user's add-on appointments in a pull-to-refresh MyListView, loaded from the server by
 * UpDataList through MyPlusListDatasource into MyPlusListAdapter. One task reference, upData, is
 * shared by the first load, pull refresh, retry tap, onStop cancellation and onResume reload. A
 * fresh UpDataList is made each time because an AsyncTask can execute only once. onResume reloads
 * when the last task was cancelled or when the "plusDataSetChanged" flag is 1;
 * MyPlusDetailActivity sets that flag when an order is cancelled. Tapping a row opens
 * MyPlusDetailActivity with the order id and comeflag "myplus".
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.doc.adapter.MyPlusListAdapter;
import com.caldenex.dayima.doc.datasource.MyPlusListDatasource;
import com.caldenex.dayima.view.MyListView;

/**
 * 待就诊专家加号列表
 */
public class MyPlusListActivity extends Activity implements View.OnClickListener{

	private MyListView listview;
	private MyPlusListAdapter mAdapter;
	private MyPlusListDatasource mDatasource;
	
	private View loadingBar;
	private View faildLayout;
	private View noDataLayout;
	/**
	 * Most recent load task. It is checked for RUNNING before a new one is started, so only one
	 * load runs at a time.
	 */
	private UpDataList upData;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypluslist);
		initTitle();
		initView();
	}

	private void initView() {
		loadingBar = findViewById(R.id.mypluslist_loadingBar);
		loadingBar.setVisibility(View.VISIBLE);
		faildLayout = findViewById(R.id.mypluslist_faildLayout);
		noDataLayout = findViewById(R.id.mypluslist_nodataLayout);
		TextView noDateText = (TextView) findViewById(R.id.noDateText);
		noDateText.setText("您还没有预约记录");
		faildLayout.setOnClickListener(this);
		listview = (MyListView) findViewById(R.id.mypluslist_pluslist);
		listview.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 任务未在运行时才新建任务执行，防止重复请求
				if (upData.getStatus() != AsyncTask.Status.RUNNING) {
					upData = new UpDataList();
					upData.execute("");
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2-1 对应数据源中的位置
				StatService.onEvent(MyPlusListActivity.this, "MyPlusList", "");
				Intent intent = new Intent(MyPlusListActivity.this
						,MyPlusDetailActivity.class);
				intent.putExtra("plusId", mDatasource.getID(arg2-1));
				intent.putExtra("comeflag", "myplus");
				MyPlusListActivity.this.startActivity(intent);
			}
		});
		mAdapter = new MyPlusListAdapter(this);
		mDatasource = new MyPlusListDatasource(this);
		// upData is always null on the first pass, so the first load always gets a new task.
		if (upData == null) {
			upData = new UpDataList();
		}
		upData.execute("");
		
	}

	private void initTitle() {
		View back = findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView title = (TextView) findViewById(R.id.titleText);
		title.setText("我的预约");
		findViewById(R.id.homeBtn).setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onStop() {
		// Cancelling a running load lets onResume see isCancelled and start a full reload when the
		// screen returns.
		if (upData != null && upData.getStatus() == AsyncTask.Status.RUNNING) {
			upData.cancel(true);
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		listview.onRefreshComplete();
		if (upData != null && (upData.isCancelled() || upData.getStatus() != AsyncTask.Status.RUNNING)) {
			SharedPreferences pref = getSharedPreferences("ExpertPlusDataAbout", Context.MODE_PRIVATE);
			// A missing flag reads as 1, so a reload happens when the flag was never written. It
			// is reset to 0 before reloading, so later resumes skip the reload until the detail
			// screen sets it to 1 again.
			if (upData.isCancelled() || pref.getInt("plusDataSetChanged", 1) == 1) {
				pref.edit().putInt("plusDataSetChanged", 0).commit();
				upData = new UpDataList();
				upData.execute("");
			}
		}
		super.onResume();
		StatService.onResume(this);
	}

	private void setNetworkError() {
		faildLayout.setVisibility(View.VISIBLE);
	}
	private void setNoData() {
		noDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mypluslist_faildLayout:
			// 任务未在运行时才新建任务执行，防止重复请求
			if (upData.getStatus() != AsyncTask.Status.RUNNING) {
				upData = new UpDataList();
				upData.execute("");
				loadingBar.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Loads the list. Any exception in the fetch is caught and leaves isOk false, which shows the
	 * network error view.
	 */
	private class UpDataList extends AsyncTask<String, Integer, Void> {
		private boolean isOk = false;

		@Override
		protected Void doInBackground(String... params) {
			try {
				isOk = mDatasource.getPlusFromServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// 无数据时隐藏列表
			if (mDatasource == null || mDatasource.getCount()==0) {
				listview.setVisibility(View.GONE);
			}
			faildLayout.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			loadingBar.setVisibility(View.GONE);
			// On success the adapter is cleared and refilled, and a count of 0 shows the no-data
			// view. In both branches the adapter is reattached, the refresh indicator is completed
			// and the list is made visible again.
			if (isOk) {
				mAdapter.ClearList();
				mAdapter.setMyPlusDataSource(mDatasource);
                if(mAdapter.getCount() == 0){
                    // 数据为0
                    setNoData();
				}else{
                    faildLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                }
			} else {
				setNetworkError();
			}
			listview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			listview.onRefreshComplete();
			listview.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			
			super.onPostExecute(result);
		}
	}
}
