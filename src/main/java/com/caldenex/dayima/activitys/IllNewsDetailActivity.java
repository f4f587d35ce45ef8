/*
 * Shows the full text of one disease news item, chosen by the "id" extra and titled by the "title"
 * extra, reusing the disease detail layout. A background task fetches the text through
 * SearchIllNewsDetail. A frame-by-frame spinner is started before the fetch and stopped after it.
 * A failure shows a layout that retries when tapped.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.net.SearchIllNewsDetail;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import org.json.JSONObject;

/**
 * 疾病信息某一条新闻详细
 */

public class IllNewsDetailActivity extends Activity {
	TextView textView;
	String id;
	String title;

	View faild_layout;
	View loading;
	View succedLayout;

	private ImageView loading_progressbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_illdetail);

		Bundle bundle = getIntent().getExtras();
		// Without extras, id and title stay null, and the null id is handed to doSearch.
		if (bundle != null) {
			title = bundle.getString("title");
			id = bundle.getString("id");
		}

		init();
		SearchIllNewsDetailTask task = new SearchIllNewsDetailTask();
		task.execute("");
	}

	void init() {

		new TitleUtil(this, R.id.titleText, title);
		new BackButtonUtil(this, R.id.backBtn);
		
		loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);
		textView = (TextView) findViewById(R.id.textView);
		succedLayout = findViewById(R.id.succedLayout);
		faild_layout = findViewById(R.id.faild_layout);
		loading = findViewById(R.id.loading);

		faild_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v)
			{
				// Each retry builds a new task, because one AsyncTask instance cannot be executed
				// twice.
				SearchIllNewsDetailTask task = new SearchIllNewsDetailTask();
				task.execute("");
			}
		});
		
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
	
	class SearchIllNewsDetailTask extends AsyncTask<String, Integer, String> {

		JSONObject data = null;
		private AnimationDrawable animationDrawable;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			// The fetched text is returned as the task result, and onPostExecute treats null or ""
			// as failure.
			String content = "";
			content = new SearchIllNewsDetail(IllNewsDetailActivity.this)
					.doSearch(id);
			return content;
		}

		// 这个方法实际上是运行在主线程之上的，毕竟UI更新操作需要在主线程中完成
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			if (result != null && !result.equals("")) {
				succedLayout.setVisibility(View.VISIBLE);
				textView.setText(result);
			} else {
				faild_layout.setVisibility(View.VISIBLE);
				succedLayout.setVisibility(View.GONE);
			}
			// The drawable is read again here; it is the one set in onPreExecute, so it can be
			// cast to AnimationDrawable and stopped.
			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();
			animationDrawable.stop();
		}

		// 这个方法也是运行在主线程之上的
		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			faild_layout.setVisibility(View.GONE);
			super.onPreExecute();
			// The progress resource is set on every run before the cast, so getDrawable returns an
			// AnimationDrawable and the spinner restarts on a retry.
			loading_progressbar.setImageResource(R.drawable.common_progressbar_drawable);
			animationDrawable = (AnimationDrawable) loading_progressbar.getDrawable();
			animationDrawable.start();
		}
	}
}
