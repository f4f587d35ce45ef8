/*
 * Drives the home calendar screen in one of two modes chosen by UserInfo.getStatus(): status 0
 * shows a period calendar in calendar1, and status 1 shows a pregnancy calendar in calendar2, each
 * backed by its own CalenderFragment. Tapping a day up to today stores it in recordDate.
 * queryRecordsforSelectDate then fills the record panel from SqlUtilRecord, and the mood, symptom,
 * weight, temperature and roommate editors receive that date. In period mode, refreshCalendarMenes
 * reloads stored periods from SqlUtilMyPeroid, marks them on the fragment and, through
 * setMensesPeroid and getMensesTemp, fills the static 42-cell mensesTemp grid that getCycle
 * exposes. Other screens can set the static isNeedRefresh flag, and onRestart or onActivityResult
 * reloads the calendar when it is set. findViews must run before setListeners and the init
 * methods, because they all use the view fields it fills.
 */
package com.caldenex.dayima.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dayima.calendar.CalendarGridAdapter;
import com.dayima.calendar.CalendarHelper;
import com.dayima.calendar.CalendarListener;
import com.dayima.calendar.CalenderFragment;
import com.dayima.calendar.WeekdayArrayAdapter;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.model.MyPregnant;
import com.caldenex.dayima.model.Record;
import com.caldenex.dayima.util.BackgroundImageUtil;
import com.caldenex.dayima.util.BitmapUtil;
import com.caldenex.dayima.util.QuitDialogUtil;
import com.caldenex.dayima.util.RecordMenes;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.FixGridLayout;
import com.caldenex.dayima.view.SelectRoommatePopupWindow;
import com.caldenex.dayima.view.SelectTemperaturePopupWindow;
import com.caldenex.dayima.view.SelectWeightPopupWindow;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements View.OnClickListener so that every record row registered in setListeners routes to
 * onClick, which dispatches on the view id.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	// 日历
	private TextView monthTitleTextView;
	private Button leftArrowButton;
	private Button rightArrowButton;
	private Button home_title_backdays;
	private ImageView home_tips_backButton;
	private GridView weekdayGridView;

	/**
	 * Shared 6x7 grid for the month in thisMonth. Cells outside the month hold -1 and ordinary
	 * days hold 0. Days whose cycle offset is below defaultMensesDays hold 1, offsets from
	 * period-19 to period-10 hold 2, and offset period-14 holds 3. Because the array is static,
	 * getCycle hands out this same array and each recomputation overwrites it in place.
	 */
	private static int[] mensesTemp = new int[42];// 保存网格状态
	/**
	 * One fragment per mode; initCalendarData and backTodays replace the matching one with a new
	 * instance before its init method attaches it.
	 */
	private CalenderFragment calenderMenesFragment;
	private CalenderFragment calenderPregnantFrament;
	private View calendar1;
	private View calendar2;

	/**
	 * Numbered 1 to 7 in the same way as java.util.Calendar's DAY_OF_WEEK constants; getDaysOfWeek
	 * uses startDayOfWeek - SUNDAY as its offset from the fixed start day.
	 */
	public static int SUNDAY = 1;
	public static int MONDAY = SUNDAY + 1;
	public static int TUESDAY = SUNDAY + 2;
	public static int WEDNESDAY = SUNDAY + 3;
	public static int THURSDAY = SUNDAY + 4;
	public static int FRIDAY = SUNDAY + 5;
	public static int SATURDAY = SUNDAY + 6;

	// 其它页面修改了数据后置为true，用来刷新界面
	public static boolean isNeedRefresh = false;

	/**
	 * Cycle anchor for getMensesTemp. setMensesPeroid sets it to the latest period start, and
	 * getMensesTemp moves it only in whole multiples of defaultMensesPeriod, so it stays on that
	 * start's cycle while being walked back before thisMonth.
	 */
	private Calendar calendar;
	// 记录页控件
	private LinearLayout calendarTimeout_layout;
	private LinearLayout calendarRecord_layout;
	private RelativeLayout record_comming_rlayout;
	private CheckBox commingCheckBox;
	private RelativeLayout record_going_rlayout;
	private CheckBox goingCheckBox;
	private RelativeLayout record_mode_rlayout;
	private RelativeLayout record_weight_rlayout;
	private RelativeLayout record_temperature_rlayout;
	private RelativeLayout record_symptom_rlayout;
	private RelativeLayout record_roommate_rlayout;

	private TextView rili_sexual_tv_result;
	private TextView weight_tv;
	private TextView body_temperature_tv;
	private TextView record_symptom_tv;
	private TextView record_roommate_tv;
	FixGridLayout record_zhuangkuang_Layout;// 状况Layout
	View zhangkuang_Layout;// 是否显示症状的标识

	private SelectTemperaturePopupWindow temperatureWindow;

	private SelectWeightPopupWindow weightWindow;
	private SelectRoommatePopupWindow roommateWindow;

	/**
	 * The field initializers pass the activity itself as the context, so these helpers exist
	 * before onCreate runs; every query and insert keys rows by UserToken.getUserID() as a string.
	 */
	SqlUtilRecord sqlUtilRecord = new SqlUtilRecord(this);
	/**
	 * Row for recordDate as last loaded by queryRecordsforSelectDate, or null when the day has no
	 * row; the weight, temperature and roommate popups receive it as is.
	 */
	Record record;

	private SqlUtilFristPeroid sFristPeroid = new SqlUtilFristPeroid(this);
	private SqlUtilMyPeroid sPeroid = new SqlUtilMyPeroid(this);

	private List<MyPeroid> fristPeroidData;// 用来加载第一次月经数,这一次响应时间，和月经间隔数的临时变量
	private List<MyPeroid> peroidData;// 用来临时存储月经数，这次响应的时间和月经间隔数
	private List<MyPregnant> pregnantData;
	// 如果记录不是点击某天，那么取最后一个月经的开始时间和持续时间
	private String defaultMensesDate;
	private int defaultMensesDays;
	/**
	 * initMenesDate fills these from the last row of the first-period table. defaultMensesPeriod
	 * is also the cycle length that getMensesTemp steps by and reduces offsets with.
	 */
	private int defaultMensesPeriod;
	// 设置用户月经时间
	private String mensesDate;
	/**
	 * Selected day as a yyyy-MM-dd string built with formatter. It is passed to the editor
	 * activities as the datetime extra and used to requery the panel after each edit.
	 */
	private String recordDate;
	private String dueDate;
	private Date dueDateStart;
	private int mensesDays;
	private int mensesPeriod;
	// 用来控制恢复默认月历和查询是否同一个月
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);

	// 记录当前月历是否是默认月历，默认是当前月
	private Calendar thisMonth = Calendar.getInstance();

	private QuitDialogUtil quitDialogUtil;

	private SqlUtilMyPregnant sPregnant = new SqlUtilMyPregnant(this);

	protected int startDayOfWeek = SUNDAY;
	ArrayList<String> str_list = new ArrayList<String>();
	ArrayList<String> title_list = new ArrayList<String>();

	String select_str = "";
	/**
	 * Mode the current fragments were built for. Starting at -1 makes the first initCalendarData
	 * call take the rebuild branch for any status other than -1.
	 */
	int modeSwitch = -1;
	ImageView calendar_background;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViews must come before setListeners, which registers clicks on the views it looks
		// up. The weekday header grid is disabled, and both fragments exist before
		// initCalendarData attaches the one for the current status.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		quitDialogUtil = new QuitDialogUtil(this);
		sp = getSharedPreferences("calendar_backgroud", MODE_PRIVATE);
		// 查找视图
		findViews();
		// 设置监听器
		setListeners();

		weekdayGridView = (GridView) findViewById(R.id.weekday_gridview);

		weekdayGridView.setEnabled(false);
		// Seting adapter for weekDayGridView
		WeekdayArrayAdapter weekdaysAdapter = new WeekdayArrayAdapter(this,
				android.R.layout.simple_list_item_1, getDaysOfWeek());
		weekdayGridView.setAdapter(weekdaysAdapter);
		calenderMenesFragment = new CalenderFragment();
		calenderPregnantFrament = new CalenderFragment();
		// 初始化日历
		initCalendarData();
		changeBackground();
	}

	/**
	 * Rebuilds the current mode's fragment from scratch and reruns its init method, which
	 * re-attaches it, rebinds its listeners and reloads its data. The back-to-today buttons call
	 * this after moving to today. A status other than 0 or 1 does nothing.
	 */
	void backTodays() {
		switch (UserInfo.getStatus()) {
		case 0:// 默认处于月经经期
			calenderMenesFragment = new CalenderFragment();
			initMenesDate();
			break;
		case 1:// 怀孕
			calenderPregnantFrament = new CalenderFragment();
			initPregnantDate();
			break;
		default:
			break;
		}
	}

	/**
	 * 控制日历的显示和日历的初始化
	 */
	private void initCalendarData() {
		if (modeSwitch != UserInfo.getStatus()) {// 如果切换了模式，就需要重新创建对象，如果没有切换，就判断是否是需要刷新界面
			modeSwitch = UserInfo.getStatus();
			switch (UserInfo.getStatus()) {
			case 0:// 默认处于月经经期
				calenderMenesFragment = new CalenderFragment();
				initMenesDate();
				break;
			case 1:// 怀孕
				calenderPregnantFrament = new CalenderFragment();
				initPregnantDate();
				break;
			default:
				break;
			}
		} else {// 如果另外两个页面修改了，就需要更新到界面
			// The flag is consumed before reloading; here the existing fragment instance is reused
			// and only its data and marks are loaded again.
			if (isNeedRefresh) {
				isNeedRefresh = false;
				switch (UserInfo.getStatus()) {
				case 0:// 默认处于月经经期
					initMenesDate();
					break;
				case 1:// 怀孕
					initPregnantDate();
					break;
				default:
					break;
				}
			}
		}
	}

	// ================================================================================================
	// 记录页的触发事件（包含对类的声明）==开始
	/**
	 * 月经记录同步
	 * 
	 * @param recordDate
	 */
	protected void recordMenes(String recordDate) {
		// RecordMenes classifies recordDate, and the switch picks which checkbox row shows and how
		// it reacts. Cases 0, 1 and 4 bind a change listener that passes an action code from 11 to
		// 16 to checkBoxMenesTemp; codes 12, 14 and 16 also run refreshCalendarMenes, which calls
		// back into recordMenes to rebind this panel. Cases 5 to 8 lock the box with a hint
		// instead. Any other value leaves both rows as they were.
		final RecordMenes recordMenes = new RecordMenes(this, recordDate);
		switch (recordMenes.getJudgeMenes()) {
		case 0:
			record_comming_rlayout.setVisibility(View.VISIBLE);
			record_going_rlayout.setVisibility(View.GONE);

			// Both listeners are removed before setChecked so that the programmatic state change
			// does not fire a listener left over from a previously selected date; the new listener
			// is attached only afterwards.
			commingCheckBox.setOnTouchListener(null);
			commingCheckBox.setOnCheckedChangeListener(null);
			commingCheckBox.setChecked(false);
			commingCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isCheck) {
							StatService.onEvent(HomeActivity.this,
									"homeactivityclick", "姨妈来了");
							if (!isCheck) {
								recordMenes.checkBoxMenesTemp(11);
							} else {
								recordMenes.checkBoxMenesTemp(12);
								refreshCalendarMenes();
							}
						}
					});
			break;
		case 1:
			record_comming_rlayout.setVisibility(View.VISIBLE);
			record_going_rlayout.setVisibility(View.GONE);

			commingCheckBox.setOnCheckedChangeListener(null);
			commingCheckBox.setOnTouchListener(null);
			commingCheckBox.setChecked(true);
			commingCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isCheck) {
							StatService.onEvent(HomeActivity.this,
									"homeactivityclick", "姨妈走了");
							if (isCheck) {
								recordMenes.checkBoxMenesTemp(13);
							} else {
								recordMenes.checkBoxMenesTemp(14);
								refreshCalendarMenes();
							}
						}
					});
			break;
		case 4:
			record_going_rlayout.setVisibility(View.VISIBLE);
			record_comming_rlayout.setVisibility(View.GONE);

			goingCheckBox.setOnTouchListener(null);
			goingCheckBox.setOnCheckedChangeListener(null);
			goingCheckBox.setChecked(false);
			goingCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isCheck) {
							if (!isCheck) {
								recordMenes.checkBoxMenesTemp(15);
							} else {
								recordMenes.checkBoxMenesTemp(16);
								refreshCalendarMenes();
							}
						}
					});
			break;
		case 5:
			record_going_rlayout.setVisibility(View.VISIBLE);
			record_comming_rlayout.setVisibility(View.GONE);

			goingCheckBox.setOnTouchListener(null);
			goingCheckBox.setOnCheckedChangeListener(null);
			goingCheckBox.setChecked(true);
			// Returning true on ACTION_DOWN consumes the press before the CheckBox sees it, so the
			// box stays checked and can't toggle; only the hint toast appears. Other actions
			// return false.
			goingCheckBox.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean dealed = false;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						dealed = true;
						Toast.makeText(
								HomeActivity.this,
								"怎么修改月经结束时间：如果不是今天结束，请在结束那天选‘是’;如果到今天还没结束，等到未来结束的那天选‘是’",
								Toast.LENGTH_SHORT).show();
					}
					return dealed;
				}
			});
			break;
		// Cases 6 and 8 show the coming row unchecked but locked, and case 7 shows the going row
		// locked. Each of them answers a press with a hint toast instead of a change.
		case 6:
			record_going_rlayout.setVisibility(View.GONE);
			record_comming_rlayout.setVisibility(View.VISIBLE);

			commingCheckBox.setOnTouchListener(null);
			commingCheckBox.setOnCheckedChangeListener(null);
			commingCheckBox.setChecked(false);
			commingCheckBox.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean dealed = false;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						dealed = true;
						Toast.makeText(
								HomeActivity.this,
								"怎么修改月经结束时间：如果不是今天结束，请在结束那天选‘是’;如果到今天还没结束，等到未来结束的那天选‘是’",
								Toast.LENGTH_SHORT).show();
					}
					return dealed;
				}
			});
			break;
		case 7:
			record_going_rlayout.setVisibility(View.VISIBLE);
			record_comming_rlayout.setVisibility(View.GONE);

			goingCheckBox.setOnTouchListener(null);
			goingCheckBox.setOnCheckedChangeListener(null);
			goingCheckBox.setChecked(false);
			goingCheckBox.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean dealed = false;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						dealed = true;
						Toast.makeText(HomeActivity.this, "经期时间这么长是不是记错了？如果记录当日月经，请修改临近的经期哦！",
								Toast.LENGTH_SHORT).show();
					}
					return dealed;
				}
			});
			break;
		case 8:
			record_going_rlayout.setVisibility(View.GONE);
			record_comming_rlayout.setVisibility(View.VISIBLE);

			commingCheckBox.setOnTouchListener(null);
			commingCheckBox.setOnCheckedChangeListener(null);
			commingCheckBox.setChecked(false);
			commingCheckBox.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean dealed = false;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						dealed = true;
						Toast.makeText(HomeActivity.this, "经期时间这么长是不是记错了？如果记录当日月经，请修改临近的经期哦！",
								Toast.LENGTH_SHORT).show();
					}
					return dealed;
				}
			});
			break;
		}
	}

	// 刷新月经
	protected void refreshCalendarMenes() {
		// Clears all marks, then marks every stored period in query order. Only the last row's
		// values remain in mensesDate, mensesDays and mensesPeriod, and only that row runs
		// setMensesPeroid, so the prediction grid is anchored on the last period returned.
		peroidData = sPeroid.query(String.valueOf(UserToken.getUserID()));
		calenderMenesFragment.clearBackgroundForDateTimeMap();
		calenderMenesFragment.clearSelectedDates();
		if (peroidData.size() > 0) {// 记住这里是>0
			for (int i = 0; i < peroidData.size(); i++) {
				if (i == peroidData.size() - 1) {
					mensesDate = peroidData.get(i).getStartperoid();
					mensesDays = peroidData.get(i).getPeriodnum();
					mensesPeriod = peroidData.get(i).getPeriod();
					// 展示最近一次月经
					setRecordMensesDate(mensesDate, mensesDays);
					setMensesPeroid();
				} else {
					mensesDate = peroidData.get(i).getStartperoid();
					mensesDays = peroidData.get(i).getPeriodnum();
					mensesPeriod = peroidData.get(i).getPeriod();
					setRecordMensesDate(mensesDate, mensesDays);
				}
			}
			calenderMenesFragment.refreshView();
		} else {
			// 用户还未记录月经
			mensesDate = defaultMensesDate;
			mensesDays = defaultMensesDays;
			mensesPeriod = defaultMensesPeriod;
			// 展示最近一次月经
			setRecordMensesDate(mensesDate, mensesDays);
			sPeroid.insertMyPeroid(0, mensesDate, mensesDays, mensesPeriod,
					"0", "0", String.valueOf(UserToken.getUserID()));
			setMensesPeroid();
		}
		// Rebinds the period checkbox for the selected day, so its state reflects the periods just
		// reloaded.
		if (recordDate != null && !recordDate.equals("")) {
			recordMenes(recordDate);
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Request and result codes are ignored; only isNeedRefresh decides whether the visible
		// fragment redraws and the panel reloads for recordDate.
		if (isNeedRefresh) {
			isNeedRefresh = false;
			switch (UserInfo.getStatus()) {
			case 0:// 默认处于月经经期
				calenderMenesFragment.refreshView();
				break;
			case 1:// 怀孕
				calenderPregnantFrament.refreshView();
				break;
			default:
				break;
			}

			queryRecordsforSelectDate(recordDate);
		}
	}

	// 根据日期查找 症状、心情、姨妈等琐碎表单
	private void queryRecordsforSelectDate(String recordDate) {
		// Every value starts at zero, empty or false, so a day without a saved Record renders as
		// nothing recorded.
		int menstrual = 0;
		int nausea = 0;
		int constipation = 0;
		int headache = 0;
		int ventosity = 0;
		int bodyaches = 0;
		int luucorrhea = 0;
		int breastpain = 0;

		int roommate = 0;
		boolean moodFlag = false;
		String weight = "";
		String temperature = "";
		record = sqlUtilRecord.getRecordIsExist(recordDate,
				String.valueOf(UserToken.getUserID()));
		if (record != null) {
			weight = record.getWeight();
			temperature = record.getTemperature();
			moodFlag = record.isHasMood();

			menstrual = record.getMenstrual();
			nausea = record.getNausea();
			constipation = record.getConstipation();
			headache = record.getHeadache();
			ventosity = record.getVentosity();
			bodyaches = record.getBodyaches();
			luucorrhea = record.getLuucorrhea();
			breastpain = record.getBreastpain();

			roommate = record.getRoommate();
		}

		// Any nonzero symptom marks the row 已记录, but only values of 2 or more become labels. For
		// example, a day with only nausea at 1 shows 已记录 while the label area stays hidden.
		if (menstrual == 0
				&& nausea == 0
				&& constipation == 0
				&& headache == 0
				&& ventosity == 0
				&& bodyaches == 0
				&& luucorrhea == 0
				&& breastpain == 0) {
			record_symptom_tv.setText("");
			zhangkuang_Layout.setVisibility(View.GONE);
		} else {
			record_symptom_tv.setText("已记录");
			List<String> include = new ArrayList<String>();
			if (menstrual >= 2) {
				include.add("经量");
			}
			if (nausea >= 2) {
				include.add("恶心");
			}
			if (constipation >= 2) {
				include.add("便秘");
			}
			if (headache >= 2) {
				include.add("头疼");
			}
			if (ventosity >= 2) {
				include.add("腹胀");
			}
			if (bodyaches >= 2) {
				include.add("身体酸痛");
			}
			if (luucorrhea >= 2) {
				include.add("白带异常");
			}
			if (breastpain >= 2) {
				include.add("乳房胀痛");
			}
			if (include.size() != 0) {
				zhangkuang_Layout.setVisibility(View.VISIBLE);
				setZhuangkuang(include);
			} else {
				zhangkuang_Layout.setVisibility(View.GONE);
			}

		}

		// 0 and any unlisted value show the placeholder; 1 reads as no contraception, and 2, 3 and
		// 4 read as contraception used.
		switch (roommate) {
		case 0:
			record_roommate_tv.setText("...");
			break;
		case 1:
			record_roommate_tv.setText("未采取避孕措施");
			break;
		case 2:
		case 3:
		case 4:
			record_roommate_tv.setText("已采取避孕措施");
			break;
		default:
			record_roommate_tv.setText("...");
			break;
		}

		// Weight and temperature come back as strings, and units are appended only for display;
		// for example, a stored 52.5 shows as 52.5kg.
		if (weight != null && !weight.equals("")) {
			weight_tv.setText(weight + "kg");
		} else
			weight_tv.setText("...");

		if (temperature != null && !temperature.equals("")) {
			body_temperature_tv.setText(temperature + "℃");
		} else
			body_temperature_tv.setText("...");

		if (moodFlag)
			rili_sexual_tv_result.setText("已记录");
		else
			rili_sexual_tv_result.setText("...");

	}

	// 设置记录layout状态～1可选记录layout 2超时不可记录layout
	private void changeRecordLayout(int temp) {
		// Any value other than 1 or 2 leaves both layouts as they were.
		switch (temp) {
		case 1:
			calendarTimeout_layout.setVisibility(View.GONE);
			calendarRecord_layout.setVisibility(View.VISIBLE);
			break;
		case 2:
			calendarTimeout_layout.setVisibility(View.VISIBLE);
			calendarRecord_layout.setVisibility(View.GONE);
			break;
		}
	}

	private void setListeners() {
		// Relies on findViews having run, since every row registered here is one of the fields it
		// looks up.
		record_comming_rlayout.setOnClickListener(this);
		record_going_rlayout.setOnClickListener(this);
		record_mode_rlayout.setOnClickListener(this);
		record_weight_rlayout.setOnClickListener(this);
		record_temperature_rlayout.setOnClickListener(this);
		record_symptom_rlayout.setOnClickListener(this);
		record_roommate_rlayout.setOnClickListener(this);
		findViewById(R.id.intent_glossaryActivity).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(HomeActivity.this,
								GlossaryActivity.class));
						StatService.onEvent(HomeActivity.this,
								"homeactivityclick", "名词解释");
					}
				});
	}

	/**
	 * 查找记录布局中的View
	 */
	private void findViews() {
		calendarTimeout_layout = (LinearLayout) findViewById(R.id.calendarTimeout_layout);
		calendarRecord_layout = (LinearLayout) findViewById(R.id.calendarRecord_layout);

		record_comming_rlayout = (RelativeLayout) findViewById(R.id.record_comming_rlayout);
		commingCheckBox = (CheckBox) findViewById(R.id.record_menesComming_cb);
		record_going_rlayout = (RelativeLayout) findViewById(R.id.record_going_rlayout);
		goingCheckBox = (CheckBox) findViewById(R.id.record_menesGoing_cb);
		record_mode_rlayout = (RelativeLayout) findViewById(R.id.record_mode_rlayout);

		rili_sexual_tv_result = (TextView) findViewById(R.id.rili_sexual_tv_result);
		record_weight_rlayout = (RelativeLayout) findViewById(R.id.record_weight_rlayout);
		weight_tv = (TextView) findViewById(R.id.weight_tv);
		record_temperature_rlayout = (RelativeLayout) findViewById(R.id.record_temperature_rlayout);
		body_temperature_tv = (TextView) findViewById(R.id.body_temperature_tv);
		record_symptom_rlayout = (RelativeLayout) findViewById(R.id.record_symptom_rlayout);
		record_symptom_tv = (TextView) findViewById(R.id.record_symptom_tv);
		record_roommate_rlayout = (RelativeLayout) findViewById(R.id.record_roommate_rlayout);
		record_roommate_tv = (TextView) findViewById(R.id.record_roommate_tv);

		home_title_backdays = (Button) findViewById(R.id.home_title_backdays);
		home_tips_backButton = (ImageView) findViewById(R.id.home_tips_backButton);
		calendar1 = findViewById(R.id.calendar1);
		calendar2 = findViewById(R.id.calendar2);
		record_zhuangkuang_Layout = (FixGridLayout) findViewById(R.id.record_zhuangkuang_Layout);
		zhangkuang_Layout = findViewById(R.id.zhangkuang_Layout);
		calendar_background = (ImageView) findViewById(R.id.calendar_background);
		// 放大背景图
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The background keeps a 500:600 ratio at full screen width; for example, 1080 px wide
		// gives 1080*600/500 = 1296 px tall. It starts with the first built-in image until
		// changeBackground applies the saved choice.
		int width = wm.getDefaultDisplay().getWidth();
		calendar_background.setLayoutParams(new RelativeLayout.LayoutParams(
				width, width * 600 / 500));
		calendar_background.setBackgroundDrawable(new BitmapDrawable(
				BitmapUtil.readBitMap(HomeActivity.this,
						BackgroundImageUtil.calendarId[0])));

	}

	/**
	 * 设置状况string
	 * 
	 * @param include
	 */
	private void setZhuangkuang(List<String> include) {

		// Rebuilds the label row from scratch on each call, using list positions 0..n-1 as view
		// ids. Tapping a label opens SearchQuestionActivity with the label's text as the question
		// extra.
		int textsize = include.size();
		TextView[] tvArray = new TextView[textsize];
		record_zhuangkuang_Layout.removeAllViews();

		for (int i = 0; i < textsize; i++) {
			tvArray[i] = new TextView(this);
			tvArray[i].setId(i);
			tvArray[i].setText(include.get(i).trim());
			tvArray[i].setTextSize(16);
			tvArray[i].setTextColor(Color.parseColor("#FF5478"));
			tvArray[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String question = String.valueOf(((TextView) v).getText());
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this,
							SearchQuestionActivity.class);
					intent.putExtra("question", question);
					StatService.onEvent(HomeActivity.this, "homeactivityclick",
							"首页点击状况疾病");
					StatService.onEvent(HomeActivity.this, "SeachWord", question);
					startActivity(intent);
				}
			});
			record_zhuangkuang_Layout.addView(tvArray[i]);
		}
	}

	/**
	 * 点击记录栏时的事件处理
	 */
	@Override
	public void onClick(View v) {

		// The mood and symptom rows start activities for result with codes 100 and 200, whose
		// return is handled by onActivityResult. The other three rows open popups shown at the
		// bottom of the screen, passing the current record and recordDate.
		switch (v.getId()) {
		case R.id.record_mode_rlayout:
			Intent intent = new Intent(this, MoodActivity.class);
			intent.putExtra("datetime", recordDate);
			startActivityForResult(intent, 100);
			StatService.onEvent(HomeActivity.this, "homeactivityclick", "心情记录");
			break;
		case R.id.record_roommate_rlayout:
			StatService.onEvent(HomeActivity.this, "homeactivityclick", "同房记录");
			roommateWindow = new SelectRoommatePopupWindow(this, record,
					recordDate);
			roommateWindow.showAtLocation(record_roommate_rlayout,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			roommateWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							// Reloads the panel once the popup closes, so the saved value shows.
							queryRecordsforSelectDate(recordDate);
						}
					});
			roommateWindow
					.setRoommateChangeLinster(new SelectRoommatePopupWindow.OnRoommateChangeLinster() {

						@Override
						public void isYes(boolean yes) {
							switch (UserInfo.getStatus()) {
							case 0:// 默认处于月经期
								calenderMenesFragment.refreshView();
								break;
							case 1:
								calenderPregnantFrament.refreshView();
								break;

							default:
								break;
							}
						}
					});
			break;
		case R.id.record_symptom_rlayout:
			StatService.onEvent(HomeActivity.this, "homeactivityclick", "症状记录");
			Intent symptom_intent = new Intent(HomeActivity.this,
					SymptomActivity.class);
			symptom_intent.putExtra("datetime", recordDate);
			startActivityForResult(symptom_intent, 200);
			break;
		case R.id.record_temperature_rlayout:
			StatService.onEvent(HomeActivity.this, "homeactivityclick", "体温记录");
			temperatureWindow = new SelectTemperaturePopupWindow(this, record,
					recordDate);
			temperatureWindow.showAtLocation(record_temperature_rlayout,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			temperatureWindow
					.setOnChangeLinster(new SelectTemperaturePopupWindow.OnTemperatureChangeLinster() {

						@Override
						public void isYes(boolean yes) {
							switch (UserInfo.getStatus()) {
							case 0:// 默认处于月经期
								calenderMenesFragment.refreshView();
								break;
							case 1:
								calenderPregnantFrament.refreshView();
								break;

							default:
								break;
							}
						}

						@Override
						public void isCancel(boolean Cancel) {
							switch (UserInfo.getStatus()) {
							case 0:// 默认处于月经期
								calenderMenesFragment.refreshView();
								Log.e("执行temperatureWindow", "calenderMenesFragment.refreshView();");
								break;
							case 1:
								calenderPregnantFrament.refreshView();
								break;

							default:
								break;
							}
						}
					});

			temperatureWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							queryRecordsforSelectDate(recordDate);
						}
					});
			break;
		case R.id.record_weight_rlayout:
			StatService.onEvent(HomeActivity.this, "homeactivityclick", "体重记录");
			weightWindow = new SelectWeightPopupWindow(this, record, recordDate);
			weightWindow.showAtLocation(record_weight_rlayout,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			// The weight popup requeries the panel from both its confirm and its cancel callbacks;
			// its dismiss listener below does nothing.
			weightWindow.setOnChangeLinster(new SelectWeightPopupWindow.OnChangeLinster() {

				@Override
				public void isYes(boolean yes) {
					switch (UserInfo.getStatus()) {
					case 0:// 默认处于月经期
						calenderMenesFragment.refreshView();
						Log.e("执行isYestemperatureWindow",
								"calenderMenesFragment.refreshView();");
						break;
					case 1:
						calenderPregnantFrament.refreshView();
						break;

					default:
						break;
					}

					queryRecordsforSelectDate(recordDate);

				}

				@Override
				public void isCancel(boolean Cancel) {
					queryRecordsforSelectDate(recordDate);
					switch (UserInfo.getStatus()) {
					case 0:// 默认处于月经期
						calenderMenesFragment.refreshView();
						Log.e("执行temperatureWindow", "calenderMenesFragment.refreshView();");
						break;
					case 1:
						calenderPregnantFrament.refreshView();
						break;

					default:
						break;
					}
				}
			});
			weightWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
						}
					});

			break;
		}
	}

	void changeBackground() {
		// The saved value is either an index into BackgroundImageUtil.calendarId written as a
		// decimal string, or a file path. The loop applies the built-in image whose index string
		// matches, and a file that exists at that path then replaces it. Each step has its own
		// try, so an exception in one does not stop the other.
		String imagePath = sp.getString("calendar_backgroud", "");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		calendar_background.setLayoutParams(new RelativeLayout.LayoutParams(
				width, width * 600 / 500));
		try {
			for (int i = 0; i < BackgroundImageUtil.calendarId.length; i++) {
				if (imagePath.equals(String.valueOf(i))) {
					calendar_background.setBackgroundDrawable(new BitmapDrawable(
							BitmapUtil.readBitMap(HomeActivity.this,
									BackgroundImageUtil.calendarId[i])));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			File f = new File(imagePath);
			if (f.exists()) {
				Bitmap bmp = BitmapUtil.decodeFile(f);
				BitmapDrawable bd = new BitmapDrawable(bmp);
				calendar_background.setBackgroundDrawable(bd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================================================================================================
	// 记录页的触发事件（包含对类的声明）==结束

	// ================================================================================================
	// 月经状态的月历布局方式（包含对类的声明）==开始

	/**
	 * 日历初始化
	 */
	void initMenesDate() {
		// Period-mode setup runs in this order: read defaults, attach the fragment, bind its
		// listener, title and arrows, bind the back-to-today buttons, then refreshCalendarMenes
		// loads and marks the data. When the first-period table is empty, the defaults keep
		// whatever values they held before.
		calendar1.setVisibility(View.VISIBLE);
		calendar2.setVisibility(View.GONE);
		// 查询初次月经面板数据并判断
		fristPeroidData = sFristPeroid.query(String.valueOf(UserToken
				.getUserID()));
		if (fristPeroidData.size() > 0) {
			for (MyPeroid mf : fristPeroidData) {
				defaultMensesDate = mf.getStartperoid();
				defaultMensesDays = mf.getPeriodnum();
				defaultMensesPeriod = mf.getPeriod();
			}
		}

		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar1, calenderMenesFragment);
		// commitAllowingStateLoss does not throw if the activity's state has already been saved,
		// at the cost of the change not being kept in that saved state.
		t.commitAllowingStateLoss();

		// Setup listener
		final CalendarListener listener = new CalendarListener() {

			@Override
			public void onSelectDate(int position, Date date, View view) {
				// Only days up to and including today (lteq) become recordDate and open the record
				// panel. Future days show the timeout layout and keep the previous recordDate.
				if (CalendarHelper.convertDateToDateTime(date).lteq(
						CalendarGridAdapter.getToday()))// 在今天之前
				{
					recordDate = formatter.format(date);
					// 点击日期后的处理事件～记录
					changeRecordLayout(1);
					queryRecordsforSelectDate(recordDate);
					// 同步记录月经
					recordMenes(recordDate);
				} else {
					changeRecordLayout(2);
				}

				if (date.equals(date)) {
					view.setSelected(true);
				} else {
					view.setSelected(false);
				}
			}

			@Override
			public void onMenesTemp(int temp) {

			}

			@Override
			public void onSliding(int temp) {// 翻页

				// -1 and 1 move thisMonth one month back or forward and recompute mensesTemp for
				// it. In any status other than 0, paging leaves the grid as it was.
				switch (temp) {
				case -1:
					if (UserInfo.getStatus() == 0) {
						thisMonth.add(Calendar.MONTH, -1);

						getMensesTemp();
					}
					break;
				case 1:
					if (UserInfo.getStatus() == 0) {
						thisMonth.add(Calendar.MONTH, 1);

						getMensesTemp();
					}
					break;
				}
			}

			@Override
			public void onChangeMonth(int month, int year) // 切换月历回调数据
			{
				// 查询显示的月份是否是当前月份
				DateTime monthdTime = CalendarGridAdapter.getToday();
				// Hides the back-to-today button while the shown month and year match today's, and
				// shows it otherwise.
				if (monthdTime.getMonth() == month
						&& monthdTime.getYear() == year) {
					// 设置回到今日按钮隐藏
					home_title_backdays.setVisibility(View.INVISIBLE);
				} else {
					// 设置回到今日按钮显示
					home_title_backdays.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onCaldroidViewCreated() {
				if (calenderMenesFragment.getLeftArrowButton() != null) {
				}

				// Once the fragment's views exist, today becomes the selected day, and both the
				// panel and the period checkbox are loaded for it.
				changeRecordLayout(1);
				recordDate = formatter.format(CalendarHelper
						.convertDateTimeToDate(CalendarGridAdapter.getToday()));
				queryRecordsforSelectDate(recordDate);
				recordMenes(recordDate);
			}

		};

		// Setup Caldroid
		calenderMenesFragment.setCaldroidListener(listener);
		monthTitleTextView = ((TextView) findViewById(R.id.calendar_month_year_textview));
		calenderMenesFragment.setMonthTitleTextView(monthTitleTextView);
		leftArrowButton = (Button) findViewById(R.id.calendar_left_arrow);
		calenderMenesFragment.setLeftArrowButton(leftArrowButton);
		rightArrowButton = (Button) findViewById(R.id.calendar_right_arrow);
		calenderMenesFragment.setRightArrowButton(rightArrowButton);

		home_title_backdays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Resetting thisMonth to now keeps later getMensesTemp calls aligned with the
				// month shown. backTodays then rebuilds the fragment and reloads all data.
				calenderMenesFragment.moveToDateTime(CalendarGridAdapter
						.getToday());

				thisMonth.clear();
				thisMonth = Calendar.getInstance();
				changeRecordLayout(1);
				backTodays();

			}
		});
		home_tips_backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				calenderMenesFragment.moveToDateTime(CalendarGridAdapter
						.getToday());

				// 并且设置为当前真实月份
				thisMonth.clear();
				thisMonth = Calendar.getInstance();
				changeRecordLayout(1);
				backTodays();

			}
		});

		// Runs after the listener, title, arrows and buttons are bound, so the first marks go onto
		// a fully configured fragment.
		refreshCalendarMenes();

	}

	// ================================================================================================
	// 月经状态的月历布局方式（包含对类的声明）==结束

	// 怀孕状态的配置文件

	void initPregnantDate() {

		calendar1.setVisibility(View.GONE);
		calendar2.setVisibility(View.VISIBLE);

		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar2, calenderPregnantFrament);
		t.commitAllowingStateLoss();

		// Setup listener
		final CalendarListener listener = new CalendarListener() {

			@Override
			public void onSelectDate(int position, Date date, View view) {
				if (date.equals(date)) {
					view.setSelected(true);
				} else {
					view.setSelected(false);
				}
				// Unlike period mode, recordDate is updated before the today check, so tapping a
				// future day still changes recordDate even though the timeout layout is shown.
				recordDate = formatter.format(date);

				if (CalendarHelper.convertDateToDateTime(date).lteq(
						CalendarGridAdapter.getToday()))// 在今天之前
				{
					recordDate = formatter.format(date);
					// 点击日期后的处理事件～记录
					changeRecordLayout(1);
					queryRecordsforSelectDate(recordDate);
				} else {
					changeRecordLayout(2);
				}
			}

			@Override
			public void onChangeMonth(int month, int year) // 切换月历回调数据
			{
				// 查询显示的月份是否是当前月份
				DateTime monthdTime = CalendarGridAdapter.getToday();
				if (monthdTime.getMonth() == month
						&& monthdTime.getYear() == year) {
					// 设置回到今日按钮隐藏
					home_title_backdays.setVisibility(View.INVISIBLE);
				} else {
					// 设置回到今日按钮显示
					home_title_backdays.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onCaldroidViewCreated() {
				if (calenderPregnantFrament.getLeftArrowButton() != null) {
				}
				changeRecordLayout(1);
				// Pregnancy mode has no period checkboxes, so both rows are hidden after the
				// record layout is made visible.
				record_comming_rlayout.setVisibility(View.GONE);
				record_going_rlayout.setVisibility(View.GONE);
				recordDate = formatter.format(CalendarHelper
						.convertDateTimeToDate(CalendarGridAdapter.getToday()));
				queryRecordsforSelectDate(recordDate);

			}

		};
		// Setup Caldroid
		calenderPregnantFrament.setCaldroidListener(listener);
		monthTitleTextView = ((TextView) findViewById(R.id.calendar_month_year_textview));
		calenderPregnantFrament.setMonthTitleTextView(monthTitleTextView);
		leftArrowButton = (Button) findViewById(R.id.calendar_left_arrow);
		calenderPregnantFrament.setLeftArrowButton(leftArrowButton);
		rightArrowButton = (Button) findViewById(R.id.calendar_right_arrow);
		calenderPregnantFrament.setRightArrowButton(rightArrowButton);

		home_title_backdays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeRecordLayout(1);
				record_comming_rlayout.setVisibility(View.GONE);
				record_going_rlayout.setVisibility(View.GONE);
				recordDate = formatter.format(CalendarHelper
						.convertDateTimeToDate(CalendarGridAdapter.getToday()));
				calenderPregnantFrament.moveToDateTime(CalendarGridAdapter
						.getToday());
				backTodays();

				queryRecordsforSelectDate(recordDate);// 回到今天后需要刷新日期数据
			}
		});

		home_tips_backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				changeRecordLayout(1);
				record_comming_rlayout.setVisibility(View.GONE);
				record_going_rlayout.setVisibility(View.GONE);
				recordDate = formatter.format(CalendarHelper
						.convertDateTimeToDate(CalendarGridAdapter.getToday()));
				calenderPregnantFrament.moveToDateTime(CalendarGridAdapter
						.getToday());
				backTodays();
				queryRecordsforSelectDate(recordDate);// 回到今天后需要刷新日期数据
			}
		});
		// Only the last due date from the query is kept. The highlighted span runs from the
		// computed start to the due date itself, so a due date D marks D-280 through D. With no
		// rows, no span is set and the fragment is not refreshed here.
		pregnantData = sPregnant.query(String.valueOf(UserToken.getUserID()));
		if (pregnantData.size() > 0) {// 记住此处>0
			for (MyPregnant mp : pregnantData) {
				dueDate = mp.getDuedate();
				Log.i("HomeActivity取出孕妇数据", "dueDate:" + dueDate);
			}
			Calendar cal = Calendar.getInstance();
			DateTime dateTime = new DateTime(dueDate);
			Date dataDay = CalendarHelper.convertDateTimeToDate(dateTime);
			cal.setTime(dataDay);
			cal.add(Calendar.DAY_OF_MONTH, -280);// 怀孕周数的开始日期～预产期日期-280天（40周×7天）
			dueDateStart = cal.getTime();
			if (calenderPregnantFrament != null) {
				calenderPregnantFrament.setSelectedPregnantDates(dueDateStart,
						dataDay);
				calenderPregnantFrament.refreshView();// 刷新日历
			}
		}

	}

	// 根据最近一次月经开始时间计算当前月的网格状态
	private void setMensesPeroid() {
		// Builds the anchor by cloning thisMonth and overwriting only year, month and day with the
		// latest period start. The anchor therefore carries thisMonth's time of day, so the
		// millisecond differences in getMensesTemp divide into whole days.
		calendar = Calendar.getInstance();
		DateTime dateTime = new DateTime(mensesDate);
		Date menseDate = CalendarHelper.convertDateTimeToDate(dateTime);
		calendar.setTime(menseDate);
		Calendar tempCalendar = (Calendar) thisMonth.clone();
		tempCalendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		calendar = (Calendar) tempCalendar.clone();
		getMensesTemp();// 求取经期其它数据～标红时显示用

	}

	/**
	 * 展示最近月经
	 * 
	 * @param mensesDate2
	 * @param mensesDays2
	 */
	private void setRecordMensesDate(String mensesDate2, int mensesDays2) {
		// Marks days from start through start + days - 1 inclusive; for example, start D with 5
		// days marks D to D+4. Nothing is marked while calenderMenesFragment is null.
		DateTime dateTime = new DateTime(mensesDate2);
		Date menesStart = CalendarHelper.convertDateTimeToDate(dateTime);
		Date menesEnd = CalendarHelper.convertDateTimeToDate(dateTime
				.plusDays(mensesDays2 - 1));// 月经开始日期+月经持续时间
		if (calenderMenesFragment != null) {
			calenderMenesFragment.setSelectedDates(menesStart, menesEnd);
		}
	}

	// 获取当前月份的结构布局
	private void getMensesTemp() {
		// First jumps the anchor toward thisMonth: 11 cycles per year of difference, then one
		// cycle per month of difference (forward if the difference is negative), then single
		// cycles back until it lies before thisMonth and not on the same day. Each step is a
		// multiple of defaultMensesPeriod, so the anchor stays on the cycle of the recorded start.
		// The loop relies on that period being positive in order to end.
		int y = calendar.get(Calendar.YEAR) - thisMonth.get(Calendar.YEAR);
		calendar.add(Calendar.DAY_OF_YEAR, defaultMensesPeriod * (-1) * 11 * y);
		int m = calendar.get(Calendar.MONTH) - thisMonth.get(Calendar.MONTH);
		calendar.add(Calendar.DAY_OF_YEAR, defaultMensesPeriod * (-1) * m);
		do {
			calendar.add(Calendar.DAY_OF_YEAR, defaultMensesPeriod * (-1));
		} while (!calendar.before(thisMonth)
				|| formatter.format(calendar.getTime()).equals(
						formatter.format(thisMonth.getTime())));// 往前减周期直到早于当前月的时间～格式化成string时间相等也继续减
		// tempMonth walks the month from day 1, and the DAY_OF_WEEK of the 1st (Sunday = 1) fixes
		// the first grid cell used.
		Calendar tempMonth = (Calendar) thisMonth.clone();
		tempMonth.set(Calendar.DAY_OF_MONTH, 1);
		int day_of_week = tempMonth.get(Calendar.DAY_OF_WEEK);
		int days_of_month = tempMonth
				.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < 42; i++) {// 将设置为红圈
			// Cells from day_of_week-1 to days_of_month+day_of_week-2 hold the month's days. For
			// example, a 30-day month whose 1st has DAY_OF_WEEK 4 fills cells 3 to 32, and the
			// other cells get -1.
			if (i >= day_of_week - 1 && i <= days_of_month + day_of_week - 2) {// -1的原因是判断日期是从0开始

				mensesTemp[i] = 0;
				// temp is the whole-day offset from the anchor, reduced modulo the cycle. With a
				// 28-day cycle and 5 period days, offsets 0 to 4 give 1, 9 to 18 give 2, and 14
				// gives 3. The period check runs last, so it wins where the ranges overlap in
				// shorter cycles.
				long temp = (tempMonth.getTimeInMillis() - calendar
						.getTimeInMillis()) / (1000 * 60 * 60 * 24);

				temp = temp % defaultMensesPeriod;
				if (temp >= defaultMensesPeriod - 19 && temp <= defaultMensesPeriod - 10) {
					if (temp == defaultMensesPeriod - 14) {
						mensesTemp[i] = 3;
					} else {
						mensesTemp[i] = 2;
					}
				}
				if (temp >= 0 && temp < defaultMensesDays) {
					mensesTemp[i] = 1;
				}

				tempMonth.add(Calendar.DAY_OF_MONTH, 1);
			} else {
				mensesTemp[i] = -1;

			}

		}

	}

	// 获取一周
	private ArrayList<String> getDaysOfWeek() {
		// Formats seven consecutive days from the fixed start date with the Chinese short weekday
		// pattern and strips the 星期 or 周 prefix, leaving one label per column. A larger
		// startDayOfWeek shifts the first column forward.
		ArrayList<String> list = new ArrayList<String>();
		SimpleDateFormat fmt = new SimpleDateFormat("E", Locale.CHINA);
		DateTime sunday = new DateTime(2013, 2, 17, 0, 0, 0, 0);
		DateTime nextDay = sunday.plusDays(startDayOfWeek - SUNDAY);

		for (int i = 0; i < 7; i++) {
			Date date = CalendarHelper.convertDateTimeToDate(nextDay);
			list.add(fmt.format(date).replace("星期", "").replace("周", ""));
			nextDay = nextDay.plusDays(1);
		}
		return list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dealed = false;
		// Back is always consumed and handed to quitDialogUtil.exit() instead of closing the
		// activity; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitDialogUtil.exit();
			dealed = true;
		} else {
			dealed = super.onKeyDown(keyCode, event);
		}
		return dealed;
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("执行", "onStart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);

		Log.i("执行", "onResume()");
		// The hasNew flag in the same preferences is cleared before the background reloads, so
		// each change is applied once.
		if (sp.getBoolean("hasNew", false)) {
			sp.edit().putBoolean("hasNew", false).commit();
			changeBackground();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		Log.i("执行", "onPause()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen rebuilds the calendar if the status changed, or reloads it if
		// isNeedRefresh was set in the meantime.
		initCalendarData();
		Log.i("执行", "onRestart()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("执行", "onStop()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("执行", "onDestroy()");
	}

	/**
	 * 返回当前月网格的经期状态
	 */
	public static int[] getCycle() {
		// Returns the live static array rather than a copy, so later getMensesTemp calls change
		// what callers already hold.
		return mensesTemp;
	}
}
