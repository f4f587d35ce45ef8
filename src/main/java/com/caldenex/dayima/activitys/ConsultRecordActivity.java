/*
 * Shows one expert's consult records as a paged list, using the docID and docName passed in the
 * launching intent's extras. onCreate builds the views and the load-more footer, then starts a
 * GetConsultListTask for the first page. A "more" task fetches later pages when the footer button
 * is tapped. Both task kinds work on the single GetConsultListDatasource that the adapter also
 * reads. onPostExecute then picks the list, the empty view, the network-failure view or the footer
 * state from the result.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.Errors;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.doc.adapter.ConsultRecordAdapter;
import com.caldenex.dayima.doc.datasource.GetConsultListDatasource;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import org.json.JSONObject;

public class ConsultRecordActivity extends Activity implements View.OnClickListener {
	/**
	 * The adapter holds the same datasource that the tasks fill, so notifyDataSetChanged is enough
	 * to show newly parsed records.
	 */
	private ConsultRecordAdapter consultRecordAdapter;
	private GetConsultListDatasource consultDatasource;

	private LinearLayout ConsultRecordlist_layout;
	private ListView consultRecordlist;

	private RelativeLayout failding;
	private FrameLayout common_progressBar_fl;

	private RelativeLayout expert_nodata;

	/**
	 * Footer views from R.layout.moredata; at most one of bt_load and the pg/bt_text pair is
	 * shown, depending on the paging state.
	 */
	View moreView;
	private Button bt_load;
	private ProgressBar pg = null;
	private TextView bt_text;

	private Bundle intentData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultrecord);
		MyApplication.getInstance().addActivity(this);
		
		// Extras must be present: initView reads docName from them and the first-page task reads
		// docID.
		intentData = getIntent().getExtras();
		// initView has to run before loadmoreButton, because loadmoreButton adds the footer to
		// consultRecordlist. Both run before setAdapter, since older Android versions reject
		// addFooterView after an adapter is set.
		initView();
		loadmoreButton();
		consultDatasource = new GetConsultListDatasource(this);
		consultRecordAdapter = new ConsultRecordAdapter(this);

		// 数据源给适配器
		consultRecordAdapter.setConsultDatasource(consultDatasource);

		consultRecordlist.setAdapter(consultRecordAdapter);
		// 网络状况检查
		boolean bNetwork = new ConnectivityUtil(this).hasConnectNetwork();
		// This is a warning only; the first-page request below is still started and reports its
		// own failure.
		if (!bNetwork) {
			Toast toast = Toast.makeText(getApplicationContext(),
					this.getString(R.string.Dialog_net), Toast.LENGTH_SHORT);
			// 可以控制toast显示的位置
			toast.setGravity(Gravity.CENTER, 0, 0);
			// 显示出该Toast
			toast.show();
		}
		common_progressBar_fl.setVisibility(View.VISIBLE);
		consultRecordlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						StatService.onEvent(ConsultRecordActivity.this,"ExpertDetailActivity", "咨询记录列表点击");
						// Reusing the launching intent forwards docID and docName to the detail
						// screen along with the new consultID.
						Intent intent = getIntent();
						intent.setClass(ConsultRecordActivity.this,ConsultdetailActivity.class);
						// The datasource keeps ids as strings; parseLong throws
						// NumberFormatException if one is not numeric.
						intent.putExtra("consultID", Long.parseLong(consultDatasource.getId(position)));
						startActivity(intent);
					}
				});
		GetConsultListTask softTask = new GetConsultListTask();
		// An empty string selects the first-page request in doInBackground.
		softTask.execute("");
	}

	private void initView() {
		ConsultRecordlist_layout = (LinearLayout) findViewById(R.id.ConsultRecordlist_layout);
		consultRecordlist = (ListView) findViewById(R.id.ConsultRecordlist);
		expert_nodata = (RelativeLayout) findViewById(R.id.expert_nodata);
		expert_nodata.setOnClickListener(this);
		common_progressBar_fl = (FrameLayout) findViewById(R.id.loading);
		common_progressBar_fl.setVisibility(View.GONE);
		new TitleUtil(this, R.id.titleText, intentData.getString("docName") + "咨询记录");
		new BackButtonUtil(this, R.id.backBtn);
		failding = (RelativeLayout) findViewById(R.id.failding);
		failding.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_load) {
			GetConsultListTask softTask = new GetConsultListTask();
			softTask.execute("more");

			// The button stays disabled until onPostExecute re-enables it, so repeated taps do not
			// start overlapping "more" tasks.
			bt_load.setEnabled(false);
			bt_load.setVisibility(View.GONE);
			pg.setVisibility(View.VISIBLE);
			bt_text.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.failding) {
			common_progressBar_fl.setVisibility(View.VISIBLE);
			failding.setVisibility(View.GONE);
			GetConsultListTask softTask = new GetConsultListTask();
			softTask.execute("");
		} else if (v.getId() == R.id.expert_nodata) {

		}
	}

	public void loadmoreButton() {
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		// The guard keeps a second call from adding a duplicate footer.
		if (consultRecordlist.getFooterViewsCount() == 0) {
			consultRecordlist.addFooterView(moreView, null, false);
		}
		bt_load = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		bt_text = (TextView) moreView.findViewById(R.id.bt_text);
		pg.setVisibility(View.GONE);
		bt_load.setVisibility(View.GONE);
		bt_text.setVisibility(View.GONE);
		bt_load.setOnClickListener(this);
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

	/**
	 * 异步请求专家咨询记录列表
	 */
	private class GetConsultListTask extends
			AsyncTask<String, Integer, String> implements
			DialogInterface.OnDismissListener {
		/**
		 * Set on the background thread and read in onPostExecute; null means the request failed.
		 */
		JSONObject content = null;// 数据源

		/**
		 * True only for first-page requests. It decides whether a failure shows the full failure
		 * view or only a toast with the button restored.
		 */
		boolean bFirstSearch = false;

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			common_progressBar_fl.setVisibility(View.GONE);
			failding.setEnabled(true);
			if (null != content) {// 网络请求成功
				StatService.onEvent(ConsultRecordActivity.this,"ExpertDetailActivity", "专家咨询记录列表页显示");
				ConsultRecordlist_layout.setVisibility(View.VISIBLE);
				failding.setVisibility(View.GONE);

				// The flag tells the datasource whether this response is the first page or an
				// appended page.
				consultDatasource.parseConsultList(content, bFirstSearch);
				// A successful first page with zero records swaps the list for the no-data view.
				if (consultDatasource.getCount() == 0) {
					// 没有数据
					failding.setVisibility(View.GONE);
					ConsultRecordlist_layout.setVisibility(View.GONE);
					expert_nodata.setVisibility(View.VISIBLE);
				}
				consultRecordlist.setEnabled(true);

				// At the end of the data the footer is emptied; otherwise the load-more button
				// comes back for the next page.
				if (consultDatasource.isEof()) {
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.GONE);
					bt_text.setVisibility(View.GONE);
				} else {
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.VISIBLE);
					bt_text.setVisibility(View.GONE);
				}
				consultRecordAdapter.notifyDataSetChanged();
			} else {// 网络请求失败
				pg.setVisibility(View.GONE);
				if (consultDatasource.isEof()) {
					bt_load.setVisibility(View.GONE);
					bt_text.setVisibility(View.GONE);
				} else {
					// A failed first page hides the footer entirely. A failed "more" request puts
					// the button back so the user can retry, and shows a toast.
					if (bFirstSearch) {
						bt_load.setVisibility(View.GONE);
						bt_text.setVisibility(View.GONE);
					} else {
						bt_load.setVisibility(View.VISIBLE);
						bt_text.setVisibility(View.GONE);
						Toast.makeText(
								ConsultRecordActivity.this,
								ConsultRecordActivity.this
										.getString(R.string.Dialog_net),
								Toast.LENGTH_SHORT).show();
					}
				}
				// 是网络错误并且是第一次搜索才会出现网络错误界面
				if (consultDatasource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR
						&& bFirstSearch) {
					// This branch is reached only for a not-connected error on a first-page
					// request; other failures leave the current views in place.
					common_progressBar_fl.setVisibility(View.GONE);
					ConsultRecordlist_layout.setVisibility(View.GONE);
					failding.setVisibility(View.VISIBLE);
				}
			}
			bt_load.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// "more" asks the datasource for the next page. Any other argument fetches the first
			// page for docID and marks the task as a first search.
			if (params[0] == "more") {
				content = consultDatasource.loadMore();
			} else {
				bFirstSearch = true;
				content = consultDatasource.getConsultList(intentData.getLong("docID"));
			}

			return null;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
		}
	}
}
