/*
 * First-run screen for normal mode where the user enters the last period start, the period length
 * and the cycle length. Each entry row opens its own bottom popup. Confirm parses the three text
 * views, stores one row through SqlUtilFristPeroid, marks a per-version preference flag, opens
 * HomeTabActivity and closes itself. The "not know" link swaps in a second panel, and the title
 * back button or the hardware back key swaps the normal panel back. onResume and onPause report to
 * both statistics services; onPause also sends the params string built when confirm succeeds.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.util.QuitDialogUtil;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.DontKnowCyclePopupWindow;
import com.caldenex.dayima.view.SelectCycleDaysPopupWindow;
import com.caldenex.dayima.view.SelectMenstrualDaysPopupWindow;
import com.caldenex.dayima.view.SelectTimePopupWindow;
import com.caldenex.statistics.XywyAgent;

/**
 * 普通模式首次进入信息填写
 *
 */
public class DataPerfectActivity extends Activity implements OnClickListener {
    private TextView titleText;// 当前页面标题文字


    private View backBtn;// 返回按钮
    private Button homeBtn;// 除首页外 其他页面 主页按钮

    private QuitDialogUtil quitDialogUtil;
    LinearLayout generalmodel;
    LinearLayout dontknowcycle;
    SelectTimePopupWindow menuWindow;//最后一次例假popwiondow
    SelectMenstrualDaysPopupWindow menstrualDaysWindow;//月经天数popwiondow
    SelectCycleDaysPopupWindow cycleDaysWindow;//周期天数popwiondow
    DontKnowCyclePopupWindow dontKnowWindow;
    LinearLayout generalmodel_layout;
    LinearLayout dontknowcycle_layout;
    private TextView dontknowcycle_content_text;
    /**
     * True only while the don't-know-cycle panel is showing; the back button and back key read it
     * to decide whether to restore the normal panel.
     */
    private boolean isDontKonwCycle = false;
    private TextView confirm_btn;// 确认继续
    private TextView not_know;// 不知道周期

    private RelativeLayout last_menstrual_layout;// 最后一次经期
    private RelativeLayout menstrual_days_layout;// 月经天数
    private RelativeLayout cycle_days_layout;// 周期天数

    private TextView last_menstrual_text;
    private TextView menstrual_days_text;
    private TextView cycle_days_text;
    private Intent intent;
    private LinearLayout pregnant_mode_image;//备孕模式
    private LinearLayout general_mode_image;//普通模式
    /**
     * Query string for the statistics agent; it stays empty until confirm succeeds, so earlier
     * onPause calls send only the header.
     */
    String params = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's activity list before the layout is set.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_dataperfect);
        quitDialogUtil = new QuitDialogUtil(this);

