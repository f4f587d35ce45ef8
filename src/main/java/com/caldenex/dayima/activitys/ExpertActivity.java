/*
 * Shows a paged list of experts, fetched either by area, hospital or department (flag 0, 1 or 2)
 * or by illness (flag 3), and opens an expert's detail screen on tap. onCreate reads the intent
 * extras, picks the matching data source and adapter, and starts an AsyncTask. Each task's
 * onPostExecute updates the list, the footer (load-more button, progress bar, text) and the
 * success and failure layouts. A request that has already run cannot be run again, so load-more,
 * retry and a city change each start a new task. The views must be found by initView and
 * loadmoreButton before any task finishes, because every onPostExecute uses them.
 */
package com.caldenex.dayima.activitys;

import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.doc.adapter.ExpertByIllAdapter;
import com.caldenex.dayima.doc.adapter.SearchExpertsLibAdapter;
import com.caldenex.dayima.doc.datasource.GetDepartmentsDatasource;
import com.caldenex.dayima.doc.datasource.GetExpertByIllDatasource;
import com.caldenex.dayima.doc.datasource.GetExpertsDatasouce;
import com.caldenex.dayima.doc.model.HospitalInfo;
import com.caldenex.dayima.model.PositionInfo;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import org.json.JSONObject;

/**
 * 医生列表界面
 * 
 */
