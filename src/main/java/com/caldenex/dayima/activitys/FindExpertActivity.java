/*
 * Lets the user search experts (专家), hospitals (医院) or diseases (疾病) and page through the results
 * in one list. The mode is picked from a popup anchored on search_Text, and its label drives
 * everything else. The search button creates a fresh datasource and adapter for that mode, sets
 * exactly one of the three mode flags, and starts the matching AsyncTask. The task fetches JSON in
 * the background, then on the UI thread parses it into the datasource, refreshes the adapter, and
 * switches the loading, result, no-data and failure views and the footer load-more controls. The
 * footer button and the failure view both use the mode flags to rerun or extend the current
 * search, and the list's item-click listener is replaced after each successful fetch to open the
 * right detail screen.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.db.HospitalSQLite;
import com.caldenex.dayima.doc.adapter.ExpertByIllAdapter;
import com.caldenex.dayima.doc.adapter.SearchExpertAdapter;
import com.caldenex.dayima.doc.adapter.SearchExpertsLibAdapter;
import com.caldenex.dayima.doc.adapter.SearchHospitalAdapter;
import com.caldenex.dayima.doc.adapter.SearchHospitalCursorAdapter;
import com.caldenex.dayima.doc.adapter.SearchIllAdapter;
import com.caldenex.dayima.doc.datasource.GetExpertByIllDatasource;
import com.caldenex.dayima.doc.datasource.GetExpertsDatasouce;
import com.caldenex.dayima.doc.datasource.SearchExpertDatasource;
import com.caldenex.dayima.doc.datasource.SearchHospitalDatasource;
import com.caldenex.dayima.doc.datasource.SearchIllDatasource;
import com.caldenex.dayima.model.PositionInfo;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import org.json.JSONObject;

/**
 * A single onClick handles the search button, the mode label, the three popup entries and the
 * failure view, told apart by view id.
 */
public class FindExpertActivity extends Activity implements OnClickListener {
	ExpertByIllAdapter docAdapter;
	GetExpertByIllDatasource docDataSource;
	private AutoCompleteTextView search_editext;
	private View search_btn;
	private SearchHospitalCursorAdapter searchAdapter;
	View common_progress_fl, nodata;
	View searchSuccess, searchFailure;
	public static final String PAR_KEY = "com.caldenex.doc.model.expertinfo";
	/**
	 * These datasource and adapter fields are replaced on every new search. The tasks read the
	 * fields when they run, so they always work on whichever datasource is current at that moment.
	 */
	public SearchExpertAdapter mExpertAdapter = null;
	public SearchExpertDatasource mSearchExpertDatasource = null;
	public SearchIllAdapter mIllAdapter = null;
	public SearchIllDatasource mSearchIllDatasource = null;
	/**
	 * illName and illID are set just before they are sent to ExpertActivity when a disease row is
	 * tapped.
	 */
	private String illName;
	private long illID;
	public SearchHospitalAdapter mHospitalAdapter = null;
	public SearchHospitalDatasource mSearchHospitalDatasource = null;
	public SearchExpertsLibAdapter mHospitalFindDocAdapter = null;
	public GetExpertsDatasouce mHospitalFindDocDataSource = null;
	/**
	 * hospitalID and hospitalname are set the same way when a hospital row is tapped.
	 */
	private long hospitalID;
	private String hospitalname;
	/****************** 加载更多 **********************************/
	private ListView Search_List;
	/**
	 * The footer views stay null until loadMoreButton runs in onCreate, and every task and onClick
	 * search branch dereferences them.
	 */
	private View MoreView = null;
	private Button LoadBtn = null;
	private ProgressBar Pg = null;
	private TextView LoadText;

	/********************** 定位 **************************************/
	private String sProvince, sCity;

