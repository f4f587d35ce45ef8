/*
 * Builds a statistics screen from the user's records over roughly the last half year. onCreate
 * reads the cycle length, keeps the records whose roommate value is nonzero, and classifies each
 * kept record's date with getTypeDate. init then fills the score panel from today's class, the
 * record list, the suggestion list and the chart. rlist and types are parallel lists that the
 * adapter and the chart read by index. Three tab buttons switch between the detail, analysis and
 * suggestion views.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.caldenex.dayima.adapter.RoommateSuggestAdapter;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.model.Record;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.BitmapUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.view.RoommateLineChartView;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoommateActivity extends Activity implements View.OnClickListener {
	/* 记录查询 */
	SqlUtilRecord sql = new SqlUtilRecord(this);
	/* 半年之内的所有记录 */
	List<Record> lists = new ArrayList<Record>();
	/* 半年之内有同房记录的 */
	List<Record> rlist = new ArrayList<Record>();
	/* 存放类型 */
	List<Integer> types = new ArrayList<Integer>();
	/* 月经周期长度 */
	private SqlUtilFristPeroid sFristPeroid = new SqlUtilFristPeroid(this);
	/**
	 * Fallback cycle length in days, used when the first-period query returns no rows; getTypeDate
	 * adds it to the previous start date to predict the next one.
	 */
	int mensesPeriod = 28;
	RoommateAdapter radapter;
	private ListView roommate_list;
	View succed_layout;/* 加载成功布局 */
	View loading;/* 加载布局 */
	// 三个菜单
	TextView detail_Btn;
	TextView analysis_Btn;
	TextView suggest_Btn;
	View detail_layout;
	View analysis_layout;
	TextView scoreText;
	TextView statistics_resultText;
	RoommateSuggestAdapter rsAdapter;
	private ListView suggest_list;
	LinearLayout chart_layout;
	LinearLayout score_layout;
	ImageView loading_progressbar;// 加载提示动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_roommate);
		initTitle();
		initView();
		// The loop keeps only the last row's period, so with several rows the final one wins. It
		// must run before any getTypeDate call, because that method reads mensesPeriod.
		for (MyPeroid mf : sFristPeroid.query(String.valueOf(UserToken
				.getUserID()))) {
			mensesPeriod = mf.getPeriod();
		}
		lists = sql.getLastHalfYear(String.valueOf(UserToken.getUserID()));
		// Filtering appends to rlist and types in lock step, so types.get(i) is always the class
		// of rlist.get(i); the adapter relies on that pairing.
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).getRoommate() != 0) {
				rlist.add(lists.get(i));
				types.add(getTypeDate(lists.get(i).getCalendar()));
			}
		}
		succed_layout.setVisibility(View.VISIBLE);
		init();
	}

	private void initTitle() {
		new TitleUtil(this, R.id.titleText,
				R.string.health_statistics_roommate);
		new BackButtonUtil(this, R.id.backBtn);
		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setVisibility(View.VISIBLE);
		homeBtn.setBackgroundResource(R.drawable.health_detail_img);
		homeBtn.setOnClickListener(this);
	}

	private void init() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String todayTime = sdf.format(dt);
		int imageID;
		// Today's date is formatted as yyyy-MM-dd so it goes through the same parsing path in
		// getTypeDate as the stored calendar strings. Each class maps to a percentage label and
		// background image, and any other value falls back to the 10% image.
		switch (getTypeDate(todayTime)) {
		case -1:
			scoreText.setText("50%");
			imageID = R.drawable.health_score_high50;
			break;
		case 0:
			scoreText.setText("25%");
			imageID = R.drawable.health_score_high20;
			break;
		case 1:
			scoreText.setText("10%");
			imageID = R.drawable.health_score_high10;
			break;
		case 2:
			scoreText.setText("75%");
			imageID = R.drawable.health_score_high80;
			break;
		case 3:
			scoreText.setText("80%");
			imageID = R.drawable.health_score_high80;
			break;
		default:
			scoreText.setText("10%");
			imageID = R.drawable.health_score_high10;
			break;
		}
		score_layout.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
				.readBitMap(this, imageID)));
		radapter = new RoommateAdapter();
		roommate_list.setAdapter(radapter);
		rsAdapter = new RoommateSuggestAdapter(this);
		suggest_list.setAdapter(rsAdapter);
		// The chart receives the same parallel rlist and types lists that the adapter reads, so
		// both must be complete before init runs.
		chart_layout.addView(new RoommateLineChartView().execute(this, rlist,
				types));
	}

	private void initView() {
		succed_layout = findViewById(R.id.succed_layout);
		loading = findViewById(R.id.loading);

		roommate_list = (ListView) findViewById(R.id.weight_list);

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
		score_layout = (LinearLayout) findViewById(R.id.score_layout);
		// Passes the tapped suggestion's title and content as extras under the keys "title" and
		// "content" to the detail screen.
		suggest_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RoommateActivity.this,
						HealthSuggestDetailActivity.class);
				intent.putExtra("title", rsAdapter.getTitle(position));
				intent.putExtra("content", rsAdapter.getContent(position));
				startActivity(intent);
			}
		});
		loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);
	}

	/**
	 * Background variant of the loading in onCreate. onPreExecute starts the loading animation,
	 * doInBackground fills lists, rlist and types, and onPostExecute hides the loading view, stops
	 * the animation and then calls init. init must run on the UI thread after the lists are
	 * filled.
	 */
	class InitTask extends AsyncTask<String, Integer, String> {
		private AnimationDrawable animationDrawable;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			// Appends to the activity's shared rlist and types rather than replacing them, so
			// entries already present stay at the front.
			lists = sql.getLastHalfYear(String.valueOf(UserToken.getUserID()));
			for (int i = 0; i < lists.size(); i++) {
				if (lists.get(i).getRoommate() != 0) {
					rlist.add(lists.get(i));
					types.add(getTypeDate(lists.get(i).getCalendar()));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			succed_layout.setVisibility(View.VISIBLE);
			// Fetches the drawable again, since the one set in onPreExecute was the progress
			// animation placed on the same ImageView.
			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();
			animationDrawable.stop();
			init();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
			loading_progressbar
					.setImageResource(R.drawable.common_progressbar_drawable);
			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();
			animationDrawable.start();
		}

	}

	/**
	 * Lists the kept records in reverse of rlist order. For example, with five records, position 0
	 * shows rlist index 4 and position 4 shows index 0.
	 */
	public class RoommateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rlist.size();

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
			// Standard view-holder reuse: the row layout is inflated only when no recycled view is
			// offered, and the looked-up child views are cached in the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(RoommateActivity.this)
						.inflate(R.layout.adapter_roommateitem, null);
				holder.date_text = (TextView) convertView
						.findViewById(R.id.date_text);
				holder.roommate_value = (TextView) convertView
						.findViewById(R.id.roommate_value);
				holder.bg_layout = convertView.findViewById(R.id.bg_layout);
				holder.roommate_type = (TextView) convertView.findViewById(R.id.roommate_type);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Alternates a pink tint on even rows and white on odd rows, so row 0 is tinted.
			if (position % 2 == 0) {
				holder.bg_layout.setBackgroundColor(Color.parseColor("#fff1f0"));
			} else {
				holder.bg_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			holder.date_text.setText(rlist.get(rlist.size() - 1 - position)
					.getCalendar());
			// The same reversed index is used for types as for rlist, which keeps the label
			// aligned with its record. A class outside 0 to 3 leaves whatever text the recycled
			// row already had.
			switch (types.get(rlist.size() - 1 - position)) {
			case 0:// 安全期
				holder.roommate_type.setText("安全期");
				break;
			case 1:// 月经期
				holder.roommate_type.setText("月经期");
				break;
			case 2:// 易孕期
				holder.roommate_type.setText("易孕期");
				break;
			case 3:// 排卵
				holder.roommate_type.setText("排卵日");
				break;
			}
			// Value 1 is shown as not protected, and 2, 3 and 4 are all shown as protected. Any
			// other value also leaves the recycled text unchanged.
			switch (rlist.get(rlist.size() - 1 - position).getRoommate()) {
			case 1:
				holder.roommate_value.setText("未避孕");
				break;
			case 2:
				holder.roommate_value.setText("已避孕");
				break;
			case 3:
				holder.roommate_value.setText("已避孕");
				break;
			case 4:
				holder.roommate_value.setText("已避孕");
				break;
			default:
				break;
			}
			return convertView;
		}

		class Holder {
			TextView date_text;
			TextView roommate_value;
			View bg_layout;
			TextView roommate_type;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab case highlights its own button, clears the other two, and shows only its own
		// panel, so exactly one panel is visible after any tab tap.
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
			// The "type" extra tells the help screen which statistics page opened it.
			intent.putExtra("type", "roommate");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 返回记录日期的类型: 1 月经期, 2 易孕期, 3 排卵日, 0 安全期。
	 * 
	 * 距下次月经开始 10-19 天为易孕期, 恰好 14 天为排卵日, 其余为安全期。
	 */
	private int getTypeDate(String recordDate) {
		// Classification order: a period match wins first, then the distance to a recorded next
		// start, then the distance to a start predicted from the previous start plus mensesPeriod,
		// and otherwise 0. recordDate must be a string DateTime can parse, such as yyyy-MM-dd.
		SqlUtilMyPeroid sPeroid = new SqlUtilMyPeroid(this);
		DateTime recordDateTime = new DateTime(recordDate);
		// 本条记录是否处于月经期间
		sPeroid.getPropertyMyperoid(String.valueOf(UserToken.getUserID()),
				recordDateTime);
		MyPeroid beforResult = sPeroid.getBeaforResult();
		MyPeroid nextResult = sPeroid.getNextResult();
		// A record counts as in a period when the lookup returned a direct result. It also counts
		// when the days from the previous start to the record are fewer than that period's length;
		// for example, start plus 3 days with a 5-day period gives 1.
		if (sPeroid.getResult() != null || (beforResult != null && new DateTime(beforResult
				.getStartperoid()).numDaysFrom(recordDateTime) < beforResult.getPeriodnum())) {// 本条记录处于月经期
			return 1;
		} else if (nextResult != null) {// 本条记录处于下经期之前
			// The absolute value makes dates after the next start count the same as dates before
			// it. For example, 14 days away returns 3, 12 days returns 2, and 5 or 25 days returns
			// 0.
			int day = Math.abs(recordDateTime.numDaysFrom(new DateTime(
					nextResult.getStartperoid())));
			if (day > 19 || day < 10) {// 本条记录处于安全期
				return 0;
			} else if (day <= 19 && day >= 10) {// 本条记录处于易孕期
				if (day == 14) {// 本条记录处于排卵期
					return 3;
				} else {
					return 2;
				}
			}
		} else if (beforResult != null) {// 按上次月经推算下次月经
			// With mensesPeriod 28, a record 10 days after the previous start is 18 days from the
			// predicted start and returns 2. A record 14 days after the start is 14 days away and
			// returns 3.
			int day = Math.abs(recordDateTime.numDaysFrom(new DateTime(
					beforResult.getStartperoid()).plusDays(mensesPeriod)));
			if (day > 19 || day < 10) {// 本条记录处于安全期
				return 0;
			} else if (day <= 19 && day >= 10) {// 本条记录处于易孕期
				if (day == 14) {// 本条记录处于排卵期
					return 3;
				} else {
					return 2;
				}
			}
		}
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume and StatService.onPause are called as a pair, so each visit to this
		// screen opens and closes one tracked page session.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
