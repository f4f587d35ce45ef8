/*
 * Shows the current user's body temperatures from the last half year. onCreate runs initView
 * first, since init needs its views. It then fills tlist, days, todayTemp, highDays and
 * mensesPeriod, and init binds all of these once to the list, chart and summary labels. Three tab
 * buttons switch among the detail, analysis and suggestion panes. getTypeDate names the cycle
 * phase of today from the user's period records. InitTask holds a background form of the same
 * record loading, with a loading animation before it and init after it.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.TemperatureSuggestAdapter;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.model.Record;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.view.TemperatureLineChartView;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TemperatureActivity extends Activity implements
		android.view.View.OnClickListener {
	TextView hightemp_Text;
	TextView type_Text;

	private ListView temperature_list;
	TextView detail_Btn, analysis_Btn, suggest_Btn;
	View detail_layout, analysis_layout;
	TextView statistics_resultText;// 体温统计
	TextView scoreText;// 连续高温天数
	private ListView suggest_list;
	LinearLayout chart_layout;
	// 数据库
	SqlUtilRecord sql = new SqlUtilRecord(this);
	/**
	 * lists holds every record returned for the user; tlist keeps only those whose temperature
	 * text is not empty, in the same order, and the code treats the last element as the most
	 * recent date.
	 */
	List<Record> lists = new ArrayList<Record>();
	List<Record> tlist = new ArrayList<Record>();
	TemperatureAdapter tadapter;
	TemperatureSuggestAdapter tsAdapter;
	View succed_layout, loading;
	ImageView loading_progressbar;
	private AnimationDrawable animationDrawable;
	/**
	 * Number of readings above 36.8 in tlist, shown in hightemp_Text.
	 */
	int days = 0;
	/**
	 * Replaced in onCreate by the current date.
	 */
	String today = "2014-08-21";
	/**
	 * Kept when no record for today parses, and 36.5 then falls in the normal band in init.
	 */
	double todayTemp = 36.5;
	private int highDays;
	private SqlUtilFristPeroid sFristPeroid = new SqlUtilFristPeroid(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature);
		initTitle();

		Date dt = new Date();// 如果不需要格式,可直接用dt,dt就是当前系统时间
		// This pattern has to match the record calendar strings and the DateTime strings that the
		// code compares them to with equals.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置显示格式
		String nowTime = df.format(dt);

		today = nowTime;
		initView();
		// Each row overwrites mensesPeriod, so the last row returned wins; with no rows the
		// default of 28 stays.
		for (MyPeroid mf : sFristPeroid.query(String.valueOf(UserToken
				.getUserID()))) {
			mensesPeriod = mf.getPeriod();
		}

		lists = sql.getLastHalfYear(String.valueOf(UserToken.getUserID()));
		for (int i = 0; i < lists.size(); i++) {
			// getTemperature must not return null here, because equals is called on its result.
			if (!lists.get(i).getTemperature().equals("")) {
				tlist.add(lists.get(i));
				try {
					// The ℃ suffix is stripped before parsing, so "37.2℃" gives 37.2. Text that
					// does not parse still stays in tlist, but the catch means it is not counted.
					double tem = Double.parseDouble(lists.get(i)
							.getTemperature().replace("℃", ""));
					// Only the last record can set todayTemp, and only when its date equals today.
					if (i == lists.size() - 1) {
						if (today.equals(lists.get(i).getCalendar())) {
							todayTemp = tem;
						}
					}
					// The test is strict, so a reading of exactly 36.8 is not counted as high.
					if (tem > 36.8) {
						days++;
					}
				} catch (Exception e) {

				}
			}
		}

		// Counts high readings, up to the first reading that is not high, whose position from the
		// end matches their day offset from the anchor date. The anchor is today if the latest
		// record is today, or yesterday if the latest record is yesterday. Otherwise highDays stays 0. Example: if the last three
		// records are today, yesterday and the day before, each above 36.8, highDays is 3.
		for (int i = 0; i < tlist.size(); i++) {
			// Readings are walked from newest to oldest: index tlist.size()-i-1.
			double htem;
			try {
				htem = Double.parseDouble(tlist.get(tlist.size() - i - 1)
						.getTemperature().replace("℃", ""));
			} catch (NumberFormatException e) {
				// A reading that does not parse ends the count, as a low reading does.
				break;
			}
			// The run of high days ends at the first reading that is not high.
			if (htem <= 36.8) {
				break;
			}

			// The anchor check always uses the newest record's date, not the date of the i-th
			// reading.
			String calendar = tlist.get(tlist.size() - 1).getCalendar();
			Log.d("calendar", today + "++" + calendar);
			if (today.equals(calendar)) {
				if (htem > 36.8) {
					// A reading counts only when its date is exactly i days before today.
					if (new DateTime(today).plusDays(-i).toString()
							.equals(tlist.get(tlist.size() - 1 - i).getCalendar())) {
						highDays++;
					}
				}
			} else {
				// With the yesterday anchor, each date is shifted by one more day. Example: the
				// newest record is yesterday at 37.0 and the one before is the day before at 37.1,
				// giving highDays 2.
				if (new DateTime(today).plusDays(-1).toString().equals(calendar)) {

					if (htem > 36.8) {
						if (new DateTime(today).plusDays(-i - 1).toString()
								.equals(tlist.get(tlist.size() - 1 - i)
										.getCalendar())) {
							highDays++;
						}
					}

				}
			}
		}

		// The data above loads on the UI thread, so the content is shown right away, without the
		// loading view.
		succed_layout.setVisibility(View.VISIBLE);
		init();
	}

	private void initTitle() {

		// homeBtn is reused as a help button whose click opens HealthHelpActivity (see onClick).
		new TitleUtil(this, R.id.titleText,
				R.string.health_statistics_temperature);
		new BackButtonUtil(this, R.id.backBtn);
		Button btn = (Button) findViewById(R.id.homeBtn);
		btn.setVisibility(View.VISIBLE);
		btn.setBackgroundResource(R.drawable.health_detail_img);

		btn.setOnClickListener(this);

	}

	/**
	 * The labels are set once from the values computed in onCreate; the adapter reads tlist each
	 * time it builds a row.
	 */
	private void init() {
		tadapter = new TemperatureAdapter();
		temperature_list.setAdapter(tadapter);
		tsAdapter = new TemperatureSuggestAdapter(this);
		suggest_list.setAdapter(tsAdapter);
		TemperatureLineChartView tlineChartView = new TemperatureLineChartView();
		// The chart's view is built from the same tlist that feeds the list.
		chart_layout.addView(tlineChartView.execute(this, tlist));
		// 近半年高温天数
		hightemp_Text.setText(String.valueOf(days) + "天");
		// Bands: 37.8 or more is fever, above 36.8 is high, 36.0 or less is low, and anything else
		// is normal. For example, 37.0 gives "体温偏高".
		if (todayTemp >= 37.8) {
			statistics_resultText.setText("发烧了");
		} else if (todayTemp > 36.8) {
			statistics_resultText.setText("体温偏高");
		} else if (todayTemp <= 36.0) {
			statistics_resultText.setText("体温偏低");
		} else {
			statistics_resultText.setText("体温正常");
		}
		scoreText.setText(String.valueOf(highDays));

		// getTypeDate reads mensesPeriod, so it must run after onCreate has set that field.
		type_Text.setText(getTypeDate(today));

	}

	private void initView() {
		succed_layout = findViewById(R.id.succed_layout);
		loading = findViewById(R.id.loading);
		loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);

		hightemp_Text = (TextView) findViewById(R.id.hightemp_Text);
		type_Text = (TextView) findViewById(R.id.type_Text);
		temperature_list = (ListView) findViewById(R.id.temperature_list);
		detail_Btn = (TextView) findViewById(R.id.detail_Btn);
		detail_Btn.setOnClickListener(this);
		analysis_Btn = (TextView) findViewById(R.id.analysis_Btn);
		analysis_Btn.setOnClickListener(this);
		suggest_Btn = (TextView) findViewById(R.id.suggest_Btn);
		suggest_Btn.setOnClickListener(this);
		detail_layout = findViewById(R.id.detail_layout);
		analysis_layout = findViewById(R.id.analysis_layout);
		scoreText = (TextView) findViewById(R.id.scoreText);
		statistics_resultText = (TextView) findViewById(R.id.statistics_resultText);
		suggest_list = (ListView) findViewById(R.id.suggest_list);
		chart_layout = (LinearLayout) findViewById(R.id.chart_layout);
		// The tapped row's title and content are looked up by position in tsAdapter and passed as
		// extras.
		suggest_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(TemperatureActivity.this,
						HealthSuggestDetailActivity.class);
				intent.putExtra("title", tsAdapter.getTitle(position));
				intent.putExtra("content", tsAdapter.getContent(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each tab case highlights its own button, clears the other two, and leaves exactly one of
		// the three panes visible.
		switch (v.getId()) {
		case R.id.detail_Btn:
			detail_Btn.setBackgroundResource(R.color.statistics_text_color);
			analysis_Btn.setBackgroundResource(R.color.transparent);
			suggest_Btn.setBackgroundResource(R.color.transparent);
			detail_layout.setVisibility(View.VISIBLE);
			analysis_layout.setVisibility(View.GONE);
			suggest_list.setVisibility(View.GONE);
			break;
		case R.id.analysis_Btn:
			detail_Btn.setBackgroundResource(R.color.transparent);
			analysis_Btn.setBackgroundResource(R.color.statistics_text_color);
			suggest_Btn.setBackgroundResource(R.color.transparent);
			detail_layout.setVisibility(View.GONE);
			analysis_layout.setVisibility(View.VISIBLE);
			suggest_list.setVisibility(View.GONE);
			break;
		case R.id.suggest_Btn:
			detail_Btn.setBackgroundResource(R.color.transparent);
			analysis_Btn.setBackgroundResource(R.color.transparent);
			suggest_Btn.setBackgroundResource(R.color.statistics_text_color);
			detail_layout.setVisibility(View.GONE);
			analysis_layout.setVisibility(View.GONE);
			suggest_list.setVisibility(View.VISIBLE);
			break;

		case R.id.homeBtn:
			Intent intent = new Intent(this, HealthHelpActivity.class);
			intent.putExtra("type", "temperature");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause are paired with StatService for page statistics.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Rows appear in reverse order: position 0 shows the last element of tlist. getItem returns
	 * the position, not the record.
	 */
	public class TemperatureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return tlist.size();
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
			Holder holder;
			// A view holder caches the row's child views, so a recycled row skips findViewById.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(TemperatureActivity.this)
						.inflate(R.layout.adapter_temperatureitem, null);
				holder.date_text = (TextView) convertView
						.findViewById(R.id.date_text);
				holder.temperature_value = (TextView) convertView
						.findViewById(R.id.temperature_value);
				holder.bg_layout = convertView
						.findViewById(R.id.bg_layout);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Even positions are tinted and odd positions are white, giving striped rows.
			if (position % 2 == 0) {
				holder.bg_layout.setBackgroundColor(Color
						.parseColor("#fff1f0"));
			} else {
				holder.bg_layout.setBackgroundColor(Color
						.parseColor("#ffffff"));
			}
			holder.date_text.setText(tlist
					.get(tlist.size() - 1 - position).getCalendar());
			String temperature = tlist.get(tlist.size() - 1 - position)
					.getTemperature();
			// The raw text is shown, with any ℃ suffix and any text that does not parse.
			holder.temperature_value.setText(temperature);
			return convertView;
		}

		class Holder {
			View bg_layout;
			TextView date_text;
			TextView temperature_value;
		}
	}

	/**
	 * Cycle length used by getTypeDate when it predicts the next period from the previous one.
	 */
	int mensesPeriod = 28;// 月经周期天数

	private String getTypeDate(String recoddate) {

		SqlUtilMyPeroid sPeroid = new SqlUtilMyPeroid(this);
		DateTime eventstartdate = new DateTime(recoddate);
		String s = "安全期";
		// This call fills the result, before-result and next-result that are read right after it
		// for this user and date.
		sPeroid.getPropertyMyperoid(
				String.valueOf(UserToken.getUserID()),
				eventstartdate);

		MyPeroid beforResult = sPeroid.getBeaforResult();
		MyPeroid nextResult = sPeroid.getNextResult();
		String s1 = "易孕期";
		String s2 = "排卵日";

		// The date counts as the period if it has its own result, or if it is fewer than periodnum
		// days after the previous start. Example: start 3 days earlier and periodnum 5 gives 3 <
		// 5, so the period.
		if (sPeroid.getResult() != null || (beforResult != null && new DateTime(beforResult
				.getStartperoid()).numDaysFrom(eventstartdate) < beforResult.getPeriodnum())) {
			return "月经期";
		} else if (nextResult != null) {
			// The distance is in days to the next recorded start: 10 to 19 days is fertile, and 14
			// is ovulation. Every value returns inside this branch, so the code below runs only
			// when nextResult is null.
			int day = Math.abs(eventstartdate.numDaysFrom(new DateTime(
					nextResult.getStartperoid())));
			if (day > 19 || day < 10) {
				s = "安全期";
				return s;
			} else if (day <= 19 && day >= 10) {
				if (day == 14) {
					return s2; // 距下次月经 14 天为预测的排卵日
				} else {
					s1 = "易孕期";
					return s1;
				}

			}
		}

		if (beforResult != null) {
			// 以上次月经开始日加周期天数推算下次月经
			int day = Math
					.abs(eventstartdate
							.numDaysFrom(new DateTime(beforResult
									.getStartperoid()).plusDays(mensesPeriod)));
			if (day > 19 || day < 10) {
				s = "安全期";
				return s;
			} else if (day <= 19 && day >= 10) {
				if (day == 14) {
					return s2; // 距下次月经 14 天为预测的排卵日
				} else {
					s1 = "易孕期";
					return s1;
				}
			}
		}

		// Reached only with neither a before-result nor a next-result, giving the safe phase.
		return s;
	}

	/**
	 * It loads the same data as onCreate but sets neither todayTemp nor highDays. It appends to
	 * the shared tlist and days instead of resetting them.
	 */
	class InitTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {

			// This runs on a background thread. The UI is touched only in onPreExecute and
			// onPostExecute, which AsyncTask runs on the main thread.
			lists = sql.getLastHalfYear(String.valueOf(UserToken.getUserID()));
			for (int i = 0; i < lists.size(); i++) {
				if (!lists.get(i).getTemperature().equals("")) {
					tlist.add(lists.get(i));
					try {
						double tem = Double.parseDouble(lists.get(i)
								.getTemperature().replace("℃", ""));
						if (tem > 36.8) {
							days++;
						}
					} catch (Exception e) {

					}
				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 执行完成毕将加载动画去掉

			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();

			// It stops the animation that onPreExecute started. The cast needs
			// common_progressbar_drawable to be an AnimationDrawable.
			animationDrawable.stop();// 结束动画
			loading.setVisibility(View.GONE);
			succed_layout.setVisibility(View.VISIBLE);
			init();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 执行时显示
			loading.setVisibility(View.VISIBLE);
			loading_progressbar
					.setImageResource(R.drawable.common_progressbar_drawable);
			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();

			animationDrawable.start();// 开始动画
		}

	}

}
