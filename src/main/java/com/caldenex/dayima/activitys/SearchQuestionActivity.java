/*
 * Runs a keyword search over three tabs: news, illness details and questions. Each tab has its own
 * datasource, adapter, list and AsyncTask. The field index (1 to 3) records the selected tab, and
 * the search button, the tab buttons and the failure layout all branch on it. Each task copies the
 * activity's datasource field when it is created, and on completion it ignores its result if that
 * field has since been replaced or nulled, so results for an older keyword or tab reset are
 * dropped. On creation the incoming "question" extra fills the search box and the news search runs
 * first.
 */
package com.caldenex.dayima.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.IllNewsAdapter;
import com.caldenex.dayima.adapter.IlldetailAdapter;
import com.caldenex.dayima.adapter.RecommendQuesitonAdapter;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.datasource.SearchIllDetailDatasource;
import com.caldenex.dayima.datasource.SearchIllNewsDatasource;
import com.caldenex.dayima.datasource.SearchQuestionDatasource;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.view.CustomListView;
import com.caldenex.statistics.XywyAgent;

import org.json.JSONObject;

/*搜索问题Activity*/
public class SearchQuestionActivity extends Activity implements View.OnClickListener{
	/**
	 * Overlay shown when a search starts and hidden in the tasks' onPostExecute.
	 */
	private View loading;
	private CustomListView search_question_list;
	private ListView ill_list;
	private CustomListView news_list;
	/**
	 * The three datasource fields (sqd, illDatasource, newsDatasource) act as per-tab state: null
	 * means the tab must build a new datasource and search again the next time it is selected.
	 */
	private SearchQuestionDatasource sqd;
	private RecommendQuesitonAdapter seachAdapter;
	private View faildLayout;
	/**
	 * intent is reused only to open the ask-question page; comeIntent is the intent that started
	 * this activity.
	 */
	private Intent intent,comeIntent;
	IlldetailAdapter illAdapter;
	IllNewsAdapter newsAdapter;
	SearchIllNewsDatasource newsDatasource;
	SearchIllDetailDatasource illDatasource;
	/**
	 * The keyword every task reads inside doInBackground, so a task uses whatever value the field
	 * holds when it runs, not when it was created.
	 */
	String question;
	private TextView ques_ask_btn,seach_btn,news_Text,illDetail_Text,question_Text;
	private EditText seach_edit;
	/**
	 * Selected tab: 1 news, 2 illness details, 3 questions. It starts at 1 to match the news
	 * search started in init.
	 */
	int index=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchquestion);
		
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		new BackButtonUtil(SearchQuestionActivity.this,R.id.back_btn);
		seach_edit=(EditText) findViewById(R.id.seach_edit);
		seach_edit.addTextChangedListener(mTextWatcher);
		seach_btn=(TextView) findViewById(R.id.seach_btn);
		seach_btn.setOnClickListener(this);
		search_question_list=(CustomListView) findViewById(R.id.search_question_list);
		ill_list=(ListView) findViewById(R.id.ill_list);
		news_list=(CustomListView) findViewById(R.id.news_list);
		// Parses the SDK level string, so over-scroll is turned off only on level 10 and above.
		if(Integer.parseInt(Build.VERSION.SDK)>=10){
			search_question_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// Pull-to-refresh stays off, and load-more stays off until a search task finds the
		// datasource is not at its end.
		search_question_list.setCanRefresh(false);
		search_question_list.setCanLoadMore(false);
		search_question_list.setAutoLoadMore(true);
		search_question_list.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// The "more" argument makes SearchTask call loadMore instead of starting a fresh
				// keyword search.
				new SearchTask().execute("more");
			}
		});
		if(Integer.parseInt(Build.VERSION.SDK)>=10){
			news_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		news_list.setCanRefresh(false);
		news_list.setCanLoadMore(false);
		news_list.setAutoLoadMore(true);
		news_list.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				new SearchNewsTask().execute("more");
			}
		});
		faildLayout=findViewById(R.id.seach_question_faild_layout);
		faildLayout.setOnClickListener(this);
		ques_ask_btn=(TextView) findViewById(R.id.ques_ask_btn);
		ques_ask_btn.setOnClickListener(this);
		loading=findViewById(R.id.loading);
		comeIntent=getIntent();
		// The "question" extra seeds both the keyword field and the search box.
		question=comeIntent.getStringExtra("question");
		seach_edit.setText(question);
		// Places the cursor after the prefilled keyword so typing continues at the end.
		CharSequence text = seach_edit.getText();
		if(text instanceof Spannable){
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		intent=new Intent();
		illAdapter=new IlldetailAdapter(this);
		news_Text=(TextView) findViewById(R.id.news_Text);
		news_Text.setOnClickListener(this);
		illDetail_Text=(TextView) findViewById(R.id.illDetail_Text);
		illDetail_Text.setOnClickListener(this);
		question_Text=(TextView) findViewById(R.id.question_Text);
		question_Text.setOnClickListener(this);
		setListItemClickListener();
		
		//搜索新闻
		newsAdapter=new IllNewsAdapter(this);
		newsDatasource=new SearchIllNewsDatasource(this);
		newsAdapter.setDatasource(newsDatasource);
		news_list.setAdapter(newsAdapter);
		// Only the news tab searches at start; the illness and question tabs stay empty until
		// their tab is tapped, because their datasources are still null.
		new SearchNewsTask().execute("");
		loading.setVisibility(View.VISIBLE);

	}
	/**
	 * Shows the search button after every edit, and hides it again when the text seen in
	 * beforeTextChanged has length zero.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
			temp = s;
		}

		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

		}

		public void afterTextChanged(Editable s) {
			seach_btn.setVisibility(View.VISIBLE);

			editStart = seach_edit.getSelectionStart();
			editEnd = seach_edit.getSelectionEnd();

			if (temp.length() == 0) {
				seach_btn.setVisibility(View.GONE);
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ques_ask_btn:
			intent.setClass(SearchQuestionActivity.this,AskQuestionActivity.class);
			startActivity(intent);
			break;
		case R.id.seach_btn:
			// An empty keyword shows a toast and returns before any task or statistics event runs.
			if(seach_edit.getText().toString().equals(""))
			{
				Toast.makeText(SearchQuestionActivity.this, "请输入要搜索的关键字", Toast.LENGTH_SHORT).show();
				return;
			}
			closeInputMethod();
			question=seach_edit.getText().toString();
			StatService.onEvent(SearchQuestionActivity.this, "SeachQeustion", question);
			// Re-runs only the selected tab. The other two datasources are set to null, so
			// selecting those tabs later starts a fresh search with the new keyword. Any task
			// still running for them then fails its identity check and discards its result.
			switch (index) {
			case 1:
				sqd=null;
				illDatasource=null;
				search_question_list.setCanLoadMore(false);
				// A new datasource object, so a news task started with the old one sees a mismatch
				// and drops its result. The adapter is rebound in SearchNewsTask on the
				// first-search path.
				newsDatasource=new SearchIllNewsDatasource(this);
				new SearchNewsTask().execute("");
				loading.setVisibility(View.VISIBLE);
				break;
			case 2:
				sqd=null;
				newsDatasource=null;
				search_question_list.setCanLoadMore(false);
				news_list.setCanLoadMore(false);
				// The ill list adapter is not rebound here; SearchIllDetailTask binds
				// illDatasource to illAdapter when it gets a non-empty result.
				illDatasource=new SearchIllDetailDatasource(this);
				new SearchIllDetailTask().execute("");
				loading.setVisibility(View.VISIBLE);
				break;
				
			case 3:
				illDatasource=null;
				newsDatasource=null;
				news_list.setCanLoadMore(false);
				sqd=new SearchQuestionDatasource(SearchQuestionActivity.this);
				new SearchTask().execute("");
				loading.setVisibility(View.VISIBLE);
				break;


			}
			break;
		case R.id.news_Text:
			closeInputMethod();
			index=1;
			// The highlight background marks the selected tab; the other two are cleared to
			// transparent.
			news_Text.setBackgroundResource(R.color.statistics_text_color);
			illDetail_Text.setBackgroundResource(R.color.transparent);
			question_Text.setBackgroundResource(R.color.transparent);
			news_list.setVisibility(View.VISIBLE);
			ill_list.setVisibility(View.GONE);
			search_question_list.setVisibility(View.GONE);
			// An existing datasource keeps its results, so switching back to a tab does not search
			// again.
			if(newsDatasource==null){
				newsDatasource=new SearchIllNewsDatasource(this);
				newsAdapter=new IllNewsAdapter(this);
				newsAdapter.setDatasource(newsDatasource);
				news_list.setAdapter(newsAdapter);
				
				new SearchNewsTask().execute("");
				loading.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.illDetail_Text:
			closeInputMethod();
			index=2;
			news_Text.setBackgroundResource(R.color.transparent);
			illDetail_Text.setBackgroundResource(R.color.statistics_text_color);
			question_Text.setBackgroundResource(R.color.transparent);
			news_list.setVisibility(View.GONE);
			ill_list.setVisibility(View.VISIBLE);
			search_question_list.setVisibility(View.GONE);
			if(illDatasource == null){
				illDatasource = new SearchIllDetailDatasource(this);
				// No loading call here, because SearchIllDetailTask.onPreExecute shows the overlay
				// itself.
				illAdapter.setDatasource(illDatasource);
				ill_list.setAdapter(illAdapter);
				new SearchIllDetailTask().execute("");
				}
			break;
		case R.id.question_Text:
			closeInputMethod();
			index=3;
			news_Text.setBackgroundResource(R.color.transparent);
			illDetail_Text.setBackgroundResource(R.color.transparent);
			question_Text.setBackgroundResource(R.color.statistics_text_color);
			news_list.setVisibility(View.GONE);
			ill_list.setVisibility(View.GONE);
			search_question_list.setVisibility(View.VISIBLE);
			if(sqd==null){
				sqd=new SearchQuestionDatasource(SearchQuestionActivity.this);
				seachAdapter=new RecommendQuesitonAdapter(SearchQuestionActivity.this, sqd);
				search_question_list.setAdapter(seachAdapter);
				new SearchTask().execute("");
				loading.setVisibility(View.VISIBLE);
			}
			break;
		// Retry re-runs the selected tab's search with its current datasource and the current
		// keyword.
		case R.id.seach_question_faild_layout:
			faildLayout.setVisibility(View.GONE);
			closeInputMethod();
			switch (index) {
			case 1:
				new SearchNewsTask().execute("");
				loading.setVisibility(View.VISIBLE);
				break;
			case 2:
				new SearchIllDetailTask().execute("");
				break;
			case 3:
				new SearchTask().execute("");
				loading.setVisibility(View.VISIBLE);
				break;

			}
			break;
		}
	}
	
	/**
	 * 设置各列表的点击事件*/
	private void setListItemClickListener(){
		search_question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The CustomListView position is reduced by one before indexing sqd; the news list
				// does the same below, while the plain ill_list uses position unchanged.
				position = position - 1;
				StatService.onEvent(SearchQuestionActivity.this, "AskquestionClick", "在搜索问题页面点击问题详情的次数");
				Intent intent=new Intent();
				intent.setClass(SearchQuestionActivity.this, QuestionDetailActivity.class);
				intent.putExtra("fromActivity", "SearchQuestionActivity");
				// Reads the activity's current sqd at click time, not a copy held by a task.
				intent.putExtra("questionId", sqd.getID(position));
				intent.putExtra("questionTitle", sqd.getTitle(position));
				intent.putExtra("imagepath", sqd.getImagePath(position));
				intent.putExtra("status", sqd.getStatus(position));
				startActivity(intent);
			}
		});
		ill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.setClass(SearchQuestionActivity.this, IllDetailActivity.class);
				intent.putExtra("keyword", question);
				intent.putExtra("title", illDatasource.getTitle(position));
				intent.putExtra("type", illDatasource.getType(position));
				startActivity(intent);
			}
		});
		news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				intent.setClass(SearchQuestionActivity.this, IllNewsDetailActivity.class);
				intent.putExtra("id", newsDatasource.getID(position-1));
				intent.putExtra("title", newsDatasource.getTitle(position-1));
				startActivity(intent);
			}
		});
	}
	/**
	 * 收缩键盘*/
	private void closeInputMethod(){
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
		imm.hideSoftInputFromWindow(seach_edit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		
	}
	/**
	 * 根据关键字搜索相关新闻
	 */
	private class SearchNewsTask extends AsyncTask<String, Integer, String>{
		boolean bFirstSearch=false;
        JSONObject content=null;
        // The datasource this task was started with, kept even if the activity's field changes.
        SearchIllNewsDatasource newsDatasource=SearchQuestionActivity.this.newsDatasource;

		@Override
		protected void onPostExecute(String result) {
			// bFirstSearch is set only on the non-"more" path in doInBackground, and it picks
			// which list completion callback ends the spinner.
			if(bFirstSearch)
				news_list.onRefreshComplete();
			else
				news_list.onLoadMoreComplete();
            news_list.setEnabled(true);
            // The list is re-enabled before the staleness check, so even a dropped result ends the
            // list's loading state.
            if(newsDatasource!=SearchQuestionActivity.this.newsDatasource)
            	return;
            loading.setVisibility(View.GONE);
            if(content!=null){
                news_list.setVisibility(View.VISIBLE);
                faildLayout.setVisibility(View.GONE);
                // parseNewsList receives bFirstSearch together with the content.
                newsDatasource.parseNewsList(content,bFirstSearch);
                // On an empty first search the adapter is still bound to this datasource, so the
                // list reflects the new empty result rather than the previous keyword's items.
                if(newsDatasource.getCount()==0){
                	if(bFirstSearch){
                		newsAdapter.setDatasource(newsDatasource);
                		newsAdapter.notifyDataSetChanged();
                	}
	        		Toast.makeText(SearchQuestionActivity.this, "\u6c92\u6709\u641c\u7d22\u5230\u7d50\u679c", Toast.LENGTH_SHORT).show();
	        	}
               else if(bFirstSearch){
                	newsAdapter.setDatasource(newsDatasource);
	        		newsAdapter.notifyDataSetChanged();
		    		news_list.setSelection(0);
		    		
	        	}else
	        		newsAdapter.notifyDataSetChanged();
	        	// Load-more stays on only while the datasource reports it is not at its end.
	        	if(newsDatasource.isEof())
	        		news_list.setCanLoadMore(false);
	        	else
	        		news_list.setCanLoadMore(true);
            }else{
						// With no content, a failed first search turns load-more off, and a failed
						// page load shows the network toast. The end-of-data check then sets
						// load-more again either way.
						if(bFirstSearch){
							news_list.setCanLoadMore(false);
						}else{
							Toast.makeText(SearchQuestionActivity.this, getString(R.string.Dialog_net), Toast.LENGTH_SHORT).show();
						}if(newsDatasource.isEof())
							news_list.setCanLoadMore(false);
						else
							news_list.setCanLoadMore(true);
						// The retry layout replaces the list only when the first search failed
						// because the network is not connected.
						if(newsDatasource.getError()==Errors.NETWORK_NOT_CONNECT_ERROR&&bFirstSearch){
							news_list.setVisibility(View.GONE);
							faildLayout.setVisibility(View.VISIBLE);
						}
            }
            
		}
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... params) {
			// Any argument other than "more" counts as a new keyword search.
			if(params[0].equals("more"))
				content=newsDatasource.loadMore();
			else
			{
                this.bFirstSearch=true;
				content= newsDatasource.searchNews(question);
			}
			return null;
        }


  

	}
	
	/**
	 * 根据关键字搜索疾病详情
	 */
	class SearchIllDetailTask extends AsyncTask<String,Integer,String>{
		JSONObject data = null;
		/**
		 * Copied when the task is created and compared with the activity field in onPostExecute.
		 */
		SearchIllDetailDatasource illDatasource=SearchQuestionActivity.this.illDatasource;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected String doInBackground(String... params) {
			// Always a full keyword search; this task has no load-more path.
			data = illDatasource.getIllDetailFromServer(question);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The check comes before hiding the overlay, so a dropped stale result leaves it to
			// the newer task.
			if(illDatasource!=SearchQuestionActivity.this.illDatasource)
				return;
        loading.setVisibility(View.GONE);
		if(data!=null){
			illDatasource.parseIllDetailList(data);
			if (illDatasource.getCount()==0) {
				Toast.makeText(SearchQuestionActivity.this, "没有搜索到相关内容", Toast.LENGTH_SHORT).show();
				ill_list.setVisibility(View.GONE);
			}else {
				illAdapter.setDatasource(illDatasource);
				illAdapter.notifyDataSetChanged();
				ill_list.setVisibility(View.VISIBLE);
			}
		}else{
			// With no data, the error message is compared with a fixed text to tell an empty
			// result from a failure. Only other errors show the retry layout.
			if(illDatasource.getError().getMessage().equals("没有相关内容")){
				Toast.makeText(SearchQuestionActivity.this, "没有搜索到相关内容", Toast.LENGTH_SHORT).show();
				ill_list.setVisibility(View.GONE);
			}else {
				faildLayout.setVisibility(View.VISIBLE);
				ill_list.setVisibility(View.GONE);
			}
		}
		}
		@Override
		protected void onPreExecute() {
			// This task shows the overlay itself, so callers that don't set it (tab switch, retry)
			// still get it.
			loading.setVisibility(View.VISIBLE);
			faildLayout.setVisibility(View.GONE);
			super.onPreExecute();
		}
	}
	
	/**
	 * 根据关键字搜索相关问题
	 */
	class SearchTask extends AsyncTask<String,Integer,String>{
		boolean bFirstSearch=false;
		JSONObject data=null;
		SearchQuestionDatasource sqd=SearchQuestionActivity.this.sqd;
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected String doInBackground(String... params) {
			// The "more" passed by onLoadMore is a string literal, the same interned object as
			// this literal, so the reference comparison matches it.
			if(params[0]=="more"){
				bFirstSearch=false;
				data=sqd.loadMore();
			}else{
				bFirstSearch=true;
				data = sqd.searchQuestion(question);
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		// Unlike the other tasks, the overlay is hidden before the staleness check.
		loading.setVisibility(View.GONE);
		if(bFirstSearch)
			search_question_list.onRefreshComplete();
		else
			search_question_list.onLoadMoreComplete();
		search_question_list.setEnabled(true);
		if(sqd!=SearchQuestionActivity.this.sqd)
			return;
		if(data!=null){
			// Appends keyword and status=1 (results) or status=0 (failure) to xywyParams. Entries
			// build up across searches and are sent in onPause.
			xywyParams += "keyword=" + question + "&status=1";
			sqd.parseQuestionList(data,bFirstSearch);
			if (sqd.getCount()==0) {
				Toast.makeText(SearchQuestionActivity.this, "没有搜索到相关内容", Toast.LENGTH_SHORT).show();
				search_question_list.setVisibility(View.GONE);
			}else {
				if(bFirstSearch){
					// A first search gets a new adapter and scrolls to the top; later pages only
					// notify the existing adapter.
					seachAdapter=new RecommendQuesitonAdapter(SearchQuestionActivity.this, sqd);
					search_question_list.setAdapter(seachAdapter);
					search_question_list.setSelection(0);
				}
				seachAdapter.notifyDataSetChanged();
				search_question_list.setVisibility(View.VISIBLE);
				if(sqd.isEof())
					search_question_list.setCanLoadMore(false);
				else
					search_question_list.setCanLoadMore(true);
			}
		}else{
			xywyParams += "keyword=" + question + "&status=0";
			faildLayout.setVisibility(View.VISIBLE);
			search_question_list.setVisibility(View.GONE);
		}
		}
		@Override
		protected void onPreExecute() {
			faildLayout.setVisibility(View.GONE);
			super.onPreExecute();
		}
	}
	
	/**
	 * Reports the page as resumed to both statistics agents.
	 */
	protected void onResume() {
		super.onResume();
		// 百度统计
		StatService.onResume(SearchQuestionActivity.this);
		// 寻医问药统计
		XywyAgent.onResume(SearchQuestionActivity.this);
	}
	
	/**
	 * Query text built by SearchTask and appended to the agent header in onPause.
	 */
	String xywyParams;

	/**
	 * Reports the pause to both agents. XywyAgent receives the application's agent header plus the
	 * accumulated search parameters.
	 */
	protected void onPause() {
		super.onPause();
		// 百度统计
		StatService.onPause(SearchQuestionActivity.this);
		// 寻医问药统计
		XywyAgent.onPause(SearchQuestionActivity.this, MyApplication.getInstance().getAgentHeader() + xywyParams);
	}
}
