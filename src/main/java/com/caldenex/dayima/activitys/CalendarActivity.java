/*
 * Drives the calendar screen, which runs in one of two modes chosen by UserInfo.getStatus():
 * status 0 shows a period CalenderFragment in calendar1, status 1 shows a pregnancy
 * CalenderFragment in calendar2. Each mode marks the stored period or pregnancy ranges read
 * through the SqlUtil helpers. Under the grid is a record panel for the selected day: period
 * start/end check boxes, weight, temperature, symptoms, mood and roommate. Picking a day sets
 * recordDate, and queryRecordsforSelectDate and recordMenes then fill the panel; popups and
 * dialogs edit the record and call back to redraw the calendar and panel. In period mode
 * getMensesTemp computes a 42-cell cycle array for the month in thisMonth, which getCycle exposes
 * statically beside the pregnancy day map from getpregnantTemp.
 */
package com.caldenex.dayima.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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
import com.caldenex.dayima.util.SymptomSelectUtil;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.FixGridLayout;
import com.caldenex.dayima.view.SelectRoommatePopupWindow;
import com.caldenex.dayima.view.SelectTemperaturePopupWindow;
import com.caldenex.dayima.view.SelectWeightPopupWindow;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarActivity extends FragmentActivity implements
        OnClickListener {

    /**
     * Cycle state per grid cell of the month held in thisMonth, filled by getMensesTemp and handed
     * out by getCycle. Being static, it is shared by every instance and outlives the activity; 42
     * cells cover six weeks of seven days.
     */
    private static int[] mensesTemp = new int[42];
    /**
     * Day-to-value map returned by the pregnancy fragment's setPregnantPeriod. It is stored only
     * when pregnancy rows exist and stays null until then.
     */
    private static HashMap<DateTime, Integer> pregnantTemp;
    /**
     * These values equal java.util.Calendar's DAY_OF_WEEK constants, so startDayOfWeek - SUNDAY is
     * the offset from Sunday used by getDaysOfWeek.
     */
    public static int SUNDAY = 1;
    public static int MONDAY = 2;
    public static int TUESDAY = 3;
    public static int WEDNESDAY = 4;
    public static int THURSDAY = 5;
    public static int FRIDAY = 6;
    public static int SATURDAY = 7;
    /**
     * Set true from outside this class to request a reload. initCalendarData and onActivityResult
     * clear it before reloading, so one request causes one reload.
     */
    public static boolean isNeedRefresh = false;
    /**
     * Looks up the stored record for a date and user in queryRecordsforSelectDate.
     */
    SqlUtilRecord sqlUtilRecord = new SqlUtilRecord(this);

    private LinearLayout intent_glossaryActivity, pregnant_glossary_layout;
    private LinearLayout calendarTimeout_layout, calendarRecord_layout;
    private RelativeLayout record_comming_rlayout;
    private CheckBox commingCheckBox;
    private RelativeLayout record_going_rlayout;
    private CheckBox goingCheckBox;
    private RelativeLayout record_mode_rlayout;
    private TextView rili_sexual_tv_result;
    private RelativeLayout record_weight_rlayout;
    private TextView weight_tv;
    private RelativeLayout record_temperature_rlayout;
    private TextView body_temperature_tv;
    private RelativeLayout record_symptom_rlayout;
    private TextView record_symptom_tv;
    private RelativeLayout record_roommate_rlayout;
    private TextView record_roommate_tv;

    /**
     * Period-mode fragment, recreated by initCalendarData and backTodays before initMenesDate
     * attaches it. It stays null until status 0 is first seen, and the status-0 callbacks below
     * assume it exists.
     */
    private CalenderFragment calenderMenesFragment;
    private CalenderFragment calenderPregnantFrament;
    private Button home_title_backdays;
    private ImageView home_tips_backButton;
    private QuitDialogUtil quitDialogUtil;

    /**
     * Rows read by refreshCalendarMenes, initPregnantDate and initMenesDate; each is requeried for
     * the current user id on every call.
     */
    private List<MyPeroid> peroidData;
    private List<MyPregnant> pregnantData;
    private List<MyPeroid> fristPeroidData;
    private Date dueDateStart;
    private String dueDate;
    private String mensesDate;
    /**
     * Values of the period entry that refreshCalendarMenes is processing; after it runs they hold
     * the last entry. setMensesPeroid reads mensesDate from this field.
     */
    private int mensesDays;
    private int mensesPeriod;
    /**
     * Defaults from the first-period table, loaded in initMenesDate. getMensesTemp uses these for
     * cycle and period length, and refreshCalendarMenes uses them when no period is stored.
     */
    private String defaultMensesDate;
    private int defaultMensesDays;
    private int defaultMensesPeriod;
    /**
     * sFristPeroid supplies the default period values; sPeroid holds the recorded periods and
     * receives the default row when it has none.
     */
    private SqlUtilFristPeroid sFristPeroid = new SqlUtilFristPeroid(this);
    private SqlUtilMyPeroid sPeroid = new SqlUtilMyPeroid(this);
    /**
     * Formats days as year-month-day strings for recordDate and for the same-day test in
     * getMensesTemp.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CHINA);
    /**
     * Anchor for the cycle arithmetic. setMensesPeroid sets it to the period start, and
     * getMensesTemp then moves it by whole cycles. It keeps its value between calls, so a month
     * slide starts from wherever the last computation left it.
     */
    private Calendar calendar;
    /**
     * Month whose cycle array is computed. onSliding moves it one month per slide, and the
     * back-to-today buttons reset it to now. Its time of day is the current time, and
     * setMensesPeroid copies that time into calendar.
     */
    private Calendar thisMonth = Calendar.getInstance();
    /**
     * Selected day as a year-month-day string, set by the fragment listeners and back buttons and
     * passed to every editor and popup. It is null before the first selection, which
     * refreshCalendarMenes checks.
     */
    private String recordDate;
    private SqlUtilMyPregnant sPregnant = new SqlUtilMyPregnant(this);
    private TextView monthTitleTextView;
    private Button leftArrowButton;
    private Button rightArrowButton;

    /**
     * First column of the weekday header. With SUNDAY the offset in getDaysOfWeek is 0 and the
     * header starts on Sunday.
     */
    protected int startDayOfWeek = SUNDAY;
    private GridView weekdayGridView;

    /**
     * calendar1 hosts the period fragment and calendar2 the pregnancy fragment; each init method
     * shows one and hides the other.
     */
    private View calendar1;
    private View calendar2;

    /**
     * Holds the tappable symptom labels built by setZhuangkuang; zhangkuang_Layout is the
     * surrounding row that is shown or hidden.
     */
    FixGridLayout record_zhuangkuang_Layout;
    View zhangkuang_Layout;


    /**
     * Recreated on every tap of their rows in onClick, so each popup works on the record loaded at
     * that moment.
     */
    private SelectRoommatePopupWindow roommateWindow;
    private SelectTemperaturePopupWindow temperatureWindow;
    private SelectWeightPopupWindow weightWindow;

    /**
     * Record for recordDate as last loaded by queryRecordsforSelectDate, or null when that day has
     * none. The popups receive it to prefill and edit.
     */
    Record record;
    ImageView calendar_background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);

        quitDialogUtil = new QuitDialogUtil(this);
        findViews();
        setListeners();

        weekdayGridView = (GridView) findViewById(R.id.weekday_gridview);
        weekdayGridView.setEnabled(false);
        WeekdayArrayAdapter weekdaysAdapter = new WeekdayArrayAdapter(this,
                android.R.layout.simple_list_item_1, getDaysOfWeek());
        weekdayGridView.setAdapter(weekdaysAdapter);
        initCalendarData();
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        calendar_background.setLayoutParams(new LayoutParams(width,
                600 * width / 500));
        calendar_background.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
                .readBitMap(CalendarActivity.this,
                        R.drawable.calendar_bg2)));

    }

    /**
     * Status the fragments were last built for. Its start value -1 matches no status, so the first
     * initCalendarData call always builds a fragment.
     */
    int modeSwitch = -1;

    /**
     * Builds a new fragment for the current status and reruns that mode's init method. That method
     * attaches the fragment with replace, reloads the data and rebinds the listeners, so the grid
     * starts over at today's month. Statuses other than 0 and 1 do nothing.
     */
    void backTodays() {
        switch (UserInfo.getStatus()) {
            case 0:
                calenderMenesFragment = new CalenderFragment();
                initMenesDate();
                break;
            case 1:
                calenderPregnantFrament = new CalenderFragment();
                initPregnantDate();
                break;
            default:
                break;
        }
    }

    /**
     * Called from onCreate and onRestart. If the status has changed, it builds a new fragment for
     * the new status. If the status is the same and isNeedRefresh is set, it clears the flag and
     * reloads data into the existing fragment; otherwise it does nothing. Example: the first call
     * with status 1 finds modeSwitch at -1, creates calenderPregnantFrament and runs
     * initPregnantDate.
     */
    private void initCalendarData() {
        if (modeSwitch != UserInfo.getStatus()) {
            modeSwitch = UserInfo.getStatus();

            switch (UserInfo.getStatus()) {
                case 0:
                    calenderMenesFragment = new CalenderFragment();
                    initMenesDate();
                    break;
                case 1:
                    calenderPregnantFrament = new CalenderFragment();
                    initPregnantDate();
                    break;
                default:
                    break;
            }
        } else if (isNeedRefresh) {
            isNeedRefresh = false;

            switch (UserInfo.getStatus()) {
                case 0:
                    initMenesDate();
                    break;
                case 1:
                    initPregnantDate();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses which check box the panel shows for recordDate from RecordMenes.getJudgeMenes().
     * Cases 0 and 1 show the start box unchecked or checked, cases 4 and 5 the end box, cases 6 to
     * 8 a box that can't be toggled, and cases 2 and 3 leave the panel unchanged. Each case
     * removes both listeners before setChecked, so the change it makes in code does not reach a
     * listener left by an earlier call; then it installs the new listener.
     */
    protected void recordMenes(String recordDate) {
        final RecordMenes recordMenes = new RecordMenes(this, recordDate);
        switch (recordMenes.getJudgeMenes()) {
            case 0:
                record_comming_rlayout.setVisibility(View.VISIBLE);
                record_going_rlayout.setVisibility(View.GONE);
                commingCheckBox.setOnTouchListener(null);
                commingCheckBox.setOnCheckedChangeListener(null);
                commingCheckBox.setChecked(false);
                commingCheckBox
                        .setOnCheckedChangeListener(
                                new OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(
                                            CompoundButton buttonView,
                                            boolean isChecked) {
                                        StatService.onEvent(
                                                CalendarActivity.this,
                                                "homeactivityclick",
                                                "姨妈来了");
                                        // Unchecking only stores code 11. Checking stores code 12
                                        // and redraws the period marks; because
                                        // refreshCalendarMenes calls recordMenes again, the box is
                                        // then rebuilt from the new data.
                                        if (!isChecked) {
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
                        .setOnCheckedChangeListener(
                                new OnCheckedChangeListener() {

                                    @Override
                                    public void onCheckedChanged(
                                            CompoundButton buttonView,
                                            boolean isChecked) {
                                        StatService.onEvent(
                                                CalendarActivity.this,
                                                "homeactivityclick",
                                                "姨妈走了");
                                        // This box starts checked, so the redraw follows
                                        // unchecking (code 14), while checking it again only
                                        // stores code 13.
                                        if (isChecked) {
                                            recordMenes.checkBoxMenesTemp(13);
                                        } else {
                                            recordMenes.checkBoxMenesTemp(14);
                                            refreshCalendarMenes();
                                        }
                                    }
                                });
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                record_going_rlayout.setVisibility(View.VISIBLE);
                record_comming_rlayout.setVisibility(View.GONE);
                goingCheckBox.setOnTouchListener(null);
                goingCheckBox.setOnCheckedChangeListener(null);
                goingCheckBox.setChecked(false);
                goingCheckBox
                        .setOnCheckedChangeListener(
                                new OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(
                                            CompoundButton buttonView,
                                            boolean isChecked) {
                                        // Same pattern on the end box: code 15 on unchecking, code
                                        // 16 plus a redraw on checking.
                                        if (!isChecked) {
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

                // No checked listener is set here. The touch listener consumes the press and shows
                // a hint toast, so a tap doesn't change the checked box.
                goingCheckBox
                        .setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    Toast.makeText(
                                                    CalendarActivity.this,
                                                    "怎么修改月经结束时间：如果不是今天结束，请在结束那天选‘是’;如果到今天还没结束，等到未来结束的那天选‘是’",
                                                    Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                                return false;

                            }
                        });
                break;
            case 6:
                record_going_rlayout.setVisibility(View.GONE);
                record_comming_rlayout.setVisibility(View.VISIBLE);
                commingCheckBox.setOnTouchListener(null);
                commingCheckBox.setOnCheckedChangeListener(null);
                commingCheckBox.setChecked(false);
                // Start box shown unchecked and locked in the same way as case 5, with the same
                // hint.
                commingCheckBox.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Toast.makeText(
                                            CalendarActivity.this,
                                            "怎么修改月经结束时间：如果不是今天结束，请在结束那天选‘是’;如果到今天还没结束，等到未来结束的那天选‘是’",
                                            Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        return false;
                    }
                });
                break;
            case 7:
                record_going_rlayout.setVisibility(View.VISIBLE);
                record_comming_rlayout.setVisibility(View.GONE);
                goingCheckBox.setOnTouchListener(null);
                goingCheckBox.setOnCheckedChangeListener(null);
                goingCheckBox.setChecked(false);
                // Locked box with a different hint. Case 7 locks the end box unchecked; case 8
                // below locks the start box unchecked.
                goingCheckBox.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Toast.makeText(CalendarActivity.this,
                                            "经期时间这么长是不是记错了？如果记录当日月经，请修改临近的经期哦！",
                                            Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        return false;
                    }
                });
                break;
            case 8:
                record_going_rlayout.setVisibility(View.GONE);
                record_comming_rlayout.setVisibility(View.VISIBLE);
                commingCheckBox.setOnTouchListener(null);
                commingCheckBox.setOnCheckedChangeListener(null);
                commingCheckBox.setChecked(false);
                commingCheckBox.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Toast.makeText(
                                            CalendarActivity.this,
                                            "经期时间这么长是不是记错了？如果记录当日月经，请修改临近的经期哦！",
                                            Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        return false;
                    }
                });
                break;
        }
    }


    /**
     * Rebuilds the period marks from the database. It clears the fragment's marks, marks every
     * stored period and computes the cycle array from the last entry only. With no stored period
     * it marks the default from the first-period table and inserts that as a row, so the next call
     * finds one entry. It needs calenderMenesFragment set and the defaults already loaded by
     * initMenesDate.
     */
    protected void refreshCalendarMenes() {
        peroidData = sPeroid.query(String.valueOf(UserToken.getUserID()));
        calenderMenesFragment.clearBackgroundForDateTimeMap();
        calenderMenesFragment.clearSelectedDates();

        if (peroidData.size() > 0) {
            for (int i = 0; i < peroidData.size(); i++) {
                // Every entry is marked. Only the last one also calls setMensesPeroid, which reads
                // the mensesDate field assigned just before it.
                if (i == peroidData.size() - 1) {
                    mensesDate = peroidData.get(i).getStartperoid();
                    mensesDays = peroidData.get(i).getPeriodnum();
                    mensesPeriod = peroidData.get(i).getPeriod();
                    setRecordMensesDate(mensesDate, mensesDays);
                    setMensesPeroid();
                } else {
                    mensesDate = peroidData.get(i).getStartperoid();
                    mensesDays = peroidData.get(i).getPeriodnum();
                    mensesPeriod = peroidData.get(i).getPeriod();
                    setRecordMensesDate(mensesDate, mensesDays);
                }
            }
        } else {
            mensesDate = defaultMensesDate;
            mensesDays = defaultMensesDays;
            mensesPeriod = defaultMensesPeriod;
            setRecordMensesDate(mensesDate, mensesDays);
            sPeroid.insertMyPeroid(0, mensesDate, mensesDays, mensesPeriod, "0",
                    "0", String.valueOf(UserToken.getUserID()));
            setMensesPeroid();
        }

        // recordDate stays null until a day is picked or the grid has been created; only after
        // that is the check-box panel rebuilt.
        if (recordDate != null && !recordDate.equals("")) {
            recordMenes(recordDate);
        }
        // Redraws the grid only after all the marks have been set.
        calenderMenesFragment.refreshView();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isNeedRefresh) {
            isNeedRefresh = false;
            switch (UserInfo.getStatus()) {
                case 0:
                    calenderMenesFragment.refreshView();
                    break;
                case 1:
                    calenderPregnantFrament.refreshView();
                    break;
                case 2:
                    break;
                default:
                    break;
            }
            queryRecordsforSelectDate(recordDate);
        }

    }

    /**
     * Loads the record for selectDate and the current user into the record field, then fills each
     * panel row. With no record every value stays at its default (empty text, level 0, no mood),
     * so each row shows an empty value with the arrow icon. A row that has data drops the arrow
     * and shows the value instead.
     */
    private void queryRecordsforSelectDate(String selectDate) {

        String weight = "";
        String temperature = "";
        boolean hasMood = false;

        int menstrual = 0;
        int nausea = 0;
        int constipation = 0;
        int headache = 0;
        int ventosity = 0;

        int bodyaches = 0;
        int luucorrhea = 0;
        int breastpain = 0;

        int roommate = 0;

        // setCompoundDrawables draws nothing until the drawable has bounds, so they are set to its
        // minimum size here.
        Drawable nav_up = getResources().getDrawable(
                R.drawable.mine_item_right);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                nav_up.getMinimumHeight());

        record = sqlUtilRecord.getRecordIsExist(selectDate,
                String.valueOf(UserToken.getUserID()));
        if (record != null) {
            weight = record.getWeight();
            temperature = record.getTemperature();
            hasMood = record.isHasMood();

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

        // If all eight levels are zero, there are no symptoms: the text is empty and the label row
        // is hidden. Any nonzero level shows the recorded text, but only levels of 2 or more
        // become labels. E.g. menstrual 1 with all others 0 shows the text but hides the row.
        if (menstrual == 0 && nausea == 0 && constipation == 0 && headache == 0
                && ventosity == 0 && bodyaches == 0 && luucorrhea == 0
                && breastpain == 0) {

            record_symptom_tv.setText("");
            record_symptom_tv.setCompoundDrawables(null, null, nav_up, null);
            zhangkuang_Layout.setVisibility(View.GONE);
        } else {

            record_symptom_tv.setCompoundDrawables(null, null, null, null);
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

        // 0 and any value outside 1 to 4 count as not recorded and show the arrow. Values 2, 3 and
        // 4 share one label.
        switch (roommate) {
            case 0:
                record_roommate_tv.setText("");
                record_roommate_tv.setCompoundDrawables(null, null, nav_up, null);
                break;
            case 1:
                record_roommate_tv.setCompoundDrawables(null, null, null, null);
                record_roommate_tv.setText("未采取避孕措施");
                break;
            case 2:
            case 3:
            case 4:
                record_roommate_tv.setCompoundDrawables(null, null, null, null);
                record_roommate_tv.setText("已采取避孕措施");
                break;
            default:
                record_roommate_tv.setText("");
                record_roommate_tv.setCompoundDrawables(null, null, nav_up, null);
                break;

        }

        // Weight and temperature are stored as strings. Null or empty shows the arrow; otherwise
        // the unit is appended, e.g. weight 52.5 shows 52.5kg.
        if (weight != null && !weight.equals("")) {
            weight_tv.setCompoundDrawables(null, null, null, null);
            weight_tv.setText(weight + "kg");
        } else {
            weight_tv.setText("");
            weight_tv.setCompoundDrawables(null, null, nav_up, null);
        }

        if (temperature != null && !temperature.equals("")) {
            body_temperature_tv.setCompoundDrawables(null, null, null, null);
            body_temperature_tv.setText(temperature + "℃");
        } else {
            body_temperature_tv.setText("");
            body_temperature_tv.setCompoundDrawables(null, null, nav_up, null);
        }

        if (hasMood) {
            rili_sexual_tv_result.setCompoundDrawables(null, null, null, null);
            rili_sexual_tv_result.setText("已记录");
        } else {
            rili_sexual_tv_result.setText("");
            rili_sexual_tv_result
                    .setCompoundDrawables(null, null, nav_up, null);
        }
    }

    /**
     * Tag 1 shows the record panel, used for today and earlier days; tag 2 shows the other layout,
     * used for future days. Any other tag changes nothing.
     */
    private void changeRecordLayout(int tag) {
        switch (tag) {
            case 1:
                calendarTimeout_layout.setVisibility(View.GONE);
                calendarRecord_layout.setVisibility(View.VISIBLE);
                break;

            case 2:
                calendarTimeout_layout.setVisibility(View.VISIBLE);
                calendarRecord_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Every row is sent to onClick, which switches on the view id. The period-start and period-end
     * rows have no case there, so taps on them fall through the switch.
     */
    private void setListeners() {
        record_comming_rlayout.setOnClickListener(this);
        record_going_rlayout.setOnClickListener(this);

        record_mode_rlayout.setOnClickListener(this);

        record_weight_rlayout.setOnClickListener(this);
        record_temperature_rlayout.setOnClickListener(this);
        record_symptom_rlayout.setOnClickListener(this);
        record_roommate_rlayout.setOnClickListener(this);

        intent_glossaryActivity.setOnClickListener(this);
        pregnant_glossary_layout.setOnClickListener(this);

    }

    /**
     * Must run before any code that uses these fields. It also sizes the background image and
     * gives it a first drawable from BackgroundImageUtil.calendarId[0], which onCreate later
     * replaces.
     */
    private void findViews() {
        intent_glossaryActivity = (LinearLayout) findViewById(R.id.intent_glossaryActivity);
        pregnant_glossary_layout = (LinearLayout) findViewById(R.id.pregnant_glossary_layout);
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
        WindowManager wm = (WindowManager) CalendarActivity.this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        calendar_background.setLayoutParams(new LayoutParams(width,
                600 * width / 500));
        calendar_background.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
                .readBitMap(CalendarActivity.this,
                        BackgroundImageUtil.calendarId[0])));

    }

    /**
     * Replaces the label row with one TextView per entry, using ids 0 to n-1 in list order.
     * Tapping a label opens SearchQuestionActivity with the label text as the question extra and
     * logs two analytics events. An empty list only clears the row.
     */
    private void setZhuangkuang(List<String> include) {

        int textsize = include.size();
        TextView[] tvArray = new TextView[textsize];
        record_zhuangkuang_Layout.removeAllViews();
        for (int i = 0; i < textsize; i++) {
            tvArray[i] = new TextView(this);
            tvArray[i].setId(i);
            tvArray[i].setText(include.get(i).trim());
            tvArray[i].setTextSize(16);
            tvArray[i].setTextColor(Color.parseColor("#FF5478"));
            tvArray[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String question = String.valueOf(((TextView) v).getText());
                    Intent intent = new Intent();
                    intent.setClass(CalendarActivity.this,
                            SearchQuestionActivity.class);
                    intent.putExtra("question", question);
                    StatService.onEvent(CalendarActivity.this,
                            "homeactivityclick", "首页点击状况疾病");
                    StatService.onEvent(CalendarActivity.this, "SeachWord",
                            question);
                    startActivity(intent);
                }
            });
            record_zhuangkuang_Layout.addView(tvArray[i]);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intent_glossaryActivity: {
                startActivity(new Intent(this, GlossaryActivity.class));
                StatService.onEvent(this, "homeactivityclick", "名词解释");
            }
            break;

            case R.id.record_mode_rlayout: {
                Intent intent = new Intent(this, MoodActivity.class);
                intent.putExtra("datetime", recordDate);
                startActivityForResult(intent, 100);
                StatService.onEvent(this, "homeactivityclick", "心情记录");
            }
            break;

            case R.id.record_roommate_rlayout: {
                StatService.onEvent(this, "homeactivityclick", "同房记录");
                // The popup gets the loaded record (null if the day has none) and recordDate.
                // Dismissing it requeries the panel, and isYes redraws the calendar for the
                // current status.
                roommateWindow = new SelectRoommatePopupWindow(this, record,
                        recordDate);
                roommateWindow.showAtLocation(record_roommate_rlayout,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                roommateWindow.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        queryRecordsforSelectDate(recordDate);
                    }
                });
                roommateWindow
                        .setRoommateChangeLinster(new SelectRoommatePopupWindow.OnRoommateChangeLinster() {

                            @Override
                            public void isYes(boolean isOK) {
                                switch (UserInfo.getStatus()) {
                                    case 0:
                                        calenderMenesFragment.refreshView();
                                        break;
                                    case 1:
                                        calenderPregnantFrament.refreshView();
                                        break;
                                    case 2:
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
            }
            break;

            case R.id.record_symptom_rlayout: {
                StatService.onEvent(this, "homeactivityclick", "症状记录");
                // The dialog reports whether something was saved and whether the marks changed.
                // The calendar and panel reload only when both are true.
                new SymptomSelectUtil(this, recordDate)
                        .setOnMyClickListener(
                                new SymptomSelectUtil.OnMyClickListener() {
                                    @Override
                                    public void onClick(boolean isOK,
                                                        boolean isNeedRefresh) {

                                        if (isOK && isNeedRefresh) {
                                            switch (UserInfo.getStatus()) {
                                                case 0:
                                                    calenderMenesFragment
                                                            .refreshView();
                                                    break;
                                                case 1:
                                                    calenderPregnantFrament
                                                            .refreshView();
                                                    break;
                                                case 2:
                                                    break;
                                                default:
                                                    break;
                                            }
                                            queryRecordsforSelectDate(recordDate);
                                        }
                                    }
                                }).show();
            }
            break;

            case R.id.record_temperature_rlayout: {
                StatService.onEvent(this, "homeactivityclick", "体温记录");
                // Both isYes and isCancel redraw the calendar. The panel text is refreshed only by
                // the dismiss listener set after them.
                temperatureWindow = new SelectTemperaturePopupWindow(this,
                        record, recordDate);
                temperatureWindow.showAtLocation(record_temperature_rlayout,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                temperatureWindow
                        .setOnChangeLinster(new SelectTemperaturePopupWindow.OnTemperatureChangeLinster() {

                            @Override
                            public void isYes(boolean isOK) {
                                switch (UserInfo.getStatus()) {
                                    case 0:
                                        calenderMenesFragment.refreshView();
                                        break;
                                    case 1:
                                        calenderPregnantFrament.refreshView();
                                        break;
                                    case 2:
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void isCancel(boolean isOK) {
                                switch (UserInfo.getStatus()) {
                                    case 0:
                                        calenderMenesFragment.refreshView();
                                        Log.e("执行temperatureWindow",
                                                "calenderMenesFragment.refreshView();");
                                        break;
                                    case 1:
                                        calenderPregnantFrament.refreshView();
                                        break;
                                    case 2:
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
                temperatureWindow.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        queryRecordsforSelectDate(recordDate);
                    }
                });

            }
            break;

            case R.id.record_weight_rlayout: {
                StatService.onEvent(this, "homeactivityclick", "体重记录");
                // Unlike the temperature popup, both callbacks requery the panel themselves, and
                // the dismiss listener here has an empty body.
                weightWindow = new SelectWeightPopupWindow(this, record,
                        recordDate);
                weightWindow.showAtLocation(record_weight_rlayout,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                weightWindow
                        .setOnChangeLinster(new SelectWeightPopupWindow.OnChangeLinster() {

                            @Override
                            public void isYes(boolean isOK) {
                                switch (UserInfo.getStatus()) {
                                    case 0:
                                        calenderMenesFragment.refreshView();
                                        Log.e("执行isYestemperatureWindow",
                                                "calenderMenesFragment.refreshView();");
                                        break;
                                    case 1:
                                        calenderPregnantFrament.refreshView();
                                        break;
                                    case 2:
                                        break;
                                    default:
                                        break;
                                }
                                queryRecordsforSelectDate(recordDate);
                            }

                            @Override
                            public void isCancel(boolean isOK) {
                                queryRecordsforSelectDate(recordDate);
                                switch (UserInfo.getStatus()) {
                                    case 0:
                                        calenderMenesFragment.refreshView();
                                        Log.e("执行temperatureWindow",
                                                "calenderMenesFragment.refreshView();");
                                        break;
                                    case 1:
                                        calenderPregnantFrament.refreshView();
                                        break;
                                    case 2:
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                weightWindow.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });

            }
            break;
        }
    }


    /**
     * Sets up period mode. It shows calendar1, loads the defaults from the first-period table (the
     * last row wins) and attaches calenderMenesFragment with commitAllowingStateLoss, which
     * doesn't throw when run from onRestart after the state was saved. It then registers the date
     * listener, hands the header title and arrows to the fragment, rebinds both back buttons and
     * finally draws the periods. The caller must have created the fragment first.
     */
    void initMenesDate() {
        intent_glossaryActivity.setVisibility(View.VISIBLE);
        pregnant_glossary_layout.setVisibility(View.GONE);
        calendar1.setVisibility(View.VISIBLE);
        calendar2.setVisibility(View.GONE);
        fristPeroidData = sFristPeroid.query(String.valueOf(UserToken
                .getUserID()));
        if (fristPeroidData.size() > 0) {
            for (MyPeroid mf : fristPeroidData) {
                defaultMensesDate = mf.getStartperoid();
                defaultMensesDays = mf.getPeriodnum();
                defaultMensesPeriod = mf.getPeriod();
            }
        }
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, calenderMenesFragment);
        t.commitAllowingStateLoss();

        final CalendarListener listener = new CalendarListener() {

            @Override
            public void onSelectDate(int position, Date date, View view) {

                DateTime selectDateTime = CalendarHelper
                        .convertDateToDateTime(date);
                if (selectDateTime.lteq(CalendarGridAdapter.getToday())) {
                    recordDate = formatter.format(date);
                    changeRecordLayout(1);
                    queryRecordsforSelectDate(recordDate);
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
            public void onMenesTemp(int Type) {
            }

            @Override
            public void onSliding(int Type) {
                switch (Type) {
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
                    default:
                        break;
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {

                DateTime monthdTime = CalendarGridAdapter.getToday();
                if (monthdTime.getMonth().intValue() == month
                        && monthdTime.getYear().intValue() == year) {

                    home_title_backdays.setVisibility(View.INVISIBLE);
                } else {
                    home_title_backdays.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onCaldroidViewCreated() {

                if (calenderMenesFragment.getLeftArrowButton() != null) {
                }
                changeRecordLayout(1);
                recordDate = formatter.format(CalendarHelper
                        .convertDateTimeToDate(CalendarGridAdapter.getToday()));
                queryRecordsforSelectDate(recordDate);
                recordMenes(recordDate);

            }

        };

        // The fragment is given the activity's own title and arrow views, so both modes drive the
        // same header.
        calenderMenesFragment.setCaldroidListener(listener);
        monthTitleTextView = (TextView) this
                .findViewById(R.id.calendar_month_year_textview);
        this.calenderMenesFragment.setMonthTitleTextView(monthTitleTextView);

        leftArrowButton = (Button) this
                .findViewById(R.id.calendar_left_arrow);
        this.calenderMenesFragment.setLeftArrowButton(leftArrowButton);

        rightArrowButton = (Button) this
                .findViewById(R.id.calendar_right_arrow);
        this.calenderMenesFragment.setRightArrowButton(rightArrowButton);

        // Both back buttons move the grid to today and reset thisMonth to the current month. The
        // reset has to happen before backTodays, because backTodays recomputes the cycle array
        // from thisMonth. Each later initMenesDate run replaces these listeners.
        home_title_backdays.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                calenderMenesFragment.moveToDateTime(CalendarGridAdapter
                        .getToday());
                thisMonth.clear();
                thisMonth = Calendar.getInstance();
                changeRecordLayout(1);

                backTodays();

            }
        });
        home_tips_backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                calenderMenesFragment.moveToDateTime(CalendarGridAdapter
                        .getToday());
                thisMonth.clear();
                thisMonth = Calendar.getInstance();
                changeRecordLayout(1);

                backTodays();

            }
        });

        refreshCalendarMenes();

    }

    /**
     * Sets up pregnancy mode in calendar2 the same way, but without check boxes or a cycle array.
     * It marks the span from 280 days before the due date up to the due date. The due date comes
     * from the last stored pregnancy row; with no rows nothing is marked and pregnantTemp keeps
     * its earlier value.
     */
    void initPregnantDate() {

        intent_glossaryActivity.setVisibility(View.GONE);
        pregnant_glossary_layout.setVisibility(View.VISIBLE);
        calendar1.setVisibility(View.GONE);
        calendar2.setVisibility(View.VISIBLE);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar2, calenderPregnantFrament);
        t.commitAllowingStateLoss();

        final CalendarListener listener = new CalendarListener() {

            @Override
            public void onSelectDate(int position, Date date, View view) {

                if (date.equals(date)) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
                // Unlike period mode, recordDate changes even for a future day, although the panel
                // is then hidden.
                recordDate = formatter.format(date);

                DateTime selectDateTime = CalendarHelper
                        .convertDateToDateTime(date);
                if (selectDateTime.lteq(CalendarGridAdapter.getToday())) {
                    recordDate = formatter.format(date);
                    changeRecordLayout(1);
                    queryRecordsforSelectDate(recordDate);
                } else {
                    changeRecordLayout(2);
                }

            }

            @Override
            public void onChangeMonth(int month, int year) {

                DateTime monthdTime = CalendarGridAdapter.getToday();
                if (monthdTime.getMonth().intValue() == month
                        && monthdTime.getYear().intValue() == year) {
                    home_title_backdays.setVisibility(View.INVISIBLE);

                } else {
                    home_title_backdays.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onCaldroidViewCreated() {
                if (calenderPregnantFrament.getLeftArrowButton() != null) {
                }
                changeRecordLayout(1);
                // Pregnancy mode has no period check boxes, so both of their rows are hidden right
                // after the panel is shown.
                record_comming_rlayout.setVisibility(View.GONE);
                record_going_rlayout.setVisibility(View.GONE);

                recordDate = formatter.format(CalendarHelper
                        .convertDateTimeToDate(CalendarGridAdapter.getToday()));
                queryRecordsforSelectDate(recordDate);

            }

        };

        calenderPregnantFrament.setCaldroidListener(listener);

        monthTitleTextView = (TextView) this
                .findViewById(R.id.calendar_month_year_textview);
        this.calenderPregnantFrament.setMonthTitleTextView(monthTitleTextView);

        leftArrowButton = (Button) this
                .findViewById(R.id.calendar_left_arrow);
        this.calenderPregnantFrament.setLeftArrowButton(leftArrowButton);

        rightArrowButton = (Button) this
                .findViewById(R.id.calendar_right_arrow);
        this.calenderPregnantFrament.setRightArrowButton(rightArrowButton);

        home_title_backdays.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRecordLayout(1);
                record_comming_rlayout.setVisibility(View.GONE);
                record_going_rlayout.setVisibility(View.GONE);
                recordDate = formatter.format(CalendarHelper
                        .convertDateTimeToDate(CalendarGridAdapter.getToday()));

                calenderPregnantFrament.moveToDateTime(CalendarGridAdapter
                        .getToday());
                // backTodays reruns initPregnantDate, which rebinds these listeners and redraws
                // the marks; the panel is then loaded for today.
                backTodays();
                queryRecordsforSelectDate(recordDate);
            }
        });

        home_tips_backButton.setOnClickListener(new OnClickListener() {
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
                queryRecordsforSelectDate(recordDate);
            }
        });

        pregnantData = sPregnant.query(String.valueOf(UserToken.getUserID()));
        if (pregnantData.size() > 0) {
            // Only the last row's due date remains after the loop.
            for (MyPregnant mp : pregnantData) {
                dueDate = mp.getDuedate();

                Log.i("HomeActivity取出孕妇数据", "dueDate:" + dueDate);
            }
            Calendar cal = Calendar.getInstance();
            DateTime dateTime = new DateTime(dueDate);
            Date dataDay = CalendarHelper.convertDateTimeToDate(dateTime);
            cal.setTime(dataDay);

            // Start of the marked span is the due date minus 280 days: counting days, a due date
            // on day 280 gives a start on day 0.
            cal.add(Calendar.DATE, -280);
            dueDateStart = cal.getTime();
            if (calenderPregnantFrament != null) {
                calenderPregnantFrament.setSelectedPregnantDates(dueDateStart,
                        dataDay);

                // The map computed by the fragment is kept in the static field so getpregnantTemp
                // can return it.
                pregnantTemp = calenderPregnantFrament.setPregnantPeriod(
                        dueDateStart, dataDay);
                calenderPregnantFrament.refreshView();
            }
        }
    }

    /**
     * Anchors calendar on the period start in mensesDate. It clones thisMonth and overwrites only
     * year, month and day, so calendar and the day walker in getMensesTemp share one time of day
     * and their difference isn't skewed by it. Then it fills the cycle array.
     */
    private void setMensesPeroid() {

        calendar = Calendar.getInstance();

        DateTime dateTime = new DateTime(mensesDate);
        Date menseDate = CalendarHelper.convertDateTimeToDate(dateTime);
        calendar.setTime(menseDate);

        Calendar tempCalendar = (Calendar) thisMonth.clone();
        tempCalendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        calendar = (Calendar) tempCalendar.clone();
        getMensesTemp();
    }

    /**
     * Marks mensesDays days starting at the period start, counting both ends: the end is start
     * plus mensesDays - 1, so 5 days mark the start and the next four days. Nothing is marked
     * while the fragment is null.
     */
    private void setRecordMensesDate(String mensesDate, int mensesDays) {
        DateTime dateTime = new DateTime(mensesDate);
        Date menesStart = CalendarHelper.convertDateTimeToDate(dateTime);
        Date menesEnd = CalendarHelper.convertDateTimeToDate(dateTime
                .plusDays(mensesDays - 1));

        if (calenderMenesFragment != null) {
            calenderMenesFragment.setSelectedDates(menesStart, menesEnd);
        }
    }

    // Fills the 42 grid cells of the shown month: -1 outside the month,
    // 0 normal day, 1 period day, 2 fertile window, 3 ovulation day.
    private void getMensesTemp() {
        // First moves calendar back 11 cycles per year and one cycle per month that it lies after
        // thisMonth; a negative difference moves it forward instead. E.g. with a 28-day cycle and
        // the anchor two months after thisMonth in the same year, it goes back 56 days.
        int y = calendar.get(Calendar.YEAR) - thisMonth.get(Calendar.YEAR);
        calendar.add(Calendar.DAY_OF_YEAR, defaultMensesPeriod * (-1) * 11 * y);
        int m = calendar.get(Calendar.MONTH) - thisMonth.get(Calendar.MONTH);
        calendar.add(Calendar.DAY_OF_YEAR, defaultMensesPeriod * (-1) * m);
        // Then it steps back one whole cycle at a time, always at least once, until calendar is
        // before thisMonth and on a different formatted day. The anchor therefore ends on a cycle
        // start before thisMonth's day. This walk backward relies on defaultMensesPeriod being
        // positive.
        while (true) {
            calendar.add(Calendar.DAY_OF_YEAR, defaultMensesPeriod * -1);
            if (calendar.before(thisMonth)
                    && !formatter.format(calendar.getTime()).equals(
                    formatter.format(thisMonth.getTime())))
                break;
        }
        // tempMonth walks the month from day 1, keeping thisMonth's time of day; the weekday of
        // day 1 decides the first filled cell.
        Calendar tempMonth = (Calendar) thisMonth.clone();
        tempMonth.set(Calendar.DAY_OF_MONTH, 1);
        int day_of_week = tempMonth.get(Calendar.DAY_OF_WEEK);
        int days_of_month = tempMonth
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42; i++) {

            // Cells day_of_week - 1 through days_of_month + day_of_week - 2 hold the month's days.
            // A 30-day month starting on a Wednesday (weekday 4) fills cells 3 to 32; all other
            // cells get -1.
            if (i >= (day_of_week - 1) && i <= (days_of_month + day_of_week - 2)) {
                mensesTemp[i] = 0;
                // Whole days from the anchor to this day, positive when the day comes after it.
                long temp = (tempMonth.getTimeInMillis() - calendar
                        .getTimeInMillis()) / (1000 * 60 * 60 * 24);
                // The position inside the cycle, 0 being the first period day. Days before
                // calendar (negative temp) count back from its cycle. The modulo throws
                // ArithmeticException if defaultMensesPeriod is 0.
                temp = (temp % defaultMensesPeriod + defaultMensesPeriod) % defaultMensesPeriod;
                // The fertile window is cycle days period-19 through period-10, with ovulation at
                // period-14. For a 28-day cycle that is days 9 to 18: day 14 gets 3 and the rest
                // of the window gets 2.
                if (temp >= (defaultMensesPeriod - 19)
                        && temp <= (defaultMensesPeriod - 10)) {

                    if (temp == (defaultMensesPeriod - 14)) {
                        mensesTemp[i] = 3;
                    } else {
                        mensesTemp[i] = 2;
                    }
                }
                // Checked last, so a period day wins where it overlaps the window. A 20-day cycle
                // with 5 period days puts days 1 to 4 in both, and they end as 1.
                if (temp >= 0 && temp < defaultMensesDays) {
                    mensesTemp[i] = 1;
                }
                // Advances only inside the month, so each day cell gets the next date in turn.
                tempMonth.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                mensesTemp[i] = -1;
            }
        }
    }

    /**
     * Builds the seven header labels starting at startDayOfWeek. From a fixed date that is a
     * Sunday it moves startDayOfWeek - SUNDAY days, so MONDAY starts one day later. It formats
     * seven consecutive days with the short weekday pattern in the Chinese locale and removes the
     * two week prefixes that pattern can produce, leaving shorter labels.
     */
    private ArrayList<String> getDaysOfWeek() {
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
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitDialogUtil.exit();
            result = true;
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("执行", "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService gets this resume, and the matching pause in onPause.
        StatService.onResume(this);
        Log.i("执行", "onResume()");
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
     * Returns the static array itself, so callers see later getMensesTemp updates, and any write
     * by a caller changes it everywhere.
     */
    public static int[] getCycle() {
        return mensesTemp;
    }

    /**
     * Null until pregnancy rows have been loaded in initPregnantDate.
     */
    public static HashMap<DateTime, Integer> getpregnantTemp() {
        return pregnantTemp;

    }

}
