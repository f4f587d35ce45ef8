/*
 * Shows a weight-tracking screen. If no height is stored it asks for one; otherwise it loads the
 * user's records, keeps those that have a weight, and fills a reverse-ordered list, a line chart
 * and a suggestion list. countZhishu computes a BMI figure and a body-type label from the height
 * and weight shown in two text views. Either value can be changed through a bottom popup of two
 * number wheels, which recomputes the BMI. The record lists lists and wlists are shared by
 * onCreate, the height-submit branch of onClick, InitTask and WeightAdapter, and init must run
 * only after wlists is filled because the chart is drawn once from it.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.WeightSuggestAdapter;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.NumericWheelAdapter;
import com.caldenex.dayima.view.WeightLineChartView;
import com.caldenex.dayima.view.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for all its own buttons and dispatches them by view id in onClick.
 */
public class WeightActivity extends Activity implements OnClickListener {
	
	private AnimationDrawable animationDrawable;
	View loading;
	ImageView loading_progressbar;
	
	LinearLayout high_layout;
	TextView high_EditText;
	TextView weight_editBtn;
	TextView high_editBtn;
	Button high_Btn;
	EditText high_Text;
	
	TextView detail_Btn, analysis_Btn, suggest_Btn;
	View detail_layout, analysis_layout;
	View succed_layout;
	
	private ListView suggest_list;
	LinearLayout chart_layout;
	WeightAdapter wadapter;
	WeightSuggestAdapter wsAdapter;
	
	TextView scoreText, statistics_resultText;
	TextView weigt_EditText;
	private ListView weight_list;
	
	/**
	 * Each popup is built on first use and then reused, so its constructor, including any seeding
	 * of its wheels, runs once per activity.
	 */
	SelectWeightPopupWindow wPop;
	SelectHighPopupWindow hPop;
	
