/*
 * Lets the user pick a city, either from a fixed grid of popular cities or from a list filtered by
 * typed text. The choice goes back to the caller as "city" and "province" extras with RESULT_OK.
 * onTextChanged switches which of the two layouts is visible and drives the filter of the shared
 * SelectCityAdapter. That adapter also maps a grid city to its province through
 * SearchProvinceByCity. Both click paths end in ForResult, which hides the keyboard and finishes
 * the activity.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.doc.adapter.SelectCityAdapter;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

public class SelectCityActivity extends Activity implements TextWatcher

{

	private View hotCityLayout, queryCityLayout;
	private EditText search_tv;
	private ListView queryCityList;
	private GridView hotCity;
	private SelectCityAdapter SearchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity_new);
		// Screen size in pixels; the adapters and the grid spacing are scaled from it.
		DisplayMetrics DM = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(DM);

		new TitleUtil(this, R.id.titleText, "选择城市");
		new BackButtonUtil(this, R.id.backBtn);

		SearchAdapter = new SelectCityAdapter(this, DM.widthPixels,
				DM.heightPixels);
		hotCityLayout = findViewById(R.id.selectcity_hotcityLayout);
		queryCityLayout = findViewById(R.id.selectcity_searchcityLayout);

		search_tv = (EditText) findViewById(R.id.selectcity_searchCity_tv);
		search_tv.addTextChangedListener(this);

		hotCity = (GridView) findViewById(R.id.selectcity_hotcity);
		hotCity.setGravity(Gravity.CENTER);
		// Spacing is a share of the screen: on 1080x1920, 2% of the height gives 38 px vertically
		// and 1% of the width gives 10 px horizontally.
		hotCity.setVerticalSpacing((int) (DM.heightPixels * 0.02));
		hotCity.setHorizontalSpacing((int) (DM.widthPixels * 0.01));
		hotCity.setAdapter(new HotCityAdapter(this, DM.widthPixels,
				DM.heightPixels));
		hotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid cells are plain TextViews built by HotCityAdapter, so the clicked view's
				// text is the city name; the province comes from the search adapter's lookup.
				ForResult(((TextView) view).getText().toString(),
						SearchAdapter.SearchProvinceByCity(((TextView) view)
								.getText().toString()));
			}

		});

		queryCityList = (ListView) findViewById(R.id.selectcity_resultcitylist);
		queryCityList.setAdapter(SearchAdapter);
		queryCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each result item's text is split on "-": the part before the first dash becomes
				// the city and the next part the province, both trimmed, so "A - B" yields "A" and
				// "B". An item without a dash throws ArrayIndexOutOfBoundsException.
				ForResult(SearchAdapter.getItem(position).toString()
						.split("-")[0].trim(), SearchAdapter.getItem(position)
						.toString().split("-")[1].trim());

			}

		});

	}

	private void ForResult(String city, String province) {
		Intent intent = new Intent(SelectCityActivity.this,
				AskExpertListActivity.class);
		// For these four city names the city extra is sent empty and every "省" in the province is
		// replaced by "市".
		if (city.equals("北京") || city.equals("天津") || city.equals("重庆")
				|| city.equals("上海")) {
			city = "";
			province=province.replaceAll("省", "市");
		}
		intent.putExtra("city", city);
		intent.putExtra("province", province);
		this.setResult(RESULT_OK, intent);
		closeInputMethod();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeInputMethod();
		StatService.onPause(this);

	}

	// 收起键盘
	private void closeInputMethod() {
		// Hides the soft keyboard attached to the search field's window; runs both before
		// finishing with a result and on every pause.
		InputMethodManager s = (InputMethodManager) SelectCityActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		s.hideSoftInputFromWindow(search_tv.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any non-empty text, even only spaces, switches to the result list, but the filter gets
		// the trimmed text, so "  " filters with an empty string. Clearing the field brings the
		// grid back without resetting the filter.
		if (search_tv.getText().toString().length() > 0) {
			hotCityLayout.setVisibility(View.GONE);
			queryCityLayout.setVisibility(View.VISIBLE);
			SearchAdapter.getFilter().filter(search_tv.getText().toString().trim());
			queryCityList.setSelection(queryCityList.getTop());
		} else {
			hotCityLayout.setVisibility(View.VISIBLE);
			queryCityLayout.setVisibility(View.GONE);
		}
	}

	// 热点城市
	private class HotCityAdapter extends BaseAdapter {
		private Context mContext;
		private int mWidth, mHeight;
		String[] citys = new String[] { "北京", "上海", "广州", "深圳", "武汉", "南京",
				"杭州", "西安", "郑州", "成都", "沈阳", "天津", "无锡", "苏州", "重庆", "东莞",
				"哈尔滨", "长沙", "福州", "石家庄", "苏州", "济南", "大连", "佛山", "厦门", "南昌",
				"太原", "长春", "合肥", "浦东", "青岛", "汕头", "昆明", "南宁" };

		public HotCityAdapter(Context c, int w, int h) {
			mContext = c;
			mWidth = w;
			mHeight = h;
		}

		public int getCount() {

			return citys.length;

		}

		public Object getItem(int position) {

			return citys[position];
		}

		public long getItemId(int position) {

			// Every item shares id 0; the click handler uses the view's text instead.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			TextView view = new TextView(mContext);
			// Views are not recycled: each call builds a new TextView a quarter of the screen wide
			// and 6% of it high, e.g. 270x115 px on 1080x1920.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams((int) (mWidth * 0.25),
					(int) (mHeight * 0.06));

			view.setLayoutParams(param);
			view.setTextSize(16);
			view.setTextColor(getResources().getColor(
					R.color.expert_contentTextColor));
			view.setBackgroundResource(R.drawable.selectcity_list_selector);
			view.setGravity(Gravity.CENTER);

			view.setText(citys[position]);
			return view;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
