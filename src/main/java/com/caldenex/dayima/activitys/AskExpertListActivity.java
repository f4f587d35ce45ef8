/*
 * Shows a paged list of experts, filtered by the current area, by a hospital, or by a department
 * within that hospital. The area comes from the "location" preferences at start or from the city
 * picker. Hospitals and departments are picked from two drop-down popups. Each filter change sets
 * search_flag and runs a fresh SearchTask; its background call fills a GetExpertsDatasouce, which
 * the list adapter then shows, and a footer button fetches further pages from the same source. The
 * fields sProvince, sCity, hospitalID and departmentID carry the current filter between click
 * handlers and tasks. A department can only be chosen once hospitalID is nonzero.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.db.HospitalSQLite;
import com.caldenex.dayima.doc.adapter.SearchExpertsLibAdapter;
import com.caldenex.dayima.doc.datasource.GetDepartmentsDatasource;
import com.caldenex.dayima.doc.datasource.GetExpertsDatasouce;
import com.caldenex.dayima.doc.model.HospitalInfo;
import com.caldenex.dayima.util.BackButtonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @ClassName: AskExpertListActivity
 * @Description: 问专家
 * 
 */
public class AskExpertListActivity extends Activity {

	private ListView expertlist;
	private SearchExpertsLibAdapter mExpertAdapter;
	private GetExpertsDatasouce mExpertDataSource;
	/**
	 * Area filter. After localtionExpert runs it holds the city with its suffix removed, or the
	 * district name when the province equals the city; it is replaced by the city picker's result.
	 */
	private String sCity;
	private String sProvince, sDistrict;
	private Button selectCityBtn;
	private View common_Progress_fl;
	TextView expert_cityText;
	private View netfaild;
	LayoutInflater inflater;
	private Button selectHospitalBtn, selectDepartmentBtn;// 选择医院和选择科室
	private ListView hospitallist, departmentParentlist, departmentChildlist;
	private List<HospitalInfo> hDataSource;
	private HospitalAdapter hAdapter;
	private View popview, departmentlist_view;// 显示popupwindow中的子view
	private int screenWidth;
	private int screenHeight;
	private View expert_HospitalProgressBar, expert_DepartmentdProgressBar;
	private PopupWindow hospitalWindow, departmentWindow;
	private View hospitalView, departmentView;
	protected View moreView;
	private DepartmentParentAdapter parentAdapter;
	private DepartmentChildAdapter childAdapter;
	/**
	 * An AsyncTask instance can run only once, so every path that calls search() stores a new
	 * SearchTask here first.
	 */
	public SearchTask mCurrentSearchTask = null;
	private Button bt_load = null;
	private ProgressBar pg = null;
	private TextView bt_text;
	/**
	 * Values of search_flag, read by search() to pick the query kind and its arguments.
	 */
	private final int CITY = 0, HOSPITAL = 1, DEPARTMENT = 2;
	private int search_flag = 1;// level:0.city; 1:医院；2：科室
	/**
	 * Hospital names in the same order as hDataSource. The hospital popup's click handler reads
	 * hDataSource by the row position of this list, so the two must be rebuilt together.
	 */
	private List<String> hospitals = new ArrayList<String>();
	/**
	 * Selected row of the department parent column, read by the child adapter and its click
	 * handler. It is static, so it is shared by every instance of this activity.
	 */
	public static int groupPosition = 0;
	private GetDepartmentsDatasource departmentSource;
	long departmentID;
	String departmentName, hospitalname;
	/**
	 * clickHospitalID starts at 0 and is written only in showPopDepartment's else branch, where it
	 * already equals hospitalID.
	 */
	private long hospitalID = 0, clickHospitalID = 0;// 医院ID为0表示未选择医院
	/**
	 * Open state of the two filter popups. Each button click toggles it, and each popup's dismiss
	 * listener clears it.
	 */
	private boolean chickHospital = false, chickDepartment = false;// 医院选择框和科室选择框按钮点击状态
	ImageView loading_progressbar;