	/**
	 * Created during field initialisation with this activity as its context, and used to fetch the
	 * current user's records.
	 */
	SqlUtilRecord sql = new SqlUtilRecord(this);
	/**
	 * lists holds every fetched record; wlists keeps only those with a non-empty weight, in
	 * fetched order, and is what the adapter and the chart read.
	 */
	List<Record> lists = new ArrayList<Record>();
	List<Record> wlists = new ArrayList<Record>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight);
		
		initTitle();
		initView();
		
		// With no stored height BMI cannot be computed, so only the height entry layout is shown;
		// the result layout appears once high_Btn saves a valid height.
		if(UserInfo.getHigh().equals("")) {
			high_layout.setVisibility(View.VISIBLE);
		} else {
			high_layout.setVisibility(View.GONE);
			lists = sql.getLastHalfYear((UserToken.getUserID()) + "");
			// Records without a weight are dropped so that every row and chart point has a value
			// to show.
			for(int i=0; i<lists.size(); i++) {
				if(!lists.get(i).getWeight().equals("")) {
					wlists.add(lists.get(i));
				}
			}
			succed_layout.setVisibility(View.VISIBLE);
			init();
		}
	}
	
	@SuppressWarnings("static-access")
	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.health_statistics_weight);
		new BackButtonUtil(this, R.id.backBtn);
		
		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setVisibility(View.VISIBLE);
		homeBtn.setBackgroundResource(R.drawable.health_detail_img);
		homeBtn.setOnClickListener(this);
	}
	
	/**
	 * Must follow the filling of wlists: the chart view is built once from the list as it stands,
	 * while the adapter reads wlists live through getCount. The stored height is put into
	 * high_EditText before countZhishu so that the BMI uses it.
	 */
	private void init() {
		wadapter = new WeightAdapter();
		weight_list.setAdapter(wadapter);
		
		wsAdapter = new WeightSuggestAdapter(this);
		suggest_list.setAdapter(wsAdapter);
		
		chart_layout.addView((new WeightLineChartView()).execute(this, wlists));
		
		high_EditText.setText(UserInfo.getHigh());
		
		countZhishu();
	}
	
	private void initView() {
		loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);
		high_layout = (LinearLayout) findViewById(R.id.high_layout);
		
		weight_list = (ListView) findViewById(R.id.weight_list);
		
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
		
		weigt_EditText = (TextView) findViewById(R.id.weigt_EditText);
		high_EditText = (TextView) findViewById(R.id.high_EditText);
		
		weight_editBtn = (TextView) findViewById(R.id.weight_editBtn);
		weight_editBtn.setOnClickListener(this);
		high_editBtn = (TextView) findViewById(R.id.high_editBtn);
		high_editBtn.setOnClickListener(this);
		high_Text = (EditText) findViewById(R.id.high_Text);
		high_Btn = (Button) findViewById(R.id.high_Btn);
		high_Btn.setOnClickListener(this);
		
		suggest_list = (ListView) findViewById(R.id.suggest_list);
		chart_layout = (LinearLayout) findViewById(R.id.chart_layout);
		// Passes the tapped suggestion's title and content to the detail screen.
		suggest_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WeightActivity.this, HealthSuggestDetailActivity.class);
				intent.putExtra("title", wsAdapter.getTitle(position));
				intent.putExtra("content", wsAdapter.getContent(position));
				startActivity(intent);
			}
		});
		
		findViewById(R.id.score_layout).setOnClickListener(this);
		
		succed_layout = findViewById(R.id.succed_layout);
		loading = findViewById(R.id.loading);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tabs are exclusive: each branch highlights one button, clears the other two and
		// shows only its own panel.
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
			
		case R.id.score_layout:
			// Opens the detail screen with a fixed explanation of three body-weight formulas; this
			// text is only displayed and plays no part in countZhishu.
			Intent sintent = new Intent(this, HealthSuggestDetailActivity.class);
			sintent.putExtra("title", "体质说明");
			sintent.putExtra("content", 
					
					"1. 计算方法一：\n"
					+ "\t体质指数=体重（公斤） ÷ 身高（米）的平方 kg/m^2\n"
					+ "\t算式写法： BMI = 体重 / （身高）^2\n"
					+ "\t正常体重 ： 体重指数 = 18.5 - 25 （中国体质标准:正常范围 18.5~23.9，超重24.0~27.9，肥胖≥28.0）\n"
					+ "\t超重 ： 体重指数 = 25 - 30\n"
					+ "\t轻度肥胖 ： 体重指数 > 30\n"
					+ "\t中度肥胖 ： 体重指数 > 35\n"
					+ "\t重度肥胖 ：体重指数 > 40\n"
					+ "2. 计算方法二：\n"
					+ "\t标准体重=身高(m)×身高(m)×标准系数（女性20，男性22）\n"
					+ "\t标准体重正负10﹪为正常体重\n"
					+ "\t标准体重正负10﹪~ 20﹪为体重偏重或偏轻\n"
					+ "\t标准体重正负20﹪以上为肥胖或体重不足\n"
					+ "3. 计算方法三：\n"
					+ "\t标准体重（kg）=身高（cm）-105\n"
					+ "\t例如，一个身高170厘米的男子，他的标准体重应该是：170（厘米）－105=65（公斤）。凡是超过标准体重10%者为偏重，超过20%以上者为肥胖；低于标准体重10%者为偏瘦，低于20%以上者为消瘦。\n"
					+ "\t女性的标准体重是：身高（厘米）－110＝标准体重（公斤）。\n"
					+ "\t 例如，一个身高160厘米的女子，她的标准体重应该是：160 （厘米）－110＝50（公斤）。凡是超过标准体重10％者为偏重，超过标准体重20％以上者为肥胖，低于10％者为偏瘦，低于20％者为消瘦。 "
					);
			startActivity(sintent);
			break;
		case R.id.high_Btn:
			String high = high_Text.getText().toString().trim();
			// Empty input does nothing and shows no toast.
			if(!high.equals("")) {
				try {
					// For example "165." becomes "165". Any other malformed input throws in
					// parseDouble and reaches the catch below, which shows the same toast as an
					// out-of-range value.
					if(high.endsWith(".")) {
						// 去掉末尾的小数点
						high = high.substring(0, high.length() - 1);
					}
					Double h = Double.parseDouble(high);
					// Accepts 60 to 200 inclusive, the same range as the height wheel; 59.9 or
					// 200.1 are rejected.
					if(h>=60 && h<=200) {
						// The trimmed string is stored as typed, so "165.0" stays "165.0", and
						// rememberPref then persists it.
						UserInfo.setHigh(high);
						UserInfo.rememberPref();
						
						high_layout.setVisibility(View.GONE);
						
						// Repeats the load and filter from onCreate, then calls init, because no
						// records were loaded while the height was missing.
						lists = sql.getLastHalfYear((UserToken.getUserID()) + "");
						for(int i=0; i<lists.size(); i++) {
							if(!lists.get(i).getWeight().equals("")) {
								wlists.add(lists.get(i));
							}
						}
						succed_layout.setVisibility(View.VISIBLE);
						init();
					} else {
						Toast.makeText(WeightActivity.this, "请输入正确的身高", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(WeightActivity.this, "请输入正确的身高", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.weight_editBtn:
			// Created lazily and kept, so the wheels keep their last position between openings.
			if(wPop == null) {
				wPop = new SelectWeightPopupWindow();
			}
			wPop.showAtLocation(weight_editBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.high_editBtn:
			if(hPop == null) {
				hPop = new SelectHighPopupWindow();
			}
			hPop.showAtLocation(high_editBtn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// homeBtn is the help button made visible in initTitle; the "type" extra tells the help
		// screen which topic to show.
		case R.id.homeBtn:
			Intent intent = new Intent(WeightActivity.this, HealthHelpActivity.class);
			intent.putExtra("type", "weight");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the statistics service records each visible
		// period of this page.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * Rows are built from wlists on demand, so the list reflects whatever wlists holds when it is
	 * drawn.
	 */
	public class WeightAdapter extends BaseAdapter {
		
		public WeightAdapter() {
			
		}

		@Override
		public int getCount() {
			return wlists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a record; code that needs data indexes
			// wlists directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if(convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(WeightActivity.this).inflate(R.layout.adapter_weightitem, null);
				holder.date_text = (TextView) convertView.findViewById(R.id.date_text);
				holder.weight_value = (TextView) convertView.findViewById(R.id.weight_value);
				holder.weight_index = (TextView) convertView.findViewById(R.id.weight_index);
				holder.bg_layout = convertView.findViewById(R.id.bg_layout);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			
			// Alternates row backgrounds: even positions are tinted and odd positions are white.
			if(position % 2 == 0) {
				holder.bg_layout.setBackgroundColor(Color.parseColor("#fff1f0"));
			} else {
				holder.bg_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			
			// 按时间倒序显示
			holder.date_text.setText(wlists.get(wlists.size()-1-position).getCalendar());
			
			// Position 0 reads the last element: with three records, positions 0, 1 and 2 map to
			// indices 2, 1 and 0.
			String weight = wlists.get(wlists.size()-1-position).getWeight();
			holder.weight_value.setText(weight);
			
			// Each row uses the saved UserInfo height, not the popup-edited text, so edits made in
			// the height popup do not change the row indices.
			String high = UserInfo.getHigh();
			if(!high.equals("")) {
				try {
					high = high.replace("cm", "");
					weight.replace("kg", "");
					
					// Weight over height in metres squared; 50.5 kg at 160 cm gives 50.5 / 2.56 ≈
					// 19.73. Parse failures are swallowed and the index cell is not set.
					Double index = Double.parseDouble(weight)/(Double.parseDouble(high)/100*Double.parseDouble(high)/100);
					
					// "#.0" keeps one decimal with DecimalFormat's default half-even rounding, so
					// 19.726 is shown as "19.7".
					DecimalFormat df = new DecimalFormat("#.0");
					
					holder.weight_index.setText(df.format(index));
				} catch (Exception e) {
				}
			}
			return convertView;
		}
		
		class Holder {
			TextView date_text, weight_value, weight_index;
			View bg_layout;
		}
	}

	class SelectWeightPopupWindow extends PopupWindow {
		View mMenuView;

		public SelectWeightPopupWindow() {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.select_weight_alert_dialog, null);
			
			final WheelView weight_left = (WheelView) mMenuView.findViewById(R.id.weight_left);
			// Item index i stands for i + 30 kg, covering 30 to 150; the confirm handler adds the
			// 30 back.
			weight_left.setAdapter(new NumericWheelAdapter(30,150));
			weight_left.setCyclic(true);
			
			// Item 20 is 50 kg; with the decimal wheel at 5 the default reads 50.5 kg.
			weight_left.setCurrentItem(20);

			final WheelView weight_right = (WheelView) mMenuView.findViewById(R.id.weight_right);
			weight_right.setAdapter(new NumericWheelAdapter(0, 9));
			weight_right.setCyclic(true);
			weight_right.setLabel("kg");
			
			weight_right.setCurrentItem(5);

			int defaultSize = 20;
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Converts 20 density-independent units to pixels, for example 40 px at density 2.0.
			final int textSize = (int) (defaultSize * dm.density);
			weight_left.TEXT_SIZE = textSize;
			weight_right.TEXT_SIZE = textSize;

			Button btn_yes = (Button) mMenuView.findViewById(R.id.btn_datetime_sure);
			Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_datetime_cancel);

			btn_yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Items 20 and 5 become "50.5"; the second wheel supplies a single decimal
					// digit from 0 to 9.
					String weight = ((weight_left.getCurrentItem()+30)) + "." + String.valueOf((weight_right.getCurrentItem()));
					
					weigt_EditText.setText(weight);
					
					// Recomputed before dismissing, so the score and label reflect the new weight
					// straight away.
					countZhishu();
					
					dismiss();
				}
			});

			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			//设置SelectWeightPopupWindow的View  
			this.setContentView(mMenuView);
			//设置SelectWeightPopupWindow弹出窗体的宽  
			this.setWidth(LayoutParams.MATCH_PARENT);
			//设置SelectWeightPopupWindow弹出窗体的高  
			this.setHeight(LayoutParams.WRAP_CONTENT);
			//设置SelectWeightPopupWindow弹出窗体可点击  
			this.setFocusable(true);
			//设置SelectWeightPopupWindow弹出窗体动画效果  
			this.setAnimationStyle(R.style.AnimBottom);
			//实例化一个ColorDrawable颜色为透明  
			ColorDrawable dw = new ColorDrawable(0x00000000);
			//设置SelectWeightPopupWindow弹出窗体的背景  
			this.setBackgroundDrawable(dw);
			//设置点击窗口外边窗口不消失
			this.setOutsideTouchable(false);
			//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// A touch that ends above the top of pop_layout, on the transparent part of
					// the popup, dismisses it; returning true consumes every touch that reaches
					// mMenuView.
					int height = mMenuView.findViewById(R.id.pop_layout).getTop();
					int y=(int) event.getY();
					if(event.getAction()==MotionEvent.ACTION_UP){
						if(y<height){
							dismiss();
						}
					}				
					return true;
				}
			});

		}

	}
	
	class SelectHighPopupWindow extends PopupWindow {
		private View mMenuView;

		public SelectHighPopupWindow() {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.select_high_alert_dialog, null);
			
			final WheelView high_left = (WheelView) mMenuView.findViewById(R.id.high_left);
			// Item i stands for i + 60 cm, covering 60 to 200, the same range that high_Btn
			// accepts.
			high_left.setAdapter(new NumericWheelAdapter(60,200));
			high_left.setCyclic(true);
			
			// Item 60 is 120 cm, giving a default of 120.5 cm until the displayed height is read
			// below.
			high_left.setCurrentItem(60);

			final WheelView high_right = (WheelView) mMenuView.findViewById(R.id.high_right);
			high_right.setAdapter(new NumericWheelAdapter(0, 9));
			high_right.setCyclic(true);
			high_right.setLabel("cm");
			
			high_right.setCurrentItem(5);
			
			try {
				// Seeds the wheels from the displayed height: "165.5" splits into 165, which sets
				// item 105, and 5, which sets item 5. A value with no dot sets the decimal wheel
				// to 0.
				String high = high_EditText.getText().toString().trim().replace("cm", "");
				if(!high.equals("")) {
					String[] highs = high.split("\\.");
					int left = Integer.parseInt(highs[0]);
					high_left.setCurrentItem(left-60);
					int right = Integer.parseInt((highs.length>1)? highs[1]:"0");
					high_right.setCurrentItem(right);
				}
			} catch (Exception e) {
				// On any parse failure the wheels return to the 120.5 cm default.
				high_left.setCurrentItem(60);
				high_right.setCurrentItem(5);
			}
			

			int defaultSize = 20;
			DisplayMetrics dm = getResources().getDisplayMetrics();
			final int textSize = (int) (defaultSize * dm.density);
			high_left.TEXT_SIZE = textSize;
			high_right.TEXT_SIZE = textSize;

			Button btn_yes = (Button) mMenuView.findViewById(R.id.btn_datetime_sure);
			Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_datetime_cancel);

			btn_yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Items 105 and 5 become "165.5"; only the text view changes here, and the
					// saved UserInfo height is left as it was.
					String high = (high_left.getCurrentItem()+60) + "." + String.valueOf((high_right.getCurrentItem()));
					
					high_EditText.setText(high);
					
					countZhishu();
					
					dismiss();
				}
			});

			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			//设置SelectHighPopupWindow的View  
			this.setContentView(mMenuView);
			//设置SelectHighPopupWindow弹出窗体的宽  
			this.setWidth(LayoutParams.MATCH_PARENT);
			//设置SelectHighPopupWindow弹出窗体的高  
			this.setHeight(LayoutParams.WRAP_CONTENT);
			//设置SelectHighPopupWindow弹出窗体可点击  
			this.setFocusable(true);
			//设置SelectHighPopupWindow弹出窗体动画效果  
			this.setAnimationStyle(R.style.AnimBottom);
			//实例化一个ColorDrawable颜色为透明  
			ColorDrawable dw = new ColorDrawable(0x00000000);
			//设置SelectHighPopupWindow弹出窗体的背景  
			this.setBackgroundDrawable(dw);
			//设置点击窗口外边窗口不消失
			this.setOutsideTouchable(false);
			//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			mMenuView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					int height = mMenuView.findViewById(R.id.pop_layout).getTop();
					int y=(int) event.getY();
					if(event.getAction()==MotionEvent.ACTION_UP){
						if(y<height){
							dismiss();
						}
					}				
					return true;
				}
			});

		}

	}
	
	// 计算体质指数 BMI = 体重(kg) / 身高(m)^2
	void countZhishu() {
		// Reads both values from the text views rather than UserInfo, so popup edits take effect.
		// An empty height skips the work, and an empty or unparsable weight throws into the empty
		// catch, which leaves the score and label as they were.
		String high = high_EditText.getText().toString().trim();
		String weight = weigt_EditText.getText().toString().trim();
		if(!high.equals("")) {
			try {
				high = high.replace("cm", "");
				weight.replace("kg", "");
				
				// At 160 cm and 50.5 kg the divisor is 160/100*160/100 = 2.56, so the index is
				// about 19.73 and the score shows "19.7".
				Double index = Double.parseDouble(weight)/(Double.parseDouble(high)/100*Double.parseDouble(high)/100);
				
				DecimalFormat df = new DecimalFormat("#.0");
				
				scoreText.setText(df.format(index));
				
				// The label is chosen from the unrounded index: below 18.5 is thin, 18.5 to 23.9
				// standard, 24 to 26.9 slightly heavy, and 27 or more obese; 19.73 gives 身材标准.
				if(index<18.5)
					statistics_resultText.setText("身材偏瘦");
				if(index>=18.5&&index<=23.9)
					statistics_resultText.setText("身材标准");
				if(index>=24&&index<=26.9)
					statistics_resultText.setText("身材偏胖");
				if(index>=27)
					statistics_resultText.setText("身材肥胖");
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Does the same record load off the main thread while a loading animation plays, then hands
	 * over to init on the main thread.
	 */
	class InitTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread and only fills the lists; views are touched only in
			// onPreExecute and onPostExecute.
			lists = sql.getLastHalfYear((UserToken.getUserID()) + "");
			for(int i=0; i<lists.size(); i++) {
				if(!lists.get(i).getWeight().equals("")) {
					wlists.add(lists.get(i));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			loading.setVisibility(View.GONE);
			// Stops the animation started in onPreExecute before the results are shown.
			animationDrawable = (AnimationDrawable) loading_progressbar.getDrawable();
			animationDrawable.stop();
			
			succed_layout.setVisibility(View.VISIBLE);
			init();
			
		}

		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
			// The drawable is set first so that getDrawable returns the animation to be started.
			loading_progressbar.setImageResource(R.drawable.common_progressbar_drawable);
			animationDrawable = (AnimationDrawable) loading_progressbar.getDrawable();
			animationDrawable.start();
			super.onPreExecute();
		}

		
	}

}