	/** 标签 **/
	private boolean isExpertList = false;
	/**
	 * Before the first search all three flags are false, so the footer button and the failure view
	 * do nothing. After a search exactly one flag is true.
	 */
	private boolean isIllList = false;
	private boolean isHospitalList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findexpert);
		MyApplication.getInstance().addActivity(this);
		initTitle();
		search_Text = (TextView) findViewById(R.id.search_Text);
		search_Text.setText("专家");
		search_Text.setOnClickListener(this);
		search_editext = (AutoCompleteTextView) findViewById(R.id.search_editext);
		// The suggestion dropdown is capped at 270 pixels, and a threshold of 1 asks for
		// suggestions from the first typed character.
		search_editext.setDropDownHeight(270);
		search_editext.setThreshold(1);

		// Suggestions come from a cursor over every hospital in the local SQLite table. Whether
		// they actually drop down is switched through setCanDropdown when a mode is chosen.
		searchAdapter = new SearchHospitalCursorAdapter(this,
				HospitalSQLite.getAllCursor());
		search_editext.setAdapter(searchAdapter);
		search_btn = findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		Search_List = (ListView) findViewById(R.id.Search_List);
		common_progress_fl = findViewById(R.id.loading);
		nodata = findViewById(R.id.nodata);
		searchSuccess = findViewById(R.id.searchSuccess);
		searchFailure = findViewById(R.id.failding);
		searchFailure.setOnClickListener(this);

		// The location manager is initialised before getLoactionInfo is read. Province and city
		// are captured once here and later passed to ExpertActivity for disease results.
		MyApplication.initLocationManager();
		PositionInfo positionInfo = MyApplication.mLocaltionManager
				.getLoactionInfo();
		sProvince = positionInfo.getProvince();
		sCity = positionInfo.getCity();

		// 加载更多的按钮
		loadMoreButton();

	}

	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.expert_list);
		new BackButtonUtil(this, R.id.backBtn);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard when the screen pauses so it does not stay open after leaving.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_editext.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// StatService.onPause here is paired with StatService.onResume in onResume so the
		// analytics service sees each visit to this screen.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Runs one expert request. An argument of "more" fetches the next page, and any other argument
	 * runs a new query from the current search text.
	 */
	private class SearchExpertTask extends AsyncTask<String, Integer, String> {
		JSONObject data;
		boolean bFirstSearch = true;

		@Override
		protected String doInBackground(String... params) {
			// Callers pass either "" or "more", so params[0] is never null here.
			if (params[0].equals("more")) {
				bFirstSearch = false;
				data = mSearchExpertDatasource.loadMore();
			} else {
				bFirstSearch = true;
				data = mSearchExpertDatasource
						.getExperts(search_editext.getText().toString());

			}
			// The result travels in the data field rather than the return value, and onPostExecute
			// reads that field.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			common_progress_fl.setVisibility(View.GONE);
			search_btn.setClickable(true);
			// A non-null data means the request returned a response. bFirstSearch tells the parser
			// whether this is the first page or a further page.
			if (data != null) {
				mSearchExpertDatasource.parseExpertList(data, bFirstSearch);
				searchSuccess.setVisibility(View.VISIBLE);
				mExpertAdapter.notifyDataSetChanged();
				// The click listener is reinstalled here, so rows open expert details only after
				// an expert fetch has succeeded.
				ExpertListListener();
				// At end of data the footer controls are hidden. Otherwise MoreView, which onClick
				// hid, is shown again with only the button visible.
				if (mSearchExpertDatasource.isEof()) {

					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);
					Pg.setVisibility(View.GONE);

				} else {
					MoreView.setVisibility(View.VISIBLE);
					LoadBtn.setVisibility(View.VISIBLE);
					LoadText.setVisibility(View.GONE);
					Pg.setVisibility(View.GONE);

				}
				LoadBtn.setClickable(true);
				// An empty result swaps the result area for the no-data view.
				if (mSearchExpertDatasource.getCount() == 0) {
					searchSuccess.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					searchFailure.setVisibility(View.GONE);
				} else {
					nodata.setVisibility(View.GONE);
					searchFailure.setVisibility(View.GONE);
				}

			} else {

				// On a failed request, a first search just clears the footer, while a failed
				// load-more shows the Dialog_net toast.
				if (bFirstSearch) {
					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);
				} else {
					Toast.makeText(FindExpertActivity.this,
							getString(R.string.Dialog_net), Toast.LENGTH_SHORT)
							.show();
				}

				// If not at end of data, the load-more button comes back so the user can retry the
				// page that failed.
				if (mSearchExpertDatasource.isEof()) {

					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);

				} else {
					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.VISIBLE);
					LoadText.setVisibility(View.GONE);
				}
				// Only a network-not-connected error on a first search shows the failure view.
				// Tapping that view reruns the search.
				if (mSearchExpertDatasource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR) {
					if (bFirstSearch) {
						common_progress_fl.setVisibility(View.GONE);
						searchSuccess.setVisibility(View.GONE);
						searchFailure.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// The loading overlay is hidden again at the start of onPostExecute, whatever the
			// outcome.
			common_progress_fl.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Mirrors SearchExpertTask for diseases. bFirstSearch starts false but doInBackground always
	 * overwrites it before onPostExecute reads it.
	 */
	private class SearchIllTask extends AsyncTask<String, Integer, String> {
		JSONObject data;
		boolean bFirstSearch = false;

		@Override
		protected String doInBackground(String... params) {

			if (params[0].equals("more")) {
				bFirstSearch = false;
				data = mSearchIllDatasource.loadMore();
			} else {
				bFirstSearch = true;
				data = mSearchIllDatasource.getIlls(search_editext.getText()
						.toString());

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			common_progress_fl.setVisibility(View.GONE);
			search_btn.setClickable(true);
			if (data != null) {
				mSearchIllDatasource.parseIllList(data, bFirstSearch);
				searchSuccess.setVisibility(View.VISIBLE);
				mIllAdapter.notifyDataSetChanged();
				// After a disease fetch, tapping a row opens ExpertActivity filtered by that
				// disease.
				IllListListener();
				if (mSearchIllDatasource.isEof()) {

					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);
					Pg.setVisibility(View.GONE);

				} else {
					MoreView.setVisibility(View.VISIBLE);
					LoadBtn.setVisibility(View.VISIBLE);
					LoadText.setVisibility(View.GONE);
					Pg.setVisibility(View.GONE);

				}
				LoadBtn.setClickable(true);
				if (mSearchIllDatasource.getCount() == 0) {
					searchSuccess.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					searchFailure.setVisibility(View.GONE);
				} else {
					nodata.setVisibility(View.GONE);
					searchFailure.setVisibility(View.GONE);
				}

			} else {

				if (bFirstSearch) {
					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);
				} else {
					Toast.makeText(FindExpertActivity.this,
							getString(R.string.Dialog_net), Toast.LENGTH_SHORT)
							.show();
				}

				if (mSearchIllDatasource.isEof()) {

					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);

				} else {
					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.VISIBLE);
					LoadText.setVisibility(View.GONE);
				}
				if (mSearchIllDatasource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR) {
					if (bFirstSearch) {
						common_progress_fl.setVisibility(View.GONE);
						searchSuccess.setVisibility(View.GONE);
						searchFailure.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {

			common_progress_fl.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Mirrors SearchExpertTask for hospitals, using getHospitals for new queries and
	 * parseHospitalList for parsing.
	 */
	private class SearchHospitalTask extends AsyncTask<String, Integer, String> {
		JSONObject data;
		boolean bFirstSearch = false;

		@Override
		protected String doInBackground(String... params) {

			if (params[0].equals("more")) {
				bFirstSearch = false;
				data = mSearchHospitalDatasource.loadMore();
			} else {
				bFirstSearch = true;
				data = mSearchHospitalDatasource.getHospitals(search_editext
						.getText().toString());
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			common_progress_fl.setVisibility(View.GONE);
			search_btn.setClickable(true);
			if (data != null) {
				mSearchHospitalDatasource.parseHospitalList(data, bFirstSearch);
				searchSuccess.setVisibility(View.VISIBLE);
				mHospitalAdapter.notifyDataSetChanged();
				// After a hospital fetch, tapping a row opens HospitalDetails for that hospital.
				HospitalListListener();
				if (mSearchHospitalDatasource.isEof()) {

					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);
					Pg.setVisibility(View.GONE);

				} else {
					MoreView.setVisibility(View.VISIBLE);
					LoadBtn.setVisibility(View.VISIBLE);
					LoadText.setVisibility(View.GONE);
					Pg.setVisibility(View.GONE);

				}
				LoadBtn.setClickable(true);
				if (mSearchHospitalDatasource.getCount() == 0) {
					searchSuccess.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					searchFailure.setVisibility(View.GONE);
				} else {
					nodata.setVisibility(View.GONE);
					searchFailure.setVisibility(View.GONE);
				}

			} else {

				if (bFirstSearch) {
					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);
				} else {
					Toast.makeText(FindExpertActivity.this,
							getString(R.string.Dialog_net), Toast.LENGTH_SHORT)
							.show();
				}

				if (mSearchHospitalDatasource.isEof()) {

					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);

				} else {
					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.VISIBLE);
					LoadText.setVisibility(View.GONE);
				}
				if (mSearchHospitalDatasource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR) {
					if (bFirstSearch) {
						common_progress_fl.setVisibility(View.GONE);
						searchSuccess.setVisibility(View.GONE);
						searchFailure.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {

			common_progress_fl.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_btn) {
			// An empty query never starts a task, and the user gets a toast asking for a keyword
			// instead.
			if (search_editext != null
					&& !search_editext.getText().toString().equals("")) {

				searchSuccess.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_editext.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The footer is hidden until a result arrives that still has more pages.
				MoreView.setVisibility(View.GONE);
				// The label text chooses the branch. The popup only ever sets one of three labels,
				// so exactly one branch runs.
				if (search_Text.getText().equals("专家")) {
					StatService.onEvent(this, "Search", "按姓名搜的次数"); // 按姓名搜索的次数统计
					// A new datasource for each search makes paging start again from the first
					// page for the new text.
					mSearchExpertDatasource = new SearchExpertDatasource(this);
					mExpertAdapter = new SearchExpertAdapter(this,
							mSearchExpertDatasource);
					mExpertAdapter.setDataSource(mSearchExpertDatasource);
					Search_List.setAdapter(mExpertAdapter);// 设置专家查询适配器
					isExpertList = true;
					isIllList = false;
					isHospitalList = false;
					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);
					new SearchExpertTask().execute("");
				}
				if (search_Text.getText().equals("医院")) {
					StatService.onEvent(this, "Search", "按医院搜的次数"); // 按医院搜索的次数统计
					mSearchHospitalDatasource = new SearchHospitalDatasource(
							this);
					mHospitalAdapter = new SearchHospitalAdapter(this,
							mSearchHospitalDatasource);
					mHospitalAdapter.setDataSource(mSearchHospitalDatasource);
					Search_List.setAdapter(mHospitalAdapter);// 设置医院查询适配器
					isHospitalList = true;
					isIllList = false;
					isExpertList = false;
					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);
					// Hospital mode is the one mode with suggestions enabled, so the dropdown is
					// closed before the search runs.
					search_editext.dismissDropDown();
					new SearchHospitalTask().execute("");
				}
				if (search_Text.getText().equals("疾病")) {
					StatService.onEvent(this, "Search", "按疾病搜的次数"); // 按疾病搜索的次数统计
					// This second event uses the query text itself as its label, so counts build
					// up for each search term.
					StatService.onEvent(this, "Search", search_editext
							.getText().toString()); // 根据搜索内容累计搜索次数
					mSearchIllDatasource = new SearchIllDatasource(this);
					mIllAdapter = new SearchIllAdapter(this,
							mSearchIllDatasource);
					mIllAdapter.setDataSource(mSearchIllDatasource);
					Search_List.setAdapter(mIllAdapter);// 设置疾病查询适配器
					isIllList = true;
					isHospitalList = false;
					isExpertList = false;
					Pg.setVisibility(View.GONE);
					LoadBtn.setVisibility(View.GONE);
					LoadText.setVisibility(View.GONE);
					new SearchIllTask().execute("");
				}
				// The search button stays unclickable until the task's onPostExecute makes it
				// clickable again, so two searches cannot overlap.
				search_btn.setClickable(false);
			} else {
				Toast.makeText(FindExpertActivity.this, "请输入搜索关键字",
						Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.search_Text) {
			showPopUp(search_Text);
		} else if (v.getId() == R.id.search_expert_text) {
			// Choosing a mode clears the query and any leftover no-data or failure view. Hospital
			// mode is the one mode that turns suggestions on and focuses the field.
			search_Text.setText("专家");
			search_editext.setText("");
			nodata.setVisibility(View.GONE);
			searchFailure.setVisibility(View.GONE);
			searchAdapter.setCanDropdown(false);
			popupWindow.dismiss();
		} else if (v.getId() == R.id.search_hospital_text) {
			search_Text.setText("医院");
			search_editext.setText("");
			nodata.setVisibility(View.GONE);
			searchFailure.setVisibility(View.GONE);
			searchAdapter.setCanDropdown(true);
			search_editext.requestFocus();
			popupWindow.dismiss();
		} else if (v.getId() == R.id.search_ill_text) {
			search_Text.setText("疾病");
			search_editext.setText("");
			nodata.setVisibility(View.GONE);
			searchFailure.setVisibility(View.GONE);
			searchAdapter.setCanDropdown(false);
			popupWindow.dismiss();
		} else if (v.getId() == R.id.failding) {

			// Retry reuses the current datasource rather than making a new one. It reruns a
			// first-page search with whatever text is now in the box.
			if (isExpertList) {
				searchFailure.setVisibility(View.GONE);
				searchSuccess.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				new SearchExpertTask().execute("");

			}
			if (isIllList) {
				searchFailure.setVisibility(View.GONE);
				searchSuccess.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				new SearchIllTask().execute("");
			}
			if (isHospitalList) {
				searchFailure.setVisibility(View.GONE);
				searchSuccess.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				new SearchHospitalTask().execute("");
			}

		}

	}

	// 加载更多的按钮
	private void loadMoreButton() {
		// The check on the footer count keeps the footer from being added more than once.
		if (Search_List.getFooterViewsCount() == 0) {
			MoreView = getLayoutInflater().inflate(R.layout.moredata, null);
			LoadBtn = (Button) MoreView.findViewById(R.id.bt_load);
			Pg = (ProgressBar) MoreView.findViewById(R.id.pg);
			LoadText = (TextView) MoreView.findViewById(R.id.bt_text);
			Pg.setVisibility(View.GONE);
			LoadBtn.setVisibility(View.GONE);
			LoadText.setVisibility(View.GONE);
			// Load-more is sent to the mode whose flag is set, and only one flag is true after a
			// search.
			LoadBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (isExpertList) {

						loadExpertMore();
					}
					if (isHospitalList) {

						loadHospitalMore();
					}
					if (isIllList) {

						loadIllMore();
					}

				}
			});
			Search_List.addFooterView(MoreView);
		}

	}

	/** 专家加载更多 **/
	private void loadExpertMore() {

		// While the page loads, the button is swapped for the progress bar and text. onPostExecute
		// hides them again and decides whether the button returns.
		LoadBtn.setVisibility(View.GONE);
		Pg.setVisibility(View.VISIBLE);
		LoadText.setVisibility(View.VISIBLE);
		new SearchExpertTask().execute("more");
	}

	/** 疾病加载更多 **/
	private void loadIllMore() {

		LoadBtn.setVisibility(View.GONE);
		Pg.setVisibility(View.VISIBLE);
		LoadText.setVisibility(View.VISIBLE);
		// The "more" argument makes the task call loadMore on the current disease datasource.
		new SearchIllTask().execute("more");
	}

	/** 医院加载更多 **/
	private void loadHospitalMore() {

		LoadBtn.setVisibility(View.GONE);
		Pg.setVisibility(View.VISIBLE);
		LoadText.setVisibility(View.VISIBLE);

		// The "more" argument makes the task call loadMore on the current hospital datasource.
		new SearchHospitalTask().execute("more");
	}

	/** 疾病列表监听器 **/
	private void IllListListener() {
		Search_List.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The row position is used directly as an index into the datasource for both the
				// id and the name.
				illID = mSearchIllDatasource.getId(position);
				illName = mSearchIllDatasource.getName(position);
				docDataSource = new GetExpertByIllDatasource(
						FindExpertActivity.this);
				/** 跳转到专家列表 **/
				Intent intent = new Intent(FindExpertActivity.this,
						ExpertActivity.class);
				// flag 3 tells ExpertActivity to list experts for a disease, with the user's
				// province and city passed along.
				intent.putExtra("flag", 3);
				intent.putExtra("illName", illName);
				intent.putExtra("illID", illID);
				intent.putExtra("sProvince", sProvince);
				intent.putExtra("sCity", sCity);
				startActivity(intent);

			}
		});

	}

	/** 专家列表监听器 **/
	private void ExpertListListener() {
		Search_List.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(FindExpertActivity.this,
						ExpertDetailActivity.class);
				Bundle mBundle = new Bundle();
				// Only the expert id is passed, under the key "docId", in a Bundle.
				mBundle.putLong("docId",
						mSearchExpertDatasource.getId(position));
				intent.putExtras(mBundle);
				startActivity(intent);

			}
		});
	}

	/** 医院列表监听器 **/
	private void HospitalListListener() {
		Search_List.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				hospitalID = mSearchHospitalDatasource.getId(position);
				hospitalname = mSearchHospitalDatasource.getName(position);

				Intent intent = new Intent(FindExpertActivity.this,
						HospitalDetails.class);
				// flag 1 goes to HospitalDetails along with the tapped hospital's id and name.
				intent.putExtra("flag", 1);
				intent.putExtra("hospitalID", hospitalID);
				intent.putExtra("hospitalname", hospitalname);
				startActivity(intent);

			}
		});

	}

	private PopupWindow popupWindow;
	private TextView search_Text;
	private LinearLayout search_expert_text, search_hospital_text,
			search_ill_text;

	private void showPopUp(View v) {
		LinearLayout layout = new LinearLayout(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.searchexpert_popupwindow, null);
		// A new PopupWindow is built on every tap of the label, and the popup's three entries are
		// wired back to this activity's onClick.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		layout.setBackgroundColor(Color.GRAY);

		search_expert_text = (LinearLayout) view
				.findViewById(R.id.search_expert_text);
		search_expert_text.setOnClickListener(this);
		search_hospital_text = (LinearLayout) view
				.findViewById(R.id.search_hospital_text);
		search_hospital_text.setOnClickListener(this);
		search_ill_text = (LinearLayout) view
				.findViewById(R.id.search_ill_text);
		search_ill_text.setOnClickListener(this);
		// Setting focusable, outside touchable and a background drawable together lets a tap
		// outside the popup close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		BitmapDrawable drawable = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(drawable);

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The negative vertical offset of the label's height makes the popup's top line up with
		// the label's top, so it sits over the label instead of below it.
		popupWindow.showAsDropDown(v, 0, -search_Text.getHeight());
	}
}