        init();
        initTitle();
    }

    private void init() {
        generalmodel_layout = (LinearLayout) findViewById(R.id.generalmodel_layout);
        // 普通周期
        generalmodel = (LinearLayout) findViewById(R.id.generalmodel);
        // The normal panel starts visible and the don't-know panel hidden; onClick and onKeyDown
        // toggle these two views as a pair.
        generalmodel.setVisibility(View.VISIBLE);
        //不知道周期
        dontknowcycle = (LinearLayout) findViewById(R.id.dontknowcycle);
        dontknowcycle.setVisibility(View.GONE);
        last_menstrual_layout = (RelativeLayout) this.findViewById(R.id.last_menstrual_layout);
        last_menstrual_layout.setOnClickListener(this);
        menstrual_days_layout = (RelativeLayout) this.findViewById(R.id.menstrual_days_layout);
        menstrual_days_layout.setOnClickListener(this);
        cycle_days_layout = (RelativeLayout) this.findViewById(R.id.cycle_days_layout);
        cycle_days_layout.setOnClickListener(this);
        last_menstrual_text = (TextView) findViewById(R.id.last_menstrual_text);
        menstrual_days_text = (TextView) findViewById(R.id.menstrual_days_text);
        cycle_days_text = (TextView) findViewById(R.id.cycle_days_text);
        not_know = (TextView) findViewById(R.id.not_know);
        not_know.setOnClickListener(this);
        confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        general_mode_image = (LinearLayout) findViewById(R.id.general_mode_image);
        general_mode_image.setOnClickListener(this);
        pregnant_mode_image = (LinearLayout) findViewById(R.id.pregnant_mode_image);
        pregnant_mode_image.setOnClickListener(this);

        // One Intent is reused for every navigation, so extras added earlier stay on it; opening
        // pregnant mode and then login sends both flags.
        intent = new Intent();
    }

    /**
     * 页面初始化
     */
    private void initTitle() {
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(getResources().getString(R.string.dataperfect));
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        // Hidden on the normal panel and shown only by initDontKnowCycle, so the back case in
        // onClick fires only from the don't-know panel.
        backBtn.setVisibility(View.INVISIBLE);
        homeBtn = (Button) findViewById(R.id.homeBtn);
        homeBtn.setVisibility(View.VISIBLE);
        // Reused as a login button; onResume hides it again once the user is authenticated.
        homeBtn.setText("登录");
        homeBtn.setTextColor(Color.parseColor("#FFFFFF"));
        homeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // Leaves the don't-know panel only when the flag is set and the normal panel is
                // hidden. It then restores both views, clears the flag and hides the button again.
                if (isDontKonwCycle) {
                    if (generalmodel.getVisibility() == View.GONE) {
                        generalmodel.setVisibility(View.VISIBLE);
                        dontknowcycle.setVisibility(View.GONE);
                        isDontKonwCycle = false;
                        backBtn.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.last_menstrual_layout:
                //	选择最后一次例假
                menuWindow = new SelectTimePopupWindow(
                        DataPerfectActivity.this, itemsOnClick);
                // Each tap builds a new popup anchored to the bottom of the main layout;
                // itemsOnClick is passed as its item listener.
                menuWindow.showAtLocation(
                        (View) DataPerfectActivity.this.findViewById(R.id.generalmodel_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.confirm_btn:
                //保存到本地数据库
                if (!last_menstrual_text.getText().toString().equals("") && !menstrual_days_text.getText().toString().equals("")) {
                    String date = last_menstrual_text.getText().toString();
                    // Takes characters 0-3, 5-6 and 8-9 and joins them with hyphens. This assumes
                    // a fixed layout of four-digit year, separator, two-digit month, separator,
                    // two-digit day; a shorter text throws here.
                    String customTime = date.substring(0, 4) + "-" + date.substring(5, 7) + "-" + date.substring(8, 10);
                    String menstrual_days = menstrual_days_text.getText().toString();
                    int mensesDays;
                    // A two-character text such as "5" plus one suffix character gives 5 from its
                    // first character. Any other length parses the first two characters, so "10"
                    // plus a suffix gives 10.
                    if (menstrual_days.length() == 2) {
                        mensesDays = Integer.parseInt(menstrual_days.substring(0, 1));
                    } else {
                        mensesDays = Integer.parseInt(menstrual_days.substring(0, 2));
                    }
                    String cycle_days = cycle_days_text.getText().toString();
                    int mensesPeriod;
                    // A blank cycle text means the user skipped it, and 28 days is stored.
                    // Otherwise only the first two characters are parsed, so the cycle is read as
                    // a two-digit number.
                    if (cycle_days.equals("")) {
                        mensesPeriod = 28;
                    } else {
                        mensesPeriod = Integer.parseInt(cycle_days.substring(0, 2));
                    }
                    SqlUtilFristPeroid sFristPreoid = new SqlUtilFristPeroid(this);
                    // Writes the first-period record keyed by the current user ID from UserToken.
                    sFristPreoid.insertMyFristPreoid(customTime, mensesDays, mensesPeriod, String.valueOf(UserToken.getUserID()));
                    Log.i("保存经期数据到数据库", "customTime: " + customTime + " mensesDays: " + mensesDays + " mensesPeriod: " + mensesPeriod);
                    UserInfo.setStatus(0);
                    // Status 0 is set on UserInfo and then persisted through rememberPref.
                    UserInfo.rememberPref();
                    // 统计参数
                    params = "lasttime=" + customTime + "&jingqi=" + mensesDays + "&zhouqi=" + mensesPeriod + "&status=1";
                    SharedPreferences perference = getSharedPreferences("xywyClient", Context.MODE_PRIVATE);
                    // Stays -1 if the package lookup fails, so the key becomes "count-1".
                    int versioncode = -1;
                    try {
                        PackageManager manager = this.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                        versioncode = info.versionCode;
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The flag key depends on the installed version code, so code 12 writes
                    // "count12" = 1; commit writes it synchronously before the screen changes.
                    String clumName = "count" + versioncode;
                    Editor editor = perference.edit();
                    editor.putInt(clumName, 1);
                    editor.commit();
                    intent.setClass(DataPerfectActivity.this, HomeTabActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so back from the home tab does not return to
                    // data entry.
                    finish();
                    //	进入应用程序首页
                } else {
                    Toast toast = Toast.makeText(DataPerfectActivity.this, R.string.dataperfect_please, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }


                break;
            case R.id.menstrual_days_layout:
                menstrualDaysWindow = new SelectMenstrualDaysPopupWindow(
                        DataPerfectActivity.this, itemsOnClick);
                menstrualDaysWindow.showAtLocation(
                        (View) DataPerfectActivity.this.findViewById(R.id.generalmodel_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.cycle_days_layout:
                cycleDaysWindow = new SelectCycleDaysPopupWindow(
                        DataPerfectActivity.this, itemsOnClick);
                cycleDaysWindow.showAtLocation(
                        (View) DataPerfectActivity.this.findViewById(R.id.generalmodel_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.not_know:
                //	切换到不知道周期界面
                generalmodel.setVisibility(View.GONE);
                dontknowcycle.setVisibility(View.VISIBLE);
                initDontKnowCycle();
                break;
            case R.id.pregnant_mode_image:
                intent.setClass(this, PregnantModelActivity.class);
                // Tells PregnantModelActivity that it was opened from this screen. This screen
                // stays open behind it.
                intent.putExtra("FromDataPerfectActivity", true);
                startActivity(intent);
                break;
            case R.id.homeBtn:
                intent.setClass(this, LoginActivity.class);
                // Opens login with a sync request flag; this screen stays on the stack.
                intent.putExtra("needSync", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化不知道周期界面
     */
    private void initDontKnowCycle() {
        // Makes the title back button usable, since it is the only on-screen way back to the
        // normal panel.
        backBtn.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.dontknowcycle));
        dontknowcycle_content_text = (TextView) findViewById(R.id.dontknowcycle_content_text);
        // The four leading spaces indent the first line of the explanatory text.
        dontknowcycle_content_text.setText("    " + getResources().getString(R.string.dontknowcycle_content));
        dontknowcycle_layout = (LinearLayout) findViewById(R.id.dontknowcycle_layout);
        // A new popup is created and shown each time the panel opens, anchored to the bottom of
        // the content text.
        dontKnowWindow = new DontKnowCyclePopupWindow(DataPerfectActivity.this);
        dontKnowWindow.showAtLocation((View) DataPerfectActivity.this.findViewById(R.id.dontknowcycle_content_text),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        isDontKonwCycle = true;
    }


    /**
     * 为弹出窗口popupwindow实现监听类
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
        }
    };

    /**
     * The back key mirrors the title back button while the don't-know panel is showing. Anywhere
     * else it calls quitDialogUtil.exit() instead of the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDontKonwCycle && generalmodel.getVisibility() == View.GONE) {
                generalmodel.setVisibility(View.VISIBLE);
                dontknowcycle.setVisibility(View.GONE);
                isDontKonwCycle = false;
                backBtn.setVisibility(View.INVISIBLE);
            } else {
                quitDialogUtil.exit();
            }
            // Returning true consumes the back key, so the activity is not closed by the system.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        XywyAgent.onResume(this);
        // Hides the login button once the user is authenticated, for example when coming back from
        // LoginActivity.
        if (UserToken.isAuthed()) {
            homeBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Appends params to the agent header, so the entered values are reported only after a
        // successful confirm.
        XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader() + params);
    }
}
