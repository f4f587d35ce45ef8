/*
 * Shows the daily home screen in one of two modes picked by UserInfo.getStatus(): status 0 follows
 * the menstrual cycle (period day, predicted phase, pregnancy chance, daily do/don't hints, phase
 * tips) and status 1 follows a pregnancy (days to birth, week number, weekly tips). After the
 * first pre-draw a header slides in, and when that animation ends the mode's local records are
 * read, the phase or week is computed into fields, the panels are filled, and SearchTask loads the
 * day's server content into the list and the constellation card. onResume redraws the panels when
 * the mode, the latest period start or the due date changes, or when the static todayIsNeedRefresh
 * flag is set. In cycle mode the calls must run in the order refreshCalendarMenes,
 * setMensesPeroid, initMenesDate, PregnantProbability, and only then toDayShiYi and toTips,
 * because each one reads fields that the previous one sets.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dayima.calendar.CalendarHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.TodayAdapter;
import com.caldenex.dayima.datasource.GetConstellationDetailsDatasoure;
import com.caldenex.dayima.datasource.GetPregnancyTipsDatasource;
import com.caldenex.dayima.datasource.GetTipsDatasource;
import com.caldenex.dayima.datasource.GetTodayDatasoure;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.model.MyPregnant;
import com.caldenex.dayima.model.Tip;
import com.caldenex.dayima.model.TodayConstellationInfo;
import com.caldenex.dayima.util.QuitDialogUtil;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.MyListViewForScroll;
import com.caldenex.dayima.view.SpringCustomScrollview;
import com.caldenex.dayima.view.SpringCustomScrollview.OnScrollListener;

import hirondelle.date4j.DateTime;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnScrollListener so that onScroll can keep the tvjing bar pinned while the page
 * scrolls.
 */
