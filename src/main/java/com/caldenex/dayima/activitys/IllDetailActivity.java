/*
 * Shows the text of one disease topic, chosen by the "title", "keyword" and "type" extras. init
 * binds the views and builds the datasource, and then an AsyncTask fetches JSON in the background
 * and parses it to text on the main thread. A failed fetch shows the failure layout, and tapping
 * that layout starts a fresh task.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.SearchIllDetailDatasource;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import org.json.JSONObject;

/**
 * 疾病详细信息（某一种类别的疾病内容）
 */
public class IllDetailActivity extends Activity {
	TextView textView;
	String keyword;

	String type;
	String title;

	View faild_layout;
	View loading;
	View succedLayout;
	SearchIllDetailDatasource mDatasource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_illdetail);

		Bundle bundle = getIntent().getExtras();
		// With no extras, title, keyword and type stay null and are passed on unchanged to the
		// title bar and the fetch.
		if (bundle != null) {
			title = bundle.getString("title");
			keyword = bundle.getString("keyword");
			type = bundle.getString("type");
		}

		init();
		// The task must start after init, because it uses mDatasource and the loading, failure and
		// content views that init sets.
		SearchIllDetailTask task = new SearchIllDetailTask();
		task.execute("");
	}

	void init() {

		new TitleUtil(this, R.id.titleText, title);
		new BackButtonUtil(this, R.id.backBtn);

		textView = (TextView) findViewById(R.id.textView);
		succedLayout = findViewById(R.id.succedLayout);
		faild_layout = findViewById(R.id.faild_layout);
		loading = findViewById(R.id.loading);

		faild_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v)
			{
				// An AsyncTask can run only once, so each retry builds a new task.
				SearchIllDetailTask task = new SearchIllDetailTask();
				task.execute("");
			}
		});
		
		mDatasource = new SearchIllDetailDatasource(this);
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

	class SearchIllDetailTask extends AsyncTask<String, Integer, String> {

		/**
		 * data carries the result from doInBackground to onPostExecute; the String result itself
		 * is always null.
		 */
		JSONObject data = null;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			// A null return here is treated as failure in onPostExecute.
			data = mDatasource.getIllDetailTypeFromServer(keyword, type);
			return null;
		}

		// 这个方法实际上是运行在主线程之上的，毕竟UI更新操作需要在主线程中完成
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			if (data != null) {
				// The JSON is turned into display text on the main thread, using type to pick what
				// to read.
				String content = mDatasource.parseIllDetailTypeList(data, type);
				succedLayout.setVisibility(View.VISIBLE);
				textView.setText(content);
			} else {
				faild_layout.setVisibility(View.VISIBLE);
				succedLayout.setVisibility(View.GONE);
			}
		}

		// 这个方法也是运行在主线程之上的
		@Override
		protected void onPreExecute() {
			// Each run, including a retry, shows the spinner and hides any earlier failure view.
			loading.setVisibility(View.VISIBLE);
			faild_layout.setVisibility(View.GONE);
			super.onPreExecute();
		}
	}

}