	/**
	 * Order matters here: localtionExpert must fill sProvince/sCity, and initView and
	 * loadmoreButton must create the list and footer views, before the first area search
	 * (search_flag 0) reads them and its result updates them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_askexpertlist);
		MyApplication.getInstance().addActivity(this);
		inflater = LayoutInflater.from(this);
		loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);
		localtionExpert();
		initView();
        loadmoreButton();
		mExpertDataSource = new GetExpertsDatasouce(this);
		mExpertAdapter = new SearchExpertsLibAdapter(AskExpertListActivity.this, mExpertDataSource);
		expertlist.setAdapter(mExpertAdapter);
		mCurrentSearchTask = new SearchTask();
		search_flag = 0;
		search();
		expert_cityText.setText("(" + sProvince + ")");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the one selectCityBtn passes to SelectCityActivity. A new city clears
		// the hospital choice, so the department button asks for a hospital again until one is
		// picked.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			sCity = data.getStringExtra("city");
			sProvince = data.getStringExtra("province");
			mCurrentSearchTask = new SearchTask();
			search_flag = 0;
			search();
			hospitalID = 0;
			selectHospitalBtn.setText("医院");
			selectDepartmentBtn.setText("科室");
			expert_cityText.setText("(" + sProvince + ")");
		}
	}

	// 定位本地省市
	private void localtionExpert() {
		// sDistrict is used only when province and city are equal. Example: province "X", city
		// "X", district "Y" followed by the township suffix string gives sProvince "X" and sCity
		// "Y". Province "P" with city "Q" followed by the city suffix string gives sCity "Q".
		SharedPreferences Maplocaltion = getSharedPreferences("location", MODE_PRIVATE);
		sProvince = Maplocaltion.getString("sProvince", "");
		sCity = Maplocaltion.getString("sCity", "");
		sDistrict = Maplocaltion.getString("sDistrict", "");
		if (sProvince.equals(sCity)) {
			sProvince = sCity;
			sCity = sDistrict.replace(getString(R.string.expertdetail_township), "");
		} else {
			sCity = sCity.replace(getString(R.string.expertdetail_city), "");
		}
		// With no stored location at all, the area search falls back to the province 北京市 with an
		// empty city.
		if (sProvince.equals("") && sCity.equals("")) {
			sProvince = "北京市";
			sCity = "";
		}
	}

	// 中间布局
	private void initView() {

		// 获取屏幕的大小
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screen size in pixels, used only as the drag bounds in movingEventListener.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// 点击返回按钮
		new BackButtonUtil(AskExpertListActivity.this, R.id.backBtn);
		common_Progress_fl = findViewById(R.id.loading);
		expert_cityText = (TextView) findViewById(R.id.expert_cityText);
		expertlist = (ListView) this.findViewById(R.id.expertlist);
		expertlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(AskExpertListActivity.this, ExpertDetailActivity.class);
				Bundle mBundle = new Bundle();
				// id is the shown row's expert (the adapter's getItemId), which a search still running
				// does not change. The footer is not selectable, so it never reaches this listener.
				mBundle.putLong("docId", id);
				intent.putExtras(mBundle);
				AskExpertListActivity.this.startActivity(intent);
			}
		});
		// 搜索专家入口
		findViewById(R.id.expert_searchBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(AskExpertListActivity.this, "Search", "专家列表点击搜索专家的次数");
				AskExpertListActivity.this.startActivity(new Intent(AskExpertListActivity.this, FindExpertActivity.class));
			}
		});

		// The network-failure view replaces the list after a failed first search. Tapping it
		// repeats the search with the current search_flag and filter values.
		netfaild = findViewById(R.id.netfaild);
		netfaild.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				netfaild.setVisibility(View.GONE);
				mCurrentSearchTask = new SearchTask();
				search();
			}
		});

		Button askBtn = (Button) this.findViewById(R.id.askBtn);
		askBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears any stored yizhenInfo preferences, and writes 0 as the consult docID,
				// before opening the question screen.
				SharedPreferences yizhenpf = getSharedPreferences("yizhenInfo", MODE_PRIVATE);
				yizhenpf.edit().clear().commit();
				SharedPreferences everyyue = getSharedPreferences("consult", MODE_PRIVATE);
				everyyue.edit().putLong("docID", 0).commit();// 随便问不指定专家
				AskExpertListActivity.this.startActivity(new Intent(AskExpertListActivity.this, ConsultAskActivity.class));
			}
		});

		selectCityBtn = (Button) this.findViewById(R.id.selectCityBtn);
		selectCityBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AskExpertListActivity.this.startActivityForResult(new Intent(AskExpertListActivity.this, SelectCityActivity.class), 2);
			}
		});
		selectHospitalBtn = (Button) findViewById(R.id.selectHospitalBtn);
		selectHospitalBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 医院选择框
				if (!chickHospital) {
					// The button stays disabled until GetHospitalTask.onPostExecute re-enables it,
					// so it cannot be toggled while hospitals are loading.
					selectHospitalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_pressed));// 选择框变
					selectHospitalBtn.setTextColor(getResources().getColor(R.color.title_background));
					showPopHospital();
					selectHospitalBtn.setEnabled(false);// 点击医院选择框时，无点击效果
					chickHospital = true;
				} else {
					closePopWindow(HOSPITAL);
					chickHospital = false;
					selectHospitalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_normal));// 选择框变
					selectHospitalBtn.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
		selectDepartmentBtn = (Button) findViewById(R.id.selectDepartmentBtn);
		selectDepartmentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 科室选择框
				if (hospitalID == 0) {
					Toast.makeText(AskExpertListActivity.this, "请选择医院", Toast.LENGTH_SHORT).show();
				} else if (!chickDepartment) {// 没点击未变色
					selectDepartmentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_pressed));// 选择框变
					selectDepartmentBtn.setTextColor(getResources().getColor(R.color.title_background));
					showPopDepartment();
					chickDepartment = true;
				} else {
					closePopWindow(DEPARTMENT);
					chickDepartment = false;
					selectDepartmentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_normal));// 选择框变
					selectDepartmentBtn.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
	}

	/**
	 * 展示医院选择框
	 */
	private void showPopHospital() {
		// The popup and its view are built once and reused. The list references, listeners and
		// hospital query are refreshed on every opening.
		if (hospitalWindow == null) {
			hospitalView = inflater.inflate(R.layout.hospital_list_layout, null);
			hospitalWindow = new PopupWindow(hospitalView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		hospitallist = (ListView) hospitalView.findViewById(R.id.hospitallist);
		expert_HospitalProgressBar = hospitalView.findViewById(R.id.hospital_lodding);
		/**
		 * 
		 * 获取对应城市或省份医院列表
		 */
		new GetHospitalTask().execute("");
		hospitallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes hDataSource directly; this relies on hospitals having been
				// built from it in the same order.
				hospitalID = hDataSource.get(position).getId();
				hospitalname = hDataSource.get(position).getName();
				selectHospitalBtn.setText(hospitalname);
				mCurrentSearchTask = new SearchTask();
				search_flag = HOSPITAL;
				search();
				selectHospitalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_normal));// 选择框变
				selectHospitalBtn.setTextColor(getResources().getColor(R.color.black));
				closePopWindow(HOSPITAL);
				chickHospital = false;
				StatService.onEvent(AskExpertListActivity.this, "SelectHospital", hospitalname);
			}
		});
		hospitalWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				chickHospital = false;
				selectHospitalBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_normal));// 选择框变
				selectHospitalBtn.setTextColor(getResources().getColor(R.color.black));
			}
		});
		// A background drawable together with focusable lets a touch outside the popup dismiss it.
		// The dismiss listener then resets chickHospital and the button's look.
		hospitalWindow.setBackgroundDrawable(new BitmapDrawable());// 使其聚集
		hospitalWindow.setFocusable(true);// 设置弹出窗体可点击
		hospitalWindow.setAnimationStyle(R.style.PopupAnimation);
		hospitalWindow.showAsDropDown(selectHospitalBtn);
		hospitalWindow.update();
	}

	/**
	 * popType is HOSPITAL (1) or DEPARTMENT (2). Any other value, or a popup that is not showing,
	 * does nothing.
	 */
	private void closePopWindow(int popType) {
		switch (popType) {
		case 1:// 医院
			if (hospitalWindow != null && hospitalWindow.isShowing()) {
				hospitalWindow.dismiss();
			}
			break;
		case 2:// 科室
			if (departmentWindow != null && departmentWindow.isShowing()) {
				departmentWindow.dismiss();
			}
			break;
		}
	  
	}

	/**
	 * 展示科室的PopupWindow
	 */
	private void showPopDepartment() {
		if (departmentWindow == null) {
			departmentView = inflater.inflate(R.layout.expert_departments_popview, null);
			departmentWindow = new PopupWindow(departmentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		departmentlist_view = departmentView.findViewById(R.id.departmentlist_view);
		expert_DepartmentdProgressBar = departmentView.findViewById(R.id.departments_loading);
		
		departmentParentlist = (ListView) departmentView.findViewById(R.id.departmentlist_parent);
		departmentChildlist = (ListView) departmentView.findViewById(R.id.departmentlist_child);
		// Whenever the chosen hospital differs from clickHospitalID, a new department source and
		// both adapters are made and a fresh load starts, with the parent selection reset to the
		// first row.
		if (hospitalID != clickHospitalID) {
			departmentSource = new GetDepartmentsDatasource(AskExpertListActivity.this);
			parentAdapter = new DepartmentParentAdapter();
			departmentParentlist.setAdapter(parentAdapter);
			childAdapter = new DepartmentChildAdapter();
			departmentChildlist.setAdapter(childAdapter);
			new GetDepartmentTask().execute("");// 获取科室列表
			groupPosition = 0;
		} else {
			clickHospitalID = hospitalID;
		}
		departmentParentlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		departmentParentlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the parent row and redraws the child column, whose count and names are
				// read by groupPosition.
				groupPosition = position;
				childAdapter.notifyDataSetChanged();
			}
		});
		departmentChildlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the sub-department by the current parent row and the tapped child row.
				// The following search uses it together with hospitalID.
				departmentID = departmentSource.getSubjectId(groupPosition, position);
				departmentName = departmentSource.getSubjectName(groupPosition, position);
				selectDepartmentBtn.setText(departmentName);
				mCurrentSearchTask = new SearchTask();
				search_flag = DEPARTMENT;

				search();
				closePopWindow(DEPARTMENT);
				chickDepartment = false;
				StatService.onEvent(AskExpertListActivity.this, "SelectDepartment", departmentName);
			}
		});
		departmentWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				chickDepartment = false;
				selectDepartmentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_normal));// 选择框变
				selectDepartmentBtn.setTextColor(getResources().getColor(R.color.black));
			}
		});
		departmentWindow.setBackgroundDrawable(new BitmapDrawable());// 使其聚集
		departmentWindow.setFocusable(true);// 设置弹出窗体可点击
		departmentWindow.setAnimationStyle(R.style.PopupAnimation);
		departmentWindow.showAsDropDown(selectDepartmentBtn);
		departmentWindow.update();
	}

	// 按当前条件（城市、医院或科室）搜索专家
	private void search() {
		// The overlay is hidden again in SearchTask.onPostExecute, whether the search succeeds or
		// fails.
		common_Progress_fl.setVisibility(View.VISIBLE);
		switch (search_flag) {
		case CITY:
			// "area" reads sProvince/sCity inside the task. The other two kinds pass the ids as
			// strings, which doInBackground parses back with Integer.parseInt.
			mCurrentSearchTask.execute("area");
			break;
		case HOSPITAL:
			mCurrentSearchTask.execute("hospital", String.valueOf(hospitalID));
			break;
		case DEPARTMENT:
			mCurrentSearchTask.execute("depart", String.valueOf(hospitalID), String.valueOf(departmentID));
			break;
		}
	}

	/**
	 * 查看更多
	 */
	public void loadmoreButton() {
		moreView = inflater.inflate(R.layout.moredata, null);
		// addFooterView's third argument false makes the footer unselectable. The count check
		// keeps a single footer. All three footer widgets start hidden until a search result shows
		// the load button.
		if (expertlist.getFooterViewsCount() == 0)
		{
			expertlist.addFooterView(moreView, null, false);
		}
		bt_load = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		bt_text = (TextView) moreView.findViewById(R.id.bt_text);
        pg.setVisibility(View.GONE);
        bt_load.setVisibility(View.GONE);
        bt_text.setVisibility(View.GONE);
		bt_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bt_load.setVisibility(View.GONE);
				pg.setVisibility(View.VISIBLE);
				bt_text.setVisibility(View.VISIBLE);
				// The list and the button stay disabled until this task's onPostExecute re-enables
				// them. This blocks a second page request or a row tap while a page is loading.
				expertlist.setEnabled(false);
				// A separate task is used rather than mCurrentSearchTask. The "more" branch keeps
				// the existing mExpertDataSource so that loadMore can continue from it.
				new SearchTask().execute("more");
				bt_load.setEnabled(false);
			}
		});
	}

	class SearchTask extends AsyncTask<String, Integer, String> {
		/**
		 * Raw response of the background call. null means the fetch produced nothing, which
		 * onPostExecute treats as a failure.
		 */
		JSONObject content = null;
		private AnimationDrawable animationDrawable;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * true for area, hospital or department searches; false for "more". Decides whether
		 * parsing starts a new list and whether the list scrolls to the top.
		 */
		boolean bFirstSearch = false;

		@Override
		protected String doInBackground(String... params) {
			// The query kind is matched against the same literals that search() and the footer
			// button pass.
			if (params[0] == "more") {
				content = mExpertDataSource.loadMore();
			} else {
				bFirstSearch = true;
				// A fresh source per filter search, so a later loadMore pages through the newest
				// filter only.
				mExpertDataSource = new GetExpertsDatasouce(AskExpertListActivity.this);
				if (params[0] == "hospital") {
					content = mExpertDataSource.getExpertsFromHospital(Integer.parseInt(params[1]));
				} else if (params[0] == "depart") {
					content = mExpertDataSource.getExpertsFromDepartment(Integer.parseInt(params[1]), Integer.parseInt(params[2]));
				} else if (params[0] == "area") {
					content = mExpertDataSource.getExpertsFromArea(sProvince, sCity);
					StatService.onEvent(AskExpertListActivity.this, "SelectProvince", sProvince);
					StatService.onEvent(AskExpertListActivity.this, "SelectCity", sCity);
					System.out.println("异步请求sProvince" + sProvince + "异步请求sCity" + sCity);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			common_Progress_fl.setVisibility(View.GONE);
			if (content != null) {
				expertlist.setVisibility(View.VISIBLE);
				netfaild.setVisibility(View.GONE);
				// The parsed data is handed to the adapter even though it already holds the
				// source, because doInBackground may have replaced mExpertDataSource with a new
				// object.
				mExpertDataSource.parseExpertList(content, bFirstSearch);
				mExpertAdapter.setDataSource(mExpertDataSource);
				mExpertAdapter.notifyDataSetChanged();
				if (bFirstSearch)
					expertlist.setSelection(0);
				// isEof decides the footer: at the end all three footer widgets are hidden,
				// otherwise only the load button is shown.
				if (mExpertDataSource.isEof()) {
                   pg.setVisibility(View.GONE);
                   bt_load.setVisibility(View.GONE); bt_text.setVisibility(View.GONE);
				} else {
					   pg.setVisibility(View.GONE);
	                   bt_load.setVisibility(View.VISIBLE); bt_text.setVisibility(View.GONE);
				}

			} else {
				// A failed first search hides the footer. A failed page load shows a toast
				// instead, and the footer then follows isEof so the load button can be tapped
				// again.
				if (bFirstSearch) {
					   pg.setVisibility(View.GONE);
	                   bt_load.setVisibility(View.GONE); bt_text.setVisibility(View.GONE);
				} else {
					Toast toast = Toast.makeText(AskExpertListActivity.this, getResources().getString(R.string.Dialog_net),
							Toast.LENGTH_SHORT);
					toast.show();
				}
				if (mExpertDataSource.isEof()) {
					   pg.setVisibility(View.GONE);
	                   bt_load.setVisibility(View.GONE); bt_text.setVisibility(View.GONE);
				} else {
					   pg.setVisibility(View.GONE);
	                   bt_load.setVisibility(View.VISIBLE); bt_text.setVisibility(View.GONE);
				}
				// Only a not-connected error on a first search swaps the list for the retry view.
				// Other failures leave the list as it was.
				if (mExpertDataSource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR && bFirstSearch) {
					common_Progress_fl.setVisibility(View.GONE);
					expertlist.setVisibility(View.GONE);
					netfaild.setVisibility(View.VISIBLE);
				}
			}
			expertlist.setEnabled(true);
			bt_load.setEnabled(true);
			// Stops the animation that onPreExecute attached to loading_progressbar. It runs on
			// both the success and failure paths.
			animationDrawable = (AnimationDrawable) loading_progressbar.getDrawable();
			animationDrawable.stop();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resetting the image resource before reading the drawable gives the AnimationDrawable
			// that onPostExecute later casts and stops.
			loading_progressbar.setImageResource(R.drawable.common_progressbar_drawable);
			animationDrawable = (AnimationDrawable) loading_progressbar.getDrawable();
			animationDrawable.start();
		}
	}

	class GetHospitalTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// An empty city, or a city equal to the province, lists the whole province; otherwise
			// the list is narrowed to the city within that province.
			if (sCity.equals("") || sCity.equals(sProvince)) {
				hDataSource = HospitalSQLite.getHospitalsByProvince(sProvince);
			} else {
				hDataSource = HospitalSQLite.getHospitalsByCity(sCity, sProvince);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			expert_HospitalProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			expert_HospitalProgressBar.setVisibility(View.GONE);
			// onPostExecute runs on the UI thread, so hospitals is rebuilt there from hDataSource
			// and the list adapter never sees it half-filled.
			hospitals.clear();
			// hDataSource is null when hospital.db could not be opened (HospitalSQLite has told the user)
			for (int i = 0; hDataSource != null && i < hDataSource.size(); i++) {
				hospitals.add(hDataSource.get(i).getName());
			}
			// An empty result keeps the existing adapter and only notifies it, but the button is still re-enabled below.
			if (hospitals.size() > 0) {
				// A new adapter per non-empty load resets the list, and only then is the list made
				// visible.
				hAdapter = new HospitalAdapter();
				hospitallist.setAdapter(hAdapter);
				hAdapter.notifyDataSetChanged();
				hospitallist.setVisibility(View.VISIBLE);
			} else if (hAdapter != null) {
				hAdapter.notifyDataSetChanged();
			}
			selectHospitalBtn.setEnabled(true);// 医院选择框恢复点击监听
		}
	}

	// 医院列表的适配器
	private class HospitalAdapter extends BaseAdapter {

		/**
		 * Rows come from the name list only. getItem and getItemId return placeholders, since
		 * clicks index hDataSource by position.
		 */
		@Override
		public int getCount() {
			return hospitals.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			hospitalView dv = null;
			// Recycled rows only get a new name, so every row in this list must be a hospitalView.
			if (contentView == null) {
				dv = new hospitalView(AskExpertListActivity.this, hospitals.get(position));
			} else {
				dv = (hospitalView) contentView;
				dv.setName(hospitals.get(position));
			}
			return dv;
		}

		private class hospitalView extends LinearLayout {
			public hospitalView(Context context, String name) {
				super(context);
				// attachToRoot is true, so the inflated layout is added as a child of this
				// LinearLayout, and the returned root is where the name view is found.
				ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.dialogcity_categoryitem, (ViewGroup) getRootView(), true);
				departmentChildName = (TextView) contentView.findViewById(R.id.illCategoryname);
				departmentChildName.setText(name);
			}

			private TextView departmentChildName;

			public void setName(String nameStr) {
				departmentChildName.setText(nameStr);
			}
		}
	}
	
	/**
	 * Loads the chosen hospital's departments into departmentSource. It reads hospitalID when it
	 * runs, not when it is created.
	 */
	class GetDepartmentTask extends AsyncTask<String, Integer, String> {
		Object content;
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread against the departmentSource made in showPopDepartment.
			// onPostExecute parses the result on the UI thread before the parent adapter is
			// refreshed.
			content = departmentSource.getDepartments(hospitalID);
			return null;
		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onPostExecute(String result) {
			// On failure the department list and its progress view keep their current visibility,
			// and only a toast is shown.
			if (content != null){
				departmentSource.parseHospitalList(content);
				departmentlist_view.setVisibility(View.VISIBLE);
				expert_DepartmentdProgressBar.setVisibility(View.GONE);
				parentAdapter.notifyDataSetChanged();
			}else {
				Toast toast = Toast.makeText(AskExpertListActivity.this, getResources().getString(R.string.Dialog_net),
						Toast.LENGTH_SHORT);
				toast.show();
			}

		}		
	}
	
	/**
	 * 科室的左边的View
	 */
	public class ParentView extends LinearLayout {
		View departmentbg;
		/**
		 * position is not used when building the row; the selected-row colour is set by the
		 * adapter.
		 */
		public ParentView(Context context, String namestr, int position) {
			super(context);
			// Inflates into itself with attachToRoot true. department_parentlbg is looked up but
			// not changed by the shown code.
			ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.departments_parent_item, (ViewGroup) getRootView(), true);
			departmentbg = contentView.findViewById(R.id.department_parentlbg);
			parentName = (TextView) contentView.findViewById(R.id.departmentCategoryname);
			parentName.setText(namestr);
		}

		private TextView parentName;

		public void setName(String nameStr) {
			parentName.setText(nameStr);
		}
	}

	/**
	 * 科室左边的适配器
	 */
	private class DepartmentParentAdapter extends BaseAdapter {

		/**
		 * The parent column lists the top-level departments; getItem and getItemId return the
		 * position itself.
		 */
		@Override
		public int getCount() {
			return departmentSource.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AskExpertListActivity.ParentView pView = null;
			if (convertView == null) {
				pView = new AskExpertListActivity.ParentView(AskExpertListActivity.this, departmentSource.getName(position), position);
			} else {
				pView = (AskExpertListActivity.ParentView) convertView;
				pView.setName(departmentSource.getName(position));
				// Only recycled rows get the selection colour set here. A row built in the branch
				// above keeps its inflated background until it is reused.
				if (groupPosition == position) {
					pView.setBackgroundColor(getResources().getColor(R.color.departments_parent_bg));
				} else {
					pView.setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
			return pView;
		}
	}

	/**
	 * 科室的右边的View
	 */
	public class ChildView extends LinearLayout {
		LinearLayout illlayout_lv;
		TextView cityName;

		/**
		 * The row's name comes from the sub-department at (groupPosition, position) of
		 * departmentSource.
		 */
		public ChildView(Context context, String name) {
			super(context);
			ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.dialogcity_childitem, (ViewGroup) getRootView(), true);
			illlayout_lv = (LinearLayout) findViewById(R.id.illlayout_lv);
			departmentChildName = (TextView) contentView.findViewById(R.id.illname);
			departmentChildName.setText(name);
		}

		private TextView departmentChildName;

		public void setName(String nameStr) {
			departmentChildName.setText(nameStr);
		}
	}

	/**
	 * 科室右边的适配器
	 */
	private class DepartmentChildAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 when groupPosition is past the loaded departments, for example before the
			// first load finishes and the count is 0. This keeps getSubjectCount from being asked
			// for a missing group.
			if (departmentSource.getCount() <= groupPosition) {
				return 0;
			}
			return departmentSource.getSubjectCount(groupPosition);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AskExpertListActivity.ChildView childView = null;
			if (convertView == null) {
				childView = new AskExpertListActivity.ChildView(AskExpertListActivity.this, departmentSource.getSubjectName(groupPosition, position));
			} else {

				childView = (AskExpertListActivity.ChildView) convertView;
				childView.setName(departmentSource.getSubjectName(groupPosition, position));
			}

			return childView;
		}
	}

	/* 触屏事件监听 */
	private View.OnTouchListener movingEventListener = new View.OnTouchListener() {
		// Raw screen coordinates of the last touch event, used to move the touched view by the
		// finger's delta.
		int lastX, lastY;
		boolean clickAction = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Drags the view with the finger while keeping it on screen. Returning true after a
			// real move consumes the event, so the gesture is not also handled as a click.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				clickAction = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				// Movement over 10 pixels on either axis since the last event marks the gesture as
				// a drag.
				if (Math.abs(dx) > 10 || Math.abs(dy) > 10)
					clickAction = true;
				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;

				// Each edge is clamped and the opposite edge is recomputed from the view size.
				// Example: left -15 on a 100-pixel-wide view becomes left 0, right 100.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				// The bottom limit is the screen height minus the tab bar height, so this requires
				// the activity to be hosted in a TabActivity parent.
				if (bottom > (screenHeight - ((TabActivity) getParent()).getTabWidget().getHeight())) {
					bottom = screenHeight - ((TabActivity) getParent()).getTabWidget().getHeight();
					top = bottom - v.getHeight();
				}

				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			return clickAction;
		}
	};

	// 统计
	@Override
	protected void onResume() {
		// The stats service's onResume and onPause calls are paired around the activity's visible
		// period.
		super.onResume();
		StatService.onResume(this);
	}

	// 统计
	@Override
	protected void onPause() {
		// Matches the StatService.onResume call in onResume.
		super.onPause();
		StatService.onPause(this);
	}

}