public class TodayActivity extends Activity implements OnClickListener,
		OnScrollListener {

	private SharedPreferences sp;
	private GetTodayDatasoure mDatasource;
	private TodayAdapter mAdapter;
	private View loadingBar, faildLayout;
	ImageView loading_progressbar;
	private SpringCustomScrollview today_myScreoll;
	private LinearLayout tvdong, tvjing, today_xiahua_layout;
	private TextView today_Period_text_left;
	private TextView today_Period_Constellation;
	private TextView today_Period_Constellation_content;
	private LinearLayout today_Period_Constellation_more;
	private ImageView today_Period_Constellation_image;
	private TextView today_Period_day;
	private TextView today_Period_text_right;
	private TextView today_Period_State;
	private FrameLayout today_yiban_image;
	private TextView today_Period_Pregnant_count;
	private TextView today_Period_Pregnant_name;
	private ImageView today_Period_doctor_iv;
	private ImageView today_Period_doctor_iv2;
	private TextView today_Period_title;
	private TextView today_Period_Appropriate;
	private TextView today_Period_Taboo;
	private TextView today_Period_attention_title;
	private TextView today_Period_read_content;
	private LinearLayout today_Period_read_layout;
	private TextView today_Period_read_more;
	private ImageView today_Period_read_image;
	private ImageView today_bottom;
	private MyListViewForScroll today_list;
	private QuitDialogUtil quitDialogUtil;
	private String[] shiyiLists;
	/**
	 * Rows from the first-period table. The defaults below are copied from its last row. They seed
	 * the period table when that table is empty, and defaultMensesPeriod and defaultMensesDays
	 * also serve as the cycle length and the period length in every prediction in this class.
	 */
	private List<MyPeroid> fristPeroidData;
	private String defaultMensesDate;// 默认初始值
	private int defaultMensesDays;// 默认初始值
	private int defaultMensesPeriod;// 默认周期
	private String dueDate;
	private String[] jinjiLists;
	private SqlUtilFristPeroid sFristPeroid = new SqlUtilFristPeroid(
			TodayActivity.this);
	private SqlUtilMyPeroid sPeroid = new SqlUtilMyPeroid(TodayActivity.this);
	private Map<String, String[]> shiyi = new HashMap<String, String[]>();
	private Map<String, String[]> jinji = new HashMap<String, String[]>();
	private List<MyPeroid> peroidData;
	/**
	 * Runs parallel to mensesTemp: 42 cells of a Sunday-first month grid filled by getMensesTemp.
	 * Cells outside the current month all hold the same fixed placeholder date.
	 */
	ArrayList<DateTime> datetimeList = new ArrayList<DateTime>();
	/**
	 * Each day of the latest recorded period, from its start day through mensesDays days, rebuilt
	 * by getRecordMenesDateTime.
	 */
	ArrayList<DateTime> recordTimeList = new ArrayList<DateTime>();
	private String mensesDate;
	/**
	 * Phase code per grid cell: -1 outside the month, 0 safe, 1 period, 2 fertile, 3 ovulation
	 * day. Because the array is static, every instance of this activity shares it.
	 */
	private static int mensesTemp[] = new int[42];
	private int mensesDays;
	private int mensesPeriod;
	/**
	 * Today's phase code, copied from mensesTemp by PregnantProbability and then read by
	 * toDayShiYi, toTips and the state-click handler.
	 */
	private int index;
	private Object content;
	/**
	 * Captured once when the activity is constructed; nothing in this class refreshes it later.
	 */
	Date todayDate = new Date();
	private List<MyPregnant> pregnantData;
	private SqlUtilMyPregnant sPregnant = new SqlUtilMyPregnant(
			TodayActivity.this);
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	private Calendar calendar;
	/**
	 * Set to "now" at construction. getMensesTemp uses its month as the grid month and its time of
	 * day for every calendar it compares with.
	 */
	private Calendar thisMonth = Calendar.getInstance();
	private Date dueDateStart;
	/**
	 * Pregnancy week clamped to 1..40 and the day within that week (1..7), both computed by
	 * setPregnantTips.
	 */
	private int weeks;
	private int weeksSurplusDays;
	private Tip tip;
	private Tip tip2;
	/**
	 * The due date and the period start that were last rendered. onResume compares them with fresh
	 * database values to decide whether a redraw is needed.
	 */
	private String dueDateStatus;
	private String mensesDateStatus;
	private LinearLayout parent_layout;
	private ImageView today_title_image;
	private RelativeLayout today_layout;


	private TextView today_name;
	private ImageLoader imageLoader;
    private int height;
    private Animation translateIn;
    private String birthday;
	/**
	 * Static, so another screen can ask for a full redraw on the next onResume. onResume clears it
	 * before redrawing.
	 */
	public static boolean todayIsNeedRefresh = false;
	private Bitmap decodeStream;
	private String horos;
	/**
	 * Starts at -1, which matches no status, so the first onResume always runs the full setup for
	 * the current mode.
	 */
	int modeSwitch = -1;
	private String ConstellationName = "";
	int[] location = new int[2];
	int[] location2 = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today);
		sp = getSharedPreferences("Constellation", 0);
		quitDialogUtil = new QuitDialogUtil(this);
		imageLoader=ImageLoader.getInstance();
		findView();
		today_xiahua_layout = (LinearLayout) findViewById(R.id.today_xiahua_layout);

        // The listener removes itself first so it runs once; without that, every later frame would
        // restart the animation.
        ViewTreeObserver.OnPreDrawListener opdl=new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                today_xiahua_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                height = today_xiahua_layout.getHeight();

                // Slides the header from one full height above its place down to its place over
                // 1.5 s. setFillAfter keeps it at the end position.
                translateIn = new TranslateAnimation(0, 0, -height, 0);
                translateIn.setDuration(1500);
                translateIn.setFillAfter(true);
                translateIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Status 0 builds the cycle screen and status 1 builds the pregnancy
                        // screen. Either way a new GetTodayDatasoure and adapter are created here
                        // and SearchTask fetches the server content. Any other status does
                        // nothing.
                        switch (UserInfo.getStatus()) {
                            case 0:
                                fristPeroidData = sFristPeroid.query(String
                                        .valueOf(UserToken.getUserID()));
                                if (fristPeroidData.size() > 0) {
                                    for (MyPeroid mf : fristPeroidData) {
                                        defaultMensesDate = mf.getStartperoid();// 默认初始值
                                        defaultMensesDays = mf.getPeriodnum();// 默认初始值
                                        defaultMensesPeriod = mf.getPeriod();// 默认周期

                                    }
                                }
                                // refreshCalendarMenes must run after the defaults are loaded,
                                // because an empty period table is seeded from them.
                                refreshCalendarMenes();

                                setMensesPeroid();// 设置经期跟排卵日
                                initMenesDate();
                                // horos has already been set by onResume from the birthday or from
                                // the stored preference, so the server request uses that sign.
                                mDatasource = new GetTodayDatasoure(TodayActivity.this, horos);
                                mAdapter = new TodayAdapter(TodayActivity.this, mDatasource);
                                today_list.setAdapter(mAdapter);
                                SearchTask st = new SearchTask();
                                st.execute("");

                                PregnantProbability();
                                toDayShiYi();
                                toTips();
                                mensesDateStatus = mensesDate;

                                break;
                            case 1:
                                initPregnantDate();
                                // The pregnancy start is taken as 280 days before the due date.
                                // setPregnantTips counts days from that start.
                                Calendar cal1 = Calendar.getInstance();
                                DateTime dueDate1 = new DateTime(dueDate);
                                Date dataDay1 = CalendarHelper
                                        .convertDateTimeToDate(dueDate1);
                                cal1.setTime(dataDay1);
                                cal1.add(Calendar.DAY_OF_MONTH, -280);
                                dueDateStart = cal1.getTime();
                                setPregnantTips(new Date());
                                dueDateStatus = dueDate;

                                mDatasource = new GetTodayDatasoure(TodayActivity.this, horos);
                                mAdapter = new TodayAdapter(TodayActivity.this, mDatasource);
                                today_list.setAdapter(mAdapter);
                                SearchTask st1 = new SearchTask();
                                st1.execute("");

                                toPregnancyDayShiYi();
                                ToPregnancyTips();
                                break;
                        }
                    }
                });
                today_xiahua_layout.startAnimation(translateIn);
                int width = today_xiahua_layout.getWidth();
                // Fixes the header at its measured size so later content changes cannot resize it
                // during or after the animation.
                today_xiahua_layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                return true;
            }
        };
        today_xiahua_layout.getViewTreeObserver().addOnPreDrawListener(opdl);
	}

	/**
	 * Maps a 1-based month and a day to a lowercase sign name that is also used as an asset and
	 * request key. month must be 1..12, because constellationEdgeDay[month-1] is indexed directly.
	 */
	public String getConstellation(int month, int day) {
		String[] constellationArr = { "capricorn", "aquarius", "pisces",
				"aries", "taurus", "gemini", "cancer", "leo", "virgo", "libra",
				"scorpio", "sagittarius", "capricorn" };
		int[] constellationEdgeDay = { 20, 18, 20, 20, 20, 21, 22, 22, 22, 22,
				21, 21 };
		// A day on or before the month's edge day belongs to the previous sign. For example, month
		// 3 and day 20 gives index 2 (pisces), and day 21 gives 3 (aries). Capricorn appears at
		// both ends, so month 12 and day 25 gives index 12 and month 1 and day 5 gives index 0.
		int index = month;
		// 所查询日期在分割日之前，索引-1，否则不变
		if (day <= constellationEdgeDay[index - 1]) {
			index = index - 1;
		}
		// 返回索引指向的星座string
		if (index >= 0) {
			return constellationArr[index];
		} else {
			return constellationArr[11];
		}

	}

	/**
	 * Same table and indexing as getConstellation but returns the Chinese display name, so the two
	 * arrays must stay in the same order.
	 */
	public String getConstellationName(int month, int day) {
		String[] constellationArr = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
				"双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		int[] constellationEdgeDay = { 20, 18, 20, 20, 20, 21, 22, 22, 22, 22,
				21, 21 };
		int index = month;
		// 所查询日期在分割日之前，索引-1，否则不变
		if (day <= constellationEdgeDay[index - 1]) {
			index = index - 1;
		}
		// 返回索引指向的星座string
		if (index >= 0) {
			return constellationArr[index];
		} else {
			return constellationArr[11];
		}
	}

	/**
	 * Fills the tip panel in pregnancy mode with a one-line hint for the current week and hides
	 * the taboo line that cycle mode uses.
	 */
	private void toPregnancyDayShiYi() {
		today_Period_title.setText("孕期" + weeks + "周小贴士");
		String[] string = { "这一周你可能没什么感觉哦。", "这周你可能感觉自己的肚子不舒服哦",
				"你的大姨妈是不是没有如期报到呢?", "你应该买早早孕试纸测试一下啦！", "你可能会出现早孕反应了哦。",
				"胎儿在肚子里还不算稳定，不要太劳累哦。", "孕期适当的运动对宝宝和你都有帮助哦~~ ", "胎儿器官形成的敏感时期，用药需谨慎哦",
				"养成睡午觉的习惯，有助于减轻疲劳哦。", "宝宝智力发育要靠补充碘了哦。", "孕妈要补钙，切记过量哦！",
				"要做第一次产前检查了，不要忘记哦。", "恭喜你，胎宝宝已经像条小金鱼了哦", "做家务活以身体活动舒适为主哦！",
				"适量补锌，让你胃口好又棒！", "这周是体检周，要做唐氏筛查哦。", "是不是第一次感觉到“胎动”了啊。",
				"为了宝宝，跟高跟鞋说拜拜！", "注意补充维生素和叶酸哦。", "B超检查是这周产检的关键哦", "宝宝需要大量铁，妈妈加油补充哦",
				"做个好胎教，从现在开始哦", "出行方式：走路上班是首选哦！", "本周要妊娠糖尿病筛检了，宝妈辛苦啦",
				"可以着手准备待产包了哦。", "胎宝宝开始踢你的肚子哦", "要学会定时监测胎动哦，",
				"进入孕晚期，检查越来越频繁哦", "多做运动有助于顺产哦", "宝宝营养需求达高峰，孕妈饮食要跟上哦",
				"加油食补！孕妈最强大", "开始水肿，利尿食物来帮你。", "孕妈多休息，预防早产是关键哦。",
				"胎宝的头已进入骨盆啦", "会阴清洁很重要哦", "可以和家人商量怎样分娩了哦", "再次检查待产包里证件是否齐全了",
				"本周继续享受美食，要少吃多餐哦。", "放松心情，迎接宝宝", "一起为您的顺利生产加油吧" };

		// weeks is 1..40 after setPregnantTips, so weeks-1 selects one of the 40 hints. The
		// string[39] branch covers any larger value.
		today_Period_Appropriate.setText(weeks <= 40 ? string[weeks - 1]
				: string[39]);
		today_Period_Taboo.setVisibility(View.GONE);
	}

	/**
	 * Loads the detailed tip for the current week. Clicking it opens HomeCommonTipsDetails with
	 * the tip's url, content and image.
	 */
	private void ToPregnancyTips() {
		if (weeksSurplusDays == 0) {
			weeksSurplusDays = 7;
		}
		tip2 = GetPregnancyTipsDatasource.getTip(weeks);
		// Without a tip the click listener is cleared, so a listener left over from cycle mode
		// cannot open a stale tip.
		if (tip2 == null) {
			today_Period_read_layout.setOnClickListener(null);
			return;
		}
		today_Period_read_content.setText(tip2.getContent());
		today_Period_attention_title.setText("怀孕第" + weeks + "周注意事项");
		today_Period_read_image.setVisibility(View.GONE);
		today_Period_read_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(TodayActivity.this, "todayactivityclick",
						"怀孕" + weeks + "周注意事项");

				Intent i = new Intent(TodayActivity.this,
						HomeCommonTipsDetails.class);
				i.putExtra("url", tip2.getUrl());
				i.putExtra("title", "怀孕第" + weeks + "周注意事项");
				i.putExtra("content", tip2.getContent());
				i.putExtra("imagePath", tip2.getImageUrl());
				startActivity(i);
			}
		});
	}

	/**
	 * Loads the phase tip for index and sets the panel title from the same code. Clicking the
	 * panel logs an event and opens the details screen, passing the visible title.
	 */
	private void toTips() {
		tip = GetTipsDatasource.getTip(index);
		if (tip == null) {
			today_Period_read_layout.setOnClickListener(null);
			return;
		}
		today_Period_read_content.setText(tip.getContent());
		// Codes -1 and 1 both give the period title; 0 is safe, 2 is fertile and 3 is luteal. Any
		// other code keeps the previous title.
		switch (index) {
		case -1:
			today_Period_attention_title.setText("女生月经期间注意事项");
			break;
		case 0:
			today_Period_attention_title.setText("女生安全期间注意事项");
			break;
		case 1:
			today_Period_attention_title.setText("女生月经期间注意事项");
			break;
		case 2:
			today_Period_attention_title.setText("女生易孕期间注意事项");
			break;
		case 3:
			today_Period_attention_title.setText("女生黄体期间注意事项");
			break;
		}

		// An empty image URL hides the picture; otherwise ImageLoader loads it into the view
		// asynchronously.
		if (tip.getImageUrl().equals("")) {
			today_Period_read_image.setVisibility(View.GONE);
		} else {
			today_Period_read_image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(tip.getImageUrl(), today_Period_read_image);
		}
		today_Period_read_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(TodayActivity.this, "todayactivityclick",
						"注意事项");
				Intent i = new Intent(TodayActivity.this,
						HomeCommonTipsDetails.class);
				i.putExtra("url", tip.getUrl());
				i.putExtra("title", today_Period_attention_title.getText()
						.toString().trim());
				i.putExtra("content", tip.getContent());
				i.putExtra("imagePath", tip.getImageUrl());
				startActivity(i);
			}
		});
	}

	/**
	 * Rebuilds the phase-to-hints maps on each call (put replaces the same keys) and shows one
	 * "suitable" and one "avoid" hint for today's phase.
	 */
	private void toDayShiYi() {
		today_Period_title.setText("今日适宜");
		today_Period_Taboo.setVisibility(View.VISIBLE);
		shiyiLists = new String[] { "吃点甜食", "喝红糖姜水,桂圆红枣茶 ", "穿棉织内裤",
				"吃葱白、木耳、花生 ", "鸡蛋 动物肝脏", "休息、学习  ", "适量的健身" };
		shiyi.put("月经期", shiyiLists);
		shiyiLists = new String[] { "和朋友一起旅游", "可以健身", "可以喝酒，嗨歌",
				"避孕", "任意吃喜欢的食物", "可以做美容", "可以游泳" };
		shiyi.put("安全期", shiyiLists);
		shiyiLists = new String[] { "听音乐", "算好排卵日", "吃促性欲的食物", "保持外阴干燥",
				"多休息，学习", "同房怀孕几率大", "吃些水果蔬菜 " };
		shiyi.put("易孕期", shiyiLists);
		shiyiLists = new String[] { "多喝温开水", "听轻音乐 ", "情绪平稳", "腹部保暖",
				"注意要多休息", "锻炼身体", "多吃水果蔬菜" };
		shiyi.put("黄体期", shiyiLists);
		jinjiLists = new String[] { "体检 ", "喝冷饮", "穿紧身裤 ", "吃辛辣刺激的食物 ",
				"吃偏凉的食物 ", "性生活 ", "捶腰 " };
		jinji.put("月经期", jinjiLists);
		jinjiLists = new String[] { "吃促排卵药", "安全期不安全", "不避孕", "房事过勤",
				"房事过度兴奋", "避孕套不合适", "避孕套重复使用" };
		jinji.put("安全期", jinjiLists);
		jinjiLists = new String[] { "过度紧张", "避孕忌同房", "喝酒咖啡", "用护垫",
				"过度劳累", "出血忌性生活", "辛、辣、燥食物" };
		jinji.put("易孕期", jinjiLists);
		jinjiLists = new String[] { "便秘", "精神刺激", "情绪波动", "寒冷刺激", "过度劳累",
				"经期多者忌红糖", "吃生冷、酸辣" };
		jinji.put("黄体期", jinjiLists);
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so ix is 0..6 and each list needs exactly
		// seven entries; for example, Wednesday (4) picks entry 3.
		int ix = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		// Codes -1, 1 and any unknown value use the period lists. Code 3, the ovulation day in
		// mensesTemp, uses the luteal lists.
		switch (index) {
		case -1:
			today_Period_Appropriate.setText("适宜 : " + shiyi.get("月经期")[ix]);
			today_Period_Taboo.setText("禁忌 : " + jinji.get("月经期")[ix]);
			break;
		case 0:
			today_Period_Appropriate.setText("适宜 : " + shiyi.get("安全期")[ix]);
			today_Period_Taboo.setText("禁忌 : " + jinji.get("安全期")[ix]);
			break;
		case 1:
			today_Period_Appropriate.setText("适宜 : " + shiyi.get("月经期")[ix]);
			today_Period_Taboo.setText("禁忌 : " + jinji.get("月经期")[ix]);
			break;
		case 2:
			today_Period_Appropriate.setText("适宜 : " + shiyi.get("易孕期")[ix]);
			today_Period_Taboo.setText("禁忌 : " + jinji.get("易孕期")[ix]);
			break;
		case 3:
			today_Period_Appropriate.setText("适宜 : " + shiyi.get("黄体期")[ix]);
			today_Period_Taboo.setText("禁忌 : " + jinji.get("黄体期")[ix]);
			break;
		default:
			today_Period_Appropriate.setText("适宜 : " + shiyi.get("月经期")[ix]);
			today_Period_Taboo.setText("禁忌 : " + jinji.get("月经期")[ix]);
			break;
		}
	}

	/**
	 * Looks up today's cell in the month grid, stores its code in index and shows a fixed
	 * pregnancy-chance percentage for that phase.
	 */
	private void PregnantProbability() {
		DateTime todayDateTime = new DateTime(formatter.format(todayDate));
		int dateInMonthsListNum = setDateInMonthsListNum(todayDateTime);
		// If today is not in datetimeList, the lookup returns cell 0. That cell is -1 unless the
		// month starts on a Sunday, so the 50% case applies.
		index = mensesTemp[dateInMonthsListNum];
		switch (index) {
		case -1:
			today_Period_Pregnant_count.setText("50%");
			break;
		case 0:
			today_Period_Pregnant_count.setText("25%");
			break;
		case 1:
			today_Period_Pregnant_count.setText("10%");
			break;
		case 2:
			today_Period_Pregnant_count.setText("75%");
			break;
		case 3:
			today_Period_Pregnant_count.setText("80%");
			break;
		default:
			today_Period_Pregnant_count.setText("10%");
			break;
		}
	}

	static boolean isPhotoRefresh = true;

	public static void setPhoto(boolean is) {
		isPhotoRefresh = is;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the back key and lets QuitDialogUtil handle leaving, so the activity is not
		// simply finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			quitDialogUtil.exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Takes the due date from the last record returned. With no records, dueDate keeps its
	 * previous value.
	 */
	private void initPregnantDate() {
		pregnantData = sPregnant.query(String.valueOf(UserToken.getUserID()));
		if (pregnantData.size() > 0) {
			for (MyPregnant mp : pregnantData) {
				dueDate = mp.getDuedate();
			}
		}
	}

	/**
	 * Derives days to birth, the week number and the stage from dueDateStart, and switches the
	 * header into pregnancy style.
	 */
	protected void setPregnantTips(Date date) {
		int days = CalendarHelper.daysBetween(dueDateStart, date) + 1;

		if (days > 280) {
			days = 280;
		}
		int surplusDays = 280 - days;
		// Rounds the day count up to whole weeks. For example, with 80 days between dueDateStart
		// and date, days is 81, weeks is 87/7 = 12, weeksSurplusDays is 81%7 = 4, and 199 days
		// remain. Dates before the start give days <= 0, so weeks is clamped to 1.
		weeks = (days + 6) / 7;
		if (weeks < 1) {
			weeks = 1;
		}
		if (weeks > 40) {
			weeks = 40;
		}
		// A remainder of 0 means the last day of a week, so it is shown as day 7 rather than 0.
		weeksSurplusDays = days % 7;
		if (weeksSurplusDays == 0) {
			weeksSurplusDays = 7;
		}
		today_Period_text_left.setText("距宝宝出生还有");
		today_Period_day.setText(String.valueOf(surplusDays));
		// Weeks 1–13 are early, 14–29 middle and 30–40 late.
		if (weeks <= 13) {
			today_Period_State.setText("处于孕早期");
		} else if (weeks > 13 && weeks <= 29) {
			today_Period_State.setText("处于孕中期");
		} else if (weeks > 29) {
			today_Period_State.setText("处于孕晚期");
		}
		today_Period_Pregnant_count.setVisibility(View.GONE);
		today_Period_Pregnant_name.setVisibility(View.GONE);
		today_yiban_image
				.setBackgroundResource(R.drawable.today_yunfu_image);
		today_yiban_image.invalidate();
	}

	/**
	 * Writes the cycle header. During the recorded period it shows the day number. Otherwise it
	 * shows the days until the next predicted start and today's phase from the grid.
	 */
	private void initMenesDate() {
		getRecordMenesDateTime();
		DateTime todayDateTime = new DateTime(formatter.format(todayDate));
		int recordListNum = setRecordListNum(todayDateTime);
		// setRecordListNum returns 0 both for the first period day and for a day outside the
		// period, so the first day is tested separately.
		if (recordListNum != 0 || todayDateTime.equals(recordTimeList.get(0))) {
			today_Period_text_left.setText("经期的第 ");
			today_Period_day.setText(String.valueOf(recordListNum + 1));
			today_Period_State.setText("处于月经期 ");
		} else {
			setDateInMonthsListNum(todayDateTime);

			DateTime startDate2 = new DateTime(mensesDate);
			// The next start is predicted as the latest start plus the default cycle length; for
			// example, a start 10 days ago with a 28-day cycle gives 18 days to go.
			DateTime addDate2 = startDate2.plusDays(defaultMensesPeriod);
			// When the predicted start is today or already past and no new period has been
			// recorded, the header shows 1 day and a predicted-period state.
			if (addDate2.lteq(todayDateTime)) {
				today_Period_text_left.setText("今天距离经期还有");
				today_Period_day.setText(" " + 1);
				today_Period_State.setText("处于预测经期 ");
			} else {

				today_Period_text_left.setText("今天距离经期还有");
				today_Period_day.setText(" "
						+ todayDateTime.numDaysFrom(addDate2));

				int dateInMonthsListNum = setDateInMonthsListNum(todayDateTime);
				switch (mensesTemp[dateInMonthsListNum]) {
				case 0:
					today_Period_State.setText("处于安全期");
					break;
				case 1:
					today_Period_State.setText("处于月经期 ");
					break;
				case 2:
					today_Period_State.setText("处于易孕期");
					break;
				case 3:
					today_Period_State.setText("处于排卵日");
					break;
				}
			}
			// Restores the probability views and image that setPregnantTips hides when the mode
			// was pregnancy. The period-day branch above does not restore them.
			today_Period_Pregnant_count.setVisibility(View.VISIBLE);
			today_Period_Pregnant_name.setVisibility(View.VISIBLE);
			today_yiban_image
					.setBackgroundResource(R.drawable.today_yiban_image5);
		}
	}

	/**
	 * Sets mensesDate, mensesDays and mensesPeriod from the user's period records, and inserts one
	 * default record when there are none.
	 */
	protected void refreshCalendarMenes() {

		peroidData = sPeroid
				.query(String.valueOf(UserToken.getUserID()));

		if (peroidData.size() > 0) {
			// Both branches assign the same fields, so after the loop they hold the last record in
			// query order.
			for (int i = 0; i < peroidData.size(); i++) {
				if (i == peroidData.size() - 1) {

					mensesDate = peroidData.get(i).getStartperoid();
					mensesDays = peroidData.get(i).getPeriodnum();
					mensesPeriod = peroidData.get(i).getPeriod();
				} else {
					mensesDate = peroidData.get(i).getStartperoid();
					mensesDays = peroidData.get(i).getPeriodnum();
					mensesPeriod = peroidData.get(i).getPeriod();
				}

			}
		} else {
			// With no records, the defaults from the first-period table are used and written back,
			// so later queries find a row. The defaults must already be loaded.
			mensesDate = defaultMensesDate;
			mensesDays = defaultMensesDays;
			mensesPeriod = defaultMensesPeriod;
			sPeroid.insertMyPeroid(0, mensesDate,
					mensesDays, mensesPeriod, "0", "0", String
							.valueOf(UserToken.getUserID()));

		}
	}

	/**
	 * Lists each day from mensesDate through mensesDate+mensesDays-1. For example, mensesDays 5
	 * gives the start day plus four more. When mensesDays is 1, the loop is skipped and only the
	 * start day is added.
	 */
	private void getRecordMenesDateTime() {

		recordTimeList.clear();
		DateTime startDate = new DateTime(mensesDate);
		DateTime addDate = startDate.plusDays(mensesDays - 1);

		while (startDate.lt(addDate)) {
			recordTimeList.add(startDate);
			startDate = startDate.plusDays(1);
		}
		recordTimeList.add(addDate);
	}

	/**
	 * Turns mensesDate into a Calendar and then builds the month grid from it.
	 */
	private void setMensesPeroid() {

		calendar = Calendar.getInstance();
		DateTime dueDate = new DateTime(mensesDate);
		Date dataDay = CalendarHelper.convertDateTimeToDate(dueDate);
		calendar.setTime(dataDay);
		// Copies only the year, month and day into a clone of thisMonth. The anchor then shares
		// thisMonth's time of day, so millisecond differences in getMensesTemp divide into whole
		// days.
		Calendar tempCalendar = (Calendar) thisMonth.clone();
		tempCalendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

		calendar = (Calendar) tempCalendar.clone();

		getMensesTemp();

	}

	/**
	 * Moves the anchor back by whole cycles to a cycle start before today, then assigns a phase
	 * code to each of 42 grid cells of the current month. defaultMensesPeriod must be positive,
	 * because the loop steps by it and the modulo divides by it.
	 */
	private void getMensesTemp() {

		datetimeList.clear();

		int yearDiffer = calendar.get(Calendar.YEAR)
				- thisMonth.get(Calendar.YEAR);

		// A coarse jump of about 11 cycles per year of difference, then one cycle per month of
		// difference. This brings the anchor near the current month before the fine loop.
		calendar.add(Calendar.DATE, -1 * defaultMensesPeriod * 11 * yearDiffer);

		int month = calendar.get(Calendar.MONTH)
				- thisMonth.get(Calendar.MONTH);

		calendar.add(Calendar.DATE, -1 * defaultMensesPeriod * month);
		// Steps back at least one more cycle and stops once the anchor is strictly before today's
		// date, not the same day.
		do {
			calendar.add(Calendar.DATE, -1 * defaultMensesPeriod);

		} while (!(calendar.before(thisMonth) && !formatter.format(
				calendar.getTime()).equals(formatter.format(thisMonth.getTime()))));

		Calendar tempMonth = (Calendar) thisMonth.clone(); // 用于每次添加一天

		tempMonth.set(Calendar.DATE, 1);

		int day_of_week = tempMonth.get(Calendar.DAY_OF_WEEK);

		int days_of_month = tempMonth
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Cells from day_of_week-1 to days_of_month+day_of_week-2 are the month's days. For
		// example, a 31-day month starting on Wednesday (4) fills cells 3..33.
		for (int i = 0; i < 42; i++) {
			DateTime month1 = null;
			if (i >= day_of_week - 1 && i <= days_of_month + day_of_week - 2) {
				mensesTemp[i] = 0;
				// rate is the whole days from the anchor to this day, and menesTime is the day's
				// position in the cycle, 0..period-1.
				long rate = ((tempMonth.getTimeInMillis() - calendar
						.getTimeInMillis()) / (24 * 60 * 60 * 1000));
				long menesTime = rate % defaultMensesPeriod;

				String tempText = formatter.format(new java.sql.Date(tempMonth
						.getTimeInMillis()));
				formatter.format(new java.sql.Date(calendar.getTimeInMillis()));
				// The fertile window covers cycle days period-19 through period-10, and period-14
				// is the ovulation day. With period 28, days 9..18 are fertile and day 14 is
				// ovulation.
				if (menesTime >= defaultMensesPeriod - 19
						&& menesTime <= defaultMensesPeriod - 10) {
					if (menesTime == defaultMensesPeriod - 14) {
						mensesTemp[i] = 3;// 排卵日
					} else {
						mensesTemp[i] = 2;// 易孕期
					}
				}
				// Checked after the fertile window, so period days take priority where the two
				// overlap; with period 21, days 2..4 would otherwise be fertile.
				if (menesTime >= 0 && menesTime < defaultMensesDays) {
					mensesTemp[i] = 1;// 经期
				}
				month1 = new DateTime(tempText);
				tempMonth.add(Calendar.DATE, +1);
			} else {
				mensesTemp[i] = -1;// 不算做其中，
				month1 = new DateTime("2014-07-04");
			}
			datetimeList.add(month1);
		}
		for (DateTime temp1 : datetimeList) {

			temp1.format("YYYY-MM-DD");
		}
	}

	/**
	 * Linear search of the month grid. It returns 0 both for cell 0 and for a date not in the
	 * grid, so callers read mensesTemp[0] in the latter case.
	 */
	public int setDateInMonthsListNum(DateTime dateTime) {
		int number = 0;
		// 判断一个日期是不是在datetimeList的list中
		for (int i = 0; i < datetimeList.size(); i++) {
			if (dateTime.equals(datetimeList.get(i))) {
				System.out.println(dateTime + "位于数字的第" + i + "位");
				number = i;
				break;
			}
		}
		return number;
	}

	/**
	 * Returns 0 both for the first recorded menses day and for a date outside the record.
	 * initMenesDate checks the first recorded day separately to tell the two apart.
	 */
	public int setRecordListNum(DateTime dateTime) {
		int number = 0;
		// 判断一个日期是不是在recordTimeList的list中
		for (int i = 0; i < recordTimeList.size(); i++) {
			if (dateTime.equals(recordTimeList.get(i))) {
				System.out.println(dateTime + "位于数字的第" + i + "位");
				number = i;
				break;
			}
		}
		return number;
	}

	/**
	 * Binds the views and attaches their click handlers, and hooks the scroll listener that drives
	 * onScroll.
	 */
	private void findView() {
		parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
		today_myScreoll = (SpringCustomScrollview) findViewById(R.id.today_myScreoll);
		today_Period_Pregnant_name=(TextView)findViewById(R.id.today_Period_Pregnant_name);
		today_myScreoll.setOnScrollListener(this);
		// Each layout pass can reset tvjing's position, so onScroll is reapplied after every
		// global layout to keep the pinned bar where scrolling left it.
		findViewById(R.id.parent_layout).getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {

								onScroll(today_myScreoll.getScrollY());
							}
						});
		loadingBar = findViewById(R.id.loadingBar);
		faildLayout = findViewById(R.id.faildLayout);

		faildLayout.setOnClickListener(this);
		today_title_image = (ImageView) findViewById(R.id.today_title_image);
		today_title_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(TodayActivity.this, HotQuestionActivity.class);
				StatService.onEvent(TodayActivity.this, "HotquestionClick",
						"热门问题点击次数");
				startActivity(intent);
			}
		});

		today_Period_text_left = (TextView) findViewById(R.id.today_Period_text_left);
		today_Period_day = (TextView) findViewById(R.id.today_Period_day);
		today_Period_text_right = (TextView) findViewById(R.id.today_Period_text_right);
		today_Period_State = (TextView) findViewById(R.id.today_Period_State);
		// In cycle mode the phase name for index is passed to the detail screen; an unknown code
		// sends an empty type. In any other mode the baby-details screen opens with the current
		// week.
		today_Period_State.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfo.getStatus() == 0) {
					Intent intent = new Intent(TodayActivity.this,
							TodayColumnDetailsActivity.class);

					String value = "";
					switch (index) {
					case -1:
						value = "月经期";
						break;
					case 0:
						value = "安全期";
						break;
					case 1:
						value = "月经期";
						break;
					case 2:
						value = "易孕期";
						break;
					case 3:
						value = "黄体期";
						break;
					}
					intent.putExtra("type", value);
					startActivity(intent);
				} else {
					// Both tappable views stay disabled until onResume re-enables them, so
					// repeated taps while the next screen opens start only one activity.
					today_Period_State.setEnabled(false);
					today_yiban_image.setEnabled(false);
					Intent BabyDetailsIntent = new Intent(TodayActivity.this,
							BabyDetailsActivity.class);
					BabyDetailsIntent.putExtra("weeks", weeks);

					startActivity(BabyDetailsIntent);
				}

			}
		});

		today_yiban_image = (FrameLayout) findViewById(R.id.today_yiban_image);
		today_yiban_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfo.getStatus() == 0) {
					Intent intent = new Intent(TodayActivity.this,
							PregnantProbabilityActivity.class);
					startActivity(intent);
				} else if (UserInfo.getStatus() == 1) {
					today_Period_State.setEnabled(false);
					today_yiban_image.setEnabled(false);
					Intent BabyDetailsIntent = new Intent(TodayActivity.this,
							BabyDetailsActivity.class);
					BabyDetailsIntent.putExtra("weeks", weeks);

					startActivity(BabyDetailsIntent);
				}

			}
		});
		today_Period_Pregnant_count = (TextView) findViewById(R.id.today_Period_Pregnant_count);

		today_Period_doctor_iv = (ImageView) findViewById(R.id.today_Period_doctor_iv);
		today_Period_doctor_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(TodayActivity.this, "todayactivityclick",
						"快速提问");
				startActivity(new Intent(TodayActivity.this,
						AskQuestionActivity.class));
			}
		});

		today_Period_doctor_iv2 = (ImageView) findViewById(R.id.today_Period_doctor_iv2);
		today_Period_doctor_iv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(TodayActivity.this, "todayactivityclick",
						"快速提问");
				startActivity(new Intent(TodayActivity.this,
						AskQuestionActivity.class));
			}
		});

		today_Period_title = (TextView) findViewById(R.id.today_Period_title);
		today_Period_Appropriate = (TextView) findViewById(R.id.today_Period_Appropriate);
		today_Period_Taboo = (TextView) findViewById(R.id.today_Period_Taboo);
		today_Period_attention_title = (TextView) findViewById(R.id.today_Period_attention_title);
		today_Period_read_content = (TextView) findViewById(R.id.today_Period_read_content);
		today_Period_read_layout = (LinearLayout) findViewById(R.id.today_Period_read_layout);
		today_Period_read_more = (TextView) findViewById(R.id.today_Period_read_more);
		today_Period_read_image = (ImageView) findViewById(R.id.today_Period_read_image);

		today_Period_Constellation = (TextView) findViewById(R.id.today_Period_Constellation);
		today_Period_Constellation_image = (ImageView) findViewById(R.id.today_Period_Constellation_image);
		today_Period_Constellation_content = (TextView) findViewById(R.id.today_Period_Constellation_content);
		today_Period_Constellation_more = (LinearLayout) findViewById(R.id.today_Period_Constellation_more);

		today_list = (MyListViewForScroll) findViewById(R.id.today_list);

		today_bottom = (ImageView) findViewById(R.id.today_bottom);
		today_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TodayActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		});

		today_layout = (RelativeLayout) findViewById(R.id.today_layout);
		loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);
		tvdong = (LinearLayout) findViewById(R.id.today_dong);
		tvjing = (LinearLayout) findViewById(R.id.today_jing);
	}

	@Override
	public void onClick(View view) {
		// The failure layout works as a retry button that reruns SearchTask.
		if (view.getId() == R.id.faildLayout) {

			SearchTask st = new SearchTask();
			st.execute("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String title = data.getStringExtra("title");
			String content = data.getStringExtra("content");
			String image = data.getStringExtra("image");
			try {
				// If the asset cannot be opened, decodeStream keeps its previous bitmap and that
				// bitmap is shown again.
				decodeStream = BitmapFactory.decodeStream(getAssets().open(
						"constellation_today/" + image + ".png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			today_Period_Constellation_image.setImageBitmap(decodeStream);
			today_Period_Constellation.setText(title);
			today_Period_Constellation_content.setText(content);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		today_Period_State.setEnabled(true);
		today_yiban_image.setEnabled(true);
		StatService.onResume(this);
		birthday = UserInfo.getBirthday();
		// Without a birthday, the sign last saved by ConstellationTask is used, or aquarius if
		// none was saved. No constellation request is made.
		if ("".equals(birthday)) {
			horos = sp.getString("horos", "aquarius");

		} else {
			// Expects "<year>年M月D日". Splitting on 年, then 月, then 日 leaves the month and the day;
			// for example "…年3月21日" gives 3 and 21, hence aries. Any other shape makes the split
			// or parse throw.
			String birthdaySplite = birthday.split("年")[1];
			String[] pointSplite = birthdaySplite.split("月");
			String pointString2 = pointSplite[1];
			String[] pointSplite2 = pointString2.split("日");
			horos = getConstellation(Integer.parseInt(pointSplite[0]),
					Integer.parseInt(pointSplite2[0]));
			ConstellationName=getConstellationName(Integer.parseInt(pointSplite[0]),
					Integer.parseInt(pointSplite2[0]));
			ConstellationTask task = new ConstellationTask();
			task.execute("");
		}

		// A new mode, or the first resume, triggers a full rebuild for the current status and
		// records it in modeSwitch.
		if (modeSwitch != UserInfo.getStatus()) {
			modeSwitch = UserInfo.getStatus();
			switch (UserInfo.getStatus()) {
			case 0:
				fristPeroidData = sFristPeroid.query(String
						.valueOf(UserToken.getUserID()));
				if (fristPeroidData.size() > 0) {
					for (MyPeroid mf : fristPeroidData) {
						defaultMensesDate = mf.getStartperoid();// 默认初始值
						defaultMensesDays = mf.getPeriodnum();// 默认初始值
						defaultMensesPeriod = mf.getPeriod();// 默认周期

					}
				}
				refreshCalendarMenes();

				setMensesPeroid();// 设置经期跟排卵日
				initMenesDate();

				PregnantProbability();
				toDayShiYi();
				toTips();

				today_myScreoll.smoothScrollTo(0, today_myScreoll.getScrollY());
				mensesDateStatus = mensesDate;
				break;
			case 1:
				initPregnantDate();

				Calendar cal1 = Calendar.getInstance();
				DateTime dueDate1 = new DateTime(dueDate);
				Date dataDay1 = CalendarHelper.convertDateTimeToDate(dueDate1);
				cal1.setTime(dataDay1);

				cal1.add(Calendar.DAY_OF_MONTH, -280);
				dueDateStart = cal1.getTime();
				setPregnantTips(new Date());
				toPregnancyDayShiYi();
				ToPregnancyTips();
				today_myScreoll.smoothScrollTo(0, today_myScreoll.getScrollY());
				dueDateStatus = dueDate;
				break;

			}
		} else {
			switch (UserInfo.getStatus()) {
			case 0:
				refreshCalendarMenes();

				// Same mode: reload the latest period and rebuild only when its start date differs
				// from the one last rendered.
				if (!mensesDateStatus.equals(mensesDate)) {
					setMensesPeroid();// 设置经期跟排卵日
					initMenesDate();

					PregnantProbability();
					toDayShiYi();
					toTips();
					today_myScreoll.smoothScrollTo(0,
							today_myScreoll.getScrollY());
					mensesDateStatus = mensesDate;
					// Returning here means the todayIsNeedRefresh check and the today_bottom
					// update below are not reached on this pass.
					return;
				}
				break;
			case 1:
				initPregnantDate();
				if (!dueDateStatus.equals(dueDate)) {
					Calendar cal1 = Calendar.getInstance();
					DateTime dueDate1 = new DateTime(dueDate);
					Date dataDay1 = CalendarHelper
							.convertDateTimeToDate(dueDate1);
					cal1.setTime(dataDay1);

					cal1.add(Calendar.DAY_OF_MONTH, -280);
					dueDateStart = cal1.getTime();
					setPregnantTips(new Date());
					toPregnancyDayShiYi();
					ToPregnancyTips();
					today_myScreoll.smoothScrollTo(0,
							today_myScreoll.getScrollY());
					dueDateStatus = dueDate;
					return;
				}
				break;
			}
			// Forces a full rebuild of the current mode when another screen requested one. The
			// flag is cleared first so the rebuild happens once.
			if (todayIsNeedRefresh) {

				todayIsNeedRefresh = false;
				switch (UserInfo.getStatus()) {
				case 0:
					refreshCalendarMenes();

					setMensesPeroid();// 设置经期跟排卵日
					initMenesDate();

					PregnantProbability();
					toDayShiYi();
					toTips();
					today_myScreoll.smoothScrollTo(0,
							today_myScreoll.getScrollY());
					mensesDateStatus = mensesDate;
					break;
				case 1:
					initPregnantDate();
					Calendar cal1 = Calendar.getInstance();
					DateTime dueDate1 = new DateTime(dueDate);
					Date dataDay1 = CalendarHelper
							.convertDateTimeToDate(dueDate1);
					cal1.setTime(dataDay1);

					cal1.add(Calendar.DAY_OF_MONTH, -280);
					dueDateStart = cal1.getTime();
					setPregnantTips(new Date());
					toPregnancyDayShiYi();
					ToPregnancyTips();
					today_myScreoll.smoothScrollTo(0,
							today_myScreoll.getScrollY());
					dueDateStatus = dueDate;
					break;

				}

			}
		}

		// The login prompt at the bottom is shown only when UserToken reports an unauthenticated
		// user.
		if (UserToken.isUnAuthed()) {
			today_bottom.setVisibility(View.VISIBLE);
		} else {

			today_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

	/**
	 * Fetches the horoscope text for horos in the background and fills the constellation card. On
	 * success it saves horos and ConstellationName in preferences for later resumes without a
	 * birthday.
	 */
	class ConstellationTask extends AsyncTask<String, Integer, String> {
		private GetConstellationDetailsDatasoure mDatasource2;
		JSONObject data = null;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... arg0) {
			mDatasource2 = new GetConstellationDetailsDatasoure(
					TodayActivity.this, horos);
			data = mDatasource2.getConstellationFromServer();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingBar.setVisibility(View.GONE);
			// When the fetch fails, the card keeps whatever it showed before.
			if (data == null) {
				return;
			}

			mDatasource2.parseConstellation(data);
			// Uses the first parsed entry's value, or an empty text when nothing was parsed.
			content = mDatasource2.getCount() == 0 ? "" : mDatasource2.getIndex(0).getValue();

			try {
				decodeStream = BitmapFactory.decodeStream(getAssets().open(
						"constellation_today/" + horos + ".png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			today_Period_Constellation_image.setImageBitmap(decodeStream);
			today_Period_Constellation.setText(ConstellationName);
			today_Period_Constellation_content.setText((String) content);

			Editor edit = sp.edit();
			edit.putString("horos", horos);
			edit.putString("ConstellationName", ConstellationName);
			edit.commit();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * Loads the day's content through mDatasource off the main thread. It then fills the list and
	 * the constellation card, or shows the retry layout on failure. mDatasource must have been
	 * created first, which the animation-end setup does.
	 */
	class SearchTask extends AsyncTask<String, Integer, String> {
		private AnimationDrawable animationDrawable;
		JSONObject data = null;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Runs on a background thread, so it touches no views. The result is handed to
			// onPostExecute through the data field.
			data = mDatasource.getTodayFromServer();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			loadingBar.setVisibility(View.GONE);
			today_list.setEnabled(true);
			if (data != null) {
				mDatasource.parseConsultationHistory(data);
				final TodayConstellationInfo constellationInfo = mDatasource
						.getConstellationInfo();

				// getImage() is used as the full asset file name here, whereas the other two
				// loaders append ".png" to a sign name.
				try {
					decodeStream = BitmapFactory.decodeStream(getAssets().open(
							"constellation_today/"
									+ constellationInfo.getImage()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				today_Period_Constellation_image.setImageBitmap(decodeStream);
				today_Period_Constellation.setText(constellationInfo.getHos());
				today_Period_Constellation_content.setText(constellationInfo
						.getContent());
				today_Period_Constellation_image
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								StatService.onEvent(TodayActivity.this,
										"todayactivityclick", "星座介绍");
								Intent it = new Intent(TodayActivity.this,
										IntroductionColumnActivtiy.class);
								it.putExtra("name", "星座");
								it.putExtra("image",
										constellationInfo.getImage());
								startActivity(it);
							}
						});

				// The details screen is started for a result so that its choice comes back through
				// onActivityResult and updates the card.
				today_Period_Constellation_more
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								StatService.onEvent(TodayActivity.this,
										"todayactivityclick", "星座详情");
								Intent i = new Intent(TodayActivity.this,
										ConstellationDetailsActivity.class);
								i.putExtra("imageName",
										constellationInfo.getImage());
								startActivityForResult(i, 100);
							}
						});

				// Parsed data with no list entries is treated as a poor network: a toast is shown
				// and the list is hidden, while the card is still updated.
				if (mDatasource.getCount() < 1) {
					Toast.makeText(TodayActivity.this, "亲，网络不佳,稍等一会~",
							Toast.LENGTH_LONG).show();

					today_list.setVisibility(View.GONE);
				} else {
					mAdapter.notifyDataSetChanged();
					today_list.setVisibility(View.VISIBLE);
				}
				today_myScreoll.smoothScrollTo(0, 0);

			} else {
				// A null response shows the retry layout. The loading animation is stopped in both
				// branches below.
				faildLayout.setVisibility(View.VISIBLE);
				today_list.setVisibility(View.GONE);
			}
			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();
			animationDrawable.stop();

		}

		@Override
		protected void onPreExecute() {
			// Shows the loading bar, hides any earlier failure view and starts the frame
			// animation, which onPostExecute stops.
			loadingBar.setVisibility(View.VISIBLE);
			faildLayout.setVisibility(View.GONE);
			today_layout.setVisibility(View.VISIBLE);
			loading_progressbar
					.setImageResource(R.drawable.common_progressbar_drawable);
			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();
			animationDrawable.start();
			super.onPreExecute();
		}
	}

	@Override
	public void onScroll(int scrollY) {
		int mBuyLayout2ParentTop = Math.max(scrollY, tvdong.getTop());
		tvjing.layout(0, mBuyLayout2ParentTop, tvjing.getWidth(),
				mBuyLayout2ParentTop + tvjing.getHeight());
	}

}