public class ExpertActivity extends ListActivity implements
		View.OnClickListener {
	/* 城市地区 */
	public String mCurrentProvince = "";
	public String mCurrentCity = "";
	/* 医院 */
	public String mCurrentHospitalName = "";
	public long mCurrentHospitalID = 0;
	/* 科室 */
	public long mCurrentDepartmentID = 0;
	public String mCurrentDepartmentName = "";
	public boolean bLoadDepartment = false;
	/* 数据 */
	public SearchExpertsLibAdapter mExpertAdapter = null;
	public GetExpertsDatasouce mExpertDataSource = null;
	public GetDepartmentsDatasource mCurrentDepartmentSource = null;
	/* 加载数据 */
	public SearchTask mCurrentSearchTask = null;
	/* view */
	private TextView bt_text;
	private final int CITY = 0;
	
	private final int HOSPITAL = 1;
	private final int DEPARTMENT = 2;
	// 搜索方式
	private int search_flag = 0;
	private LinearLayout searchSuccess;
	private RelativeLayout failding;
	private View common_progress_fl = null;
	boolean select_flag = false;
	protected View moreView = null;

	private Button bt_load = null;
	PositionInfo positionInfo;
	private ProgressBar pg = null;
	private HospitalInfo hospitalInfo;// 医院列表传过来的数据

	boolean bHaveGetCity = false;
	boolean bHaveGetLocation = false;
	private boolean nearHospitalFlag = false;
	private ExpertByIllAdapter docAdapter;
	private GetExpertByIllDatasource docDataSource;
	private long illID;
	private String sProvince;
	private String sCity;
	private String[] hospitalArray;
	String illName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expertlist);
		MyApplication.getInstance().addActivity(this);
		// 加载view
		initView();
		// 进行搜索的方式
		Bundle bundle = getIntent().getExtras();
		// Selects the search mode; a missing "flag" extra means 0, the city search. The values 0
		// to 2 match the CITY, HOSPITAL and DEPARTMENT constants, and 3 is the illness search.
		search_flag = bundle.getInt("flag", 0);
		mCurrentProvince = bundle.getString("province");
		mCurrentCity = bundle.getString("city");
		// 医院id
		mCurrentHospitalID = bundle.getLong("hospitalID", 0);
		// 科室id
		String DepartmentID = bundle.getString("department");
		// The department id arrives as a string, so it is parsed only when present and non-empty;
		// otherwise mCurrentDepartmentID stays 0.
		if ((DepartmentID != null) && (!DepartmentID.equals(""))) {
			mCurrentDepartmentID = Long.parseLong(DepartmentID);
		}
		mCurrentHospitalName = bundle.getString("hospitalname");
		mCurrentDepartmentName = bundle.getString("departmentname");
		// 按疾病查找专家所需参数
		sProvince=bundle.getString("sProvince");
		sCity=bundle.getString("sCity");
		illID = bundle.getLong("illID");
		illName = bundle.getString("illName");
		
		// 加载更多按钮
				loadmoreButton();

		if (search_flag == 3) {// 按疾病查找专家列表
			docDataSource = new GetExpertByIllDatasource(this);
			docAdapter = new ExpertByIllAdapter(this);
			docAdapter.setDataSource(docDataSource);
			getListView().setAdapter(docAdapter);
			new IllFindExpertTask()
					.execute("");
		} else {
			mExpertDataSource = new GetExpertsDatasouce(this);
			mExpertAdapter = new SearchExpertsLibAdapter(this, mExpertDataSource);
			mExpertAdapter.setDataSource(mExpertDataSource);
			getListView().setAdapter(mExpertAdapter);
			// 开始执行
			if (mCurrentSearchTask == null && search_flag != 3) {
				mCurrentSearchTask = new SearchTask();
			}
			// 在医院列表点击跳转过来医院id不为空
			hospitalInfo = getIntent().getParcelableExtra("hospital");
			if (hospitalInfo != null && search_flag != 3) {
				nearHospitalFlag = true;
				mCurrentProvince = hospitalInfo.getProvince();
				mCurrentCity = hospitalInfo.getCity();
				mCurrentHospitalName = hospitalInfo.getName();
				mCurrentHospitalID = hospitalInfo.getId();
				common_progress_fl.setVisibility(View.VISIBLE);
				mCurrentSearchTask.execute("hospital",
						String.valueOf(hospitalInfo.getId()));
				new GetDepartmentTask().execute("");
			}
			if (!nearHospitalFlag && search_flag != 3) {
				search();
			}

		}
	}

	/**
	 * Searches again only when the city has changed; the fresh task drops any earlier paging. When
	 * the city is the same, only the stored province and city are updated.
	 */
	public void OnGetCity(String province, String city) {
		if (!city.equals(mCurrentCity)) {
			mCurrentCity = city;
			mCurrentProvince = province;
			common_progress_fl.setVisibility(View.VISIBLE);
			new SearchTask().execute("province", province, city);
		} else {
			mCurrentCity = city;
			mCurrentProvince = province;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 加载view
	 */
	private void initView() {
		new TitleUtil(this, R.id.titleText, R.string.expert_list);
		new BackButtonUtil(this, R.id.backBtn);
		common_progress_fl = findViewById(R.id.expertlist_loadingLayout);
		searchSuccess = (LinearLayout) findViewById(R.id.searchSuccess);
		failding = (RelativeLayout) findViewById(R.id.expertlist_faildLayout);
		failding.setOnClickListener(this);
	}

	/**
	 * 加载更多
	 * 
	 */
	public void loadmoreButton() {
		// A new footer view is inflated on every call, but it is added only while the list has no
		// footer. The false argument makes the footer row unselectable, so item clicks never reach
		// it.
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		if (getListView().getFooterViewsCount() == 0) {
			getListView().addFooterView(moreView, null, false);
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
	public void onClick(View v) {
		// 加载更多
		if (v.getId() == R.id.bt_load) {
			// The button stays disabled until the task's onPostExecute enables it again, so
			// repeated taps cannot queue several load-more requests.
			bt_load.setVisibility(View.GONE);
			pg.setVisibility(View.VISIBLE);
			bt_text.setVisibility(View.VISIBLE);
			if (search_flag == 3) {
				new IllFindExpertTask().execute("more");
			} else {
				new SearchTask().execute("more");
			}
			bt_load.setEnabled(false);
		} else if (v.getId() == R.id.expertlist_faildLayout) {
			// Tapping the failure layout retries the first page. In the expert branch the layout
			// is disabled and hidden until the new task finishes, and the retry repeats whichever
			// search first ran.
			common_progress_fl.setVisibility(View.VISIBLE);
			if (search_flag == 3) {
				new IllFindExpertTask().execute("");
			} else {
				failding.setEnabled(false);
				failding.setVisibility(View.GONE);
				pg.setVisibility(View.GONE);
				bt_load.setVisibility(View.GONE);
				bt_text.setVisibility(View.GONE);
				mCurrentSearchTask = new SearchTask();
				if (nearHospitalFlag) {
					mCurrentSearchTask.execute("hospital",
							String.valueOf(hospitalInfo.getId()));
				} else {
					search();
				}
			}
		}
	}

	/**
	 * 按搜索方式（地区、医院、科室）查询专家
	 */
	private void search() {
		// Expects mCurrentSearchTask to be a task that has not yet executed, because each case
		// below calls execute on it directly.
		if (mExpertDataSource != null) {
			mExpertAdapter.setDataSource(mExpertDataSource);
		}
		select_flag = false;
		switch (search_flag) {
		case CITY:// 地区得数据
			// When the city equals the province, an empty city is sent so the whole province is
			// searched. For example, province "A" and city "A" give ("province", "A", ""), while
			// "A" and "B" give ("province", "A", "B").
			if (mCurrentCity.equals(mCurrentProvince)) {
				mCurrentSearchTask.execute("province", mCurrentProvince, "");
			} else {
				mCurrentSearchTask.execute("province", mCurrentProvince,
						mCurrentCity);
			}
			break;
		case HOSPITAL:// 医院带过来的数据
			mCurrentSearchTask.execute("hospital",
					String.valueOf(mCurrentHospitalID));
			break;
		case DEPARTMENT:// 科室带过来的数据
			mCurrentSearchTask.execute("depart",
					String.valueOf(mCurrentHospitalID),
					String.valueOf(mCurrentDepartmentID));
			break;
		// Flags outside 0 to 2 start no request, so the loading layout stays as it is.
		default:
			break;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, ExpertDetailActivity.class);
		Bundle mBundle = new Bundle();
		// The list position is turned into an expert id by whichever data source fills the list
		// for the current mode, and that id is passed on as "docId".
		if (search_flag == 3) {
			mBundle.putLong("docId", docDataSource.getID(position));
		} else {
			mBundle.putLong("docId", mExpertDataSource.getId(position));
		}
		intent.putExtras(mBundle);
		startActivity(intent);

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

	class HospitalAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hospitalArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row by only changing its text, and builds a new hospitalView only when
		 * none is given. The row count is the length of hospitalArray.
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			hospitalView dv;
			if (contentView == null) {
				dv = new hospitalView(ExpertActivity.this,
						hospitalArray[position]);
			} else {
				dv = (hospitalView) contentView;
				dv.setName(hospitalArray[position]);
			}
			return dv;
		}

		private class hospitalView extends LinearLayout {

			public hospitalView(Context context, String name) {
				super(context);
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflates the row layout into this LinearLayout, its own root while not yet
				// attached, and keeps the name TextView for setName.
				departmentChildName = (TextView) inflater.inflate(
						R.layout.dialogcity_childitem,
						(ViewGroup) this.getRootView(), true).findViewById(
						R.id.illname);
				departmentChildName.setText(name);
			}

			private TextView departmentChildName;

			public void setName(String nameStr) {
				departmentChildName.setText(nameStr);
			}

		}

	}

	/**
	 * Loads the departments of the current hospital in the background. bLoadDepartment is true
	 * from onPreExecute until onPostExecute, and mCurrentDepartmentSource is set only when the
	 * fetch returns something.
	 */
	private class GetDepartmentTask extends
			AsyncTask<String, Integer, String> implements
			DialogInterface.OnDismissListener {
		/**
		 * The data source is built when the task is constructed on the UI thread, before
		 * doInBackground runs.
		 */
		private GetDepartmentsDatasource mDataSource = new GetDepartmentsDatasource(
				ExpertActivity.this);
		Object content;

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
		}

		@Override
		protected String doInBackground(String... params) {
			content  = mDataSource
					.getDepartments((int) mCurrentHospitalID);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if(content!= null){
				mCurrentDepartmentSource = mDataSource;
			}
			bLoadDepartment = false;
		}

		@Override
		protected void onPreExecute() {
			// This task only shows the loading layout. It is hidden by SearchTask's onPostExecute,
			// which runs alongside when the activity is opened from a hospital.
			common_progress_fl.setVisibility(View.VISIBLE);
			bLoadDepartment = true;
		}
	}

	/**
	 * Runs one expert request. params[0] is "more" for the next page, or "province", "hospital" or
	 * "depart" with ids or names in params[1] and params[2]. content holds the raw JSON reply, and
	 * bFirstSearch tells onPostExecute whether this was a new search.
	 */
	class SearchTask extends AsyncTask<String, Integer, String> {
		boolean bFirstSearch = false;
		JSONObject content = null;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			// 点击加载更多
			if (params[0] == "more") {
				content = mExpertDataSource.loadMore();
			} else {
				bFirstSearch = true;
				// Every new search replaces the shared data source so paging starts over, while
				// "more" keeps the current one. The adapter is switched to the new source in
				// onPostExecute.
				mExpertDataSource = new GetExpertsDatasouce(ExpertActivity.this);
				if (params[0] == "province") {
					content = mExpertDataSource.getExpertsFromArea(params[1],
							params[2]);
				} else if (params[0] == "hospital") {
					content = mExpertDataSource
							.getExpertsFromHospital(Integer.parseInt(params[1]));
				} else if (params[0] == "depart") {
					content = mExpertDataSource.getExpertsFromDepartment(
							Integer.parseInt(params[1]),
							Integer.parseInt(params[2]));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			common_progress_fl.setVisibility(View.GONE);
			if (content != null) {
				StatService.onEvent(ExpertActivity.this, "ExpertActivity", "");
				// bFirstSearch is passed along so the data source can tell a fresh result set from
				// a further page.
				mExpertDataSource.parseExpertList(content, bFirstSearch);
				mExpertAdapter.setDataSource(mExpertDataSource);
				mExpertAdapter.notifyDataSetChanged();// 刷新数据
				searchSuccess.setVisibility(View.VISIBLE);
				failding.setVisibility(View.GONE);
				if (bFirstSearch) {
					// Jumps back to the top only for a new search, so a loaded page keeps the
					// current scroll position.
					getListView().setSelection(0);
				}
				if (mExpertDataSource.isEof()) {
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.GONE);
					bt_text.setVisibility(View.GONE);
				} else {
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.VISIBLE);
					bt_text.setVisibility(View.GONE);
				}
			} else {
				// A failed first search hides the whole footer. A failed load-more shows the
				// button again with a toast so the user can retry that page.
				if(bFirstSearch){
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.GONE);
					bt_text.setVisibility(View.GONE);
				}else{
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.VISIBLE);
					bt_text.setVisibility(View.GONE);
					Toast.makeText(ExpertActivity.this,
							getString(R.string.Dialog_net),Toast.LENGTH_SHORT).show();;
				}
				
				if (mExpertDataSource.isEof()) {
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.GONE);
					bt_text.setVisibility(View.GONE);
				}
				// The full-screen failure layout appears only when the first search fails for lack
				// of a network connection; a failed load-more leaves the list visible.
				if (mExpertDataSource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR
						&& bFirstSearch) {
					common_progress_fl.setVisibility(View.GONE);
					searchSuccess.setVisibility(View.GONE);
					failding.setVisibility(View.VISIBLE);
				}
			}
			// Enabling both controls at the end of every result, success or failure, pairs with
			// the disabling in onClick.
			failding.setEnabled(true);
			bt_load.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * 按疾病加载专家列表
	 * 
	 */
	private class IllFindExpertTask extends AsyncTask<String, Integer, String> {
		boolean isFirst;
		JSONObject content = null;

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			common_progress_fl.setVisibility(View.GONE);
			if (content != null) {
				StatService.onEvent(ExpertActivity.this, "ExpertActivity", "");
				docDataSource.parseQuestionList(content, isFirst);
				searchSuccess.setVisibility(View.VISIBLE);
				failding.setVisibility(View.GONE);
				docAdapter.setDataSource(docDataSource);
				docAdapter.notifyDataSetChanged();

				if (docDataSource.isEof()) {
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.GONE);
					bt_text.setVisibility(View.GONE);
				} else {
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.VISIBLE);
					bt_text.setVisibility(View.GONE);
				}
			} else {
				// After a failed first page the footer is left as it was. After a failed later
				// page the load-more button is shown again, unless the source reports it is at the
				// end.
				if (docDataSource.isEof()) {
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.GONE);
					bt_text.setVisibility(View.GONE);
				} else if (!isFirst) {
					pg.setVisibility(View.GONE);
					bt_load.setVisibility(View.VISIBLE);
					bt_text.setVisibility(View.GONE);
				}
				// Unlike SearchTask, a missing connection shows the failure layout for load-more
				// failures as well as for the first page.
				if (docDataSource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR) {
					searchSuccess.setVisibility(View.GONE);
					failding.setVisibility(View.VISIBLE);
				}
			}
			failding.setEnabled(true);
			bt_load.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// This task compares the request type with equals, so any string with the value "more"
			// selects paging.
			if (params[0].equals("more")) {
				isFirst = false;
				content = docDataSource.loadMore();
			} else {
				isFirst = true;
				content = docDataSource.getExpertFromLocal(illID, sProvince, sCity);
			}
			return null;
		}

	}
	
	
}
