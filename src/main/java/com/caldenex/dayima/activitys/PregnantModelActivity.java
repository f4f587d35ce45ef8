/*
 * Lets the user set a due date for pregnancy mode. The screen starts on a choice between
 * calculating and entering the date; each choice swaps the visible panel and opens a bottom popup
 * whose OK callback records the picked dates in params, which onPause appends to the analytics
 * header. Confirm reads the shown due-date and pregnancy-day texts, stores the due date in the
 * pregnancy table for the current user ID, updates UserInfo and opens the home tab. When started
 * with FromDataPerfectActivity set, the title bar also gets a login button, and confirm marks the
 * current app version's counter in preferences.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.EnterExpectedDatePopupWindow;
import com.caldenex.dayima.view.SelectExpectedDatePopupWindow;
import com.caldenex.statistics.XywyAgent;

/** 怀孕模式：设置预产期 **/
public class PregnantModelActivity extends Activity implements View.OnClickListener {

	private TextView calculate_the_expected_date;
	private TextView enter_the_expected_date;
	private TextView change_date_layout_prompt_text;
	private TextView expected_date_text;
	private TextView pregnancy_date_text;
	private TextView baby_born_from_text;
	private TextView confirm_btn;
	private LinearLayout select_expected_date_layout;
	private LinearLayout change_date_layout;
	private LinearLayout expected_date_layout;
	/**
	 * One Intent object is reused by both the login and the confirm branches, so extras put by the
	 * login branch stay on it and a later confirm launch also carries needSync.
	 */
	private Intent intent;
	private Intent from_intent; // 用来接收激活本窗体的Intent
	private Boolean from_activity; // 如果是从DataPerfectActivity过来的返回true

	private Button homeBtn;
	EnterExpectedDatePopupWindow enterExpectedDatePopupWindow;
	SelectExpectedDatePopupWindow selectExpectedDateWindow;
	/**
	 * Filled by either popup's OK callback and sent with every onPause analytics call; it stays
	 * empty until a date is picked.
	 */
	String params="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregnantmodel);
		init();
		initTitle();
		// The three panels (choice, prompt, result) are shown one at a time, and the screen starts
		// on the choice panel.
		selectExpectedDate();
	}

	private void init() {
		select_expected_date_layout = (LinearLayout) findViewById(R.id.select_expected_date_layout);
		change_date_layout = (LinearLayout) findViewById(R.id.change_date_layout);
		expected_date_layout = (LinearLayout) findViewById(R.id.expected_date_layout);
		calculate_the_expected_date = (TextView) findViewById(R.id.calculate_the_expected_date);
		calculate_the_expected_date.setOnClickListener(this);
		enter_the_expected_date = (TextView) findViewById(R.id.enter_the_expected_date);
		enter_the_expected_date.setOnClickListener(this);
		change_date_layout_prompt_text = (TextView) findViewById(R.id.change_date_layout_prompt_text);
		expected_date_text = (TextView) findViewById(R.id.expected_date_text);
		pregnancy_date_text = (TextView) findViewById(R.id.pregnancy_date_text);
		baby_born_from_text = (TextView) findViewById(R.id.baby_born_from_text);
		confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		intent = new Intent();
		from_intent = getIntent();
		// Defaults to false when the extra is absent, so both the login button and the preference
		// write are skipped.
		from_activity = from_intent.getBooleanExtra("FromDataPerfectActivity", false);
	}

	private void initTitle() {
		 new TitleUtil(this, R.id.titleText, R.string.mine_change_mode_info);
		 new BackButtonUtil(this, R.id.backBtn);
		 if (from_activity) {
			 homeBtn = (Button) findViewById(R.id.homeBtn);
			 homeBtn.setVisibility(View.VISIBLE);
			 homeBtn.setText("登录");
			 homeBtn.setTextColor(Color.parseColor("#FFFFFF"));
		     homeBtn.setOnClickListener(this);
	     }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeBtn:
			intent.setClass(this, LoginActivity.class);  
			intent.putExtra("needSync", true);
			startActivity(intent);  
			break;
		case R.id.calculate_the_expected_date:
			calculateExpectedDate();
			// A new popup is created on every tap and anchored at the bottom centre of the window
			// that holds the prompt text.
			selectExpectedDateWindow=new SelectExpectedDatePopupWindow(this);
			selectExpectedDateWindow.showAtLocation((View) findViewById(R.id.change_date_layout_prompt_text),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			selectExpectedDateWindow.setOnOkClickListener(new SelectExpectedDatePopupWindow.OnOkClickListener() {
				@Override
				public void setDate(String lasttime, String duedata) {
					// Each OK overwrites params rather than appending, so only the last confirmed
					// pick is reported on pause.
					params = "lasttime=&"+lasttime+"duedata=&"+duedata+"status=true";
				}
			});
			break;
		case R.id.enter_the_expected_date:
			enterExpectedDate();
			enterExpectedDatePopupWindow = new EnterExpectedDatePopupWindow(this);
			enterExpectedDatePopupWindow.showAtLocation((View) findViewById(R.id.change_date_layout_prompt_text),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			
			enterExpectedDatePopupWindow.setOnOkClickListener(new EnterExpectedDatePopupWindow.OnOkClickListener() {
				@Override
				public void setDate(String lasttime, String duedata) {
					params = "lasttime=&"+lasttime+"duedata=&"+duedata+"status=true";
				}
			});
			break;
		// The due date copies characters 0-3, 5-6 and 8-9 of the shown text and drops whatever
		// sits at 4 and 7, e.g. '2015.03.07' becomes '2015-03-07'; a text shorter than ten
		// characters throws StringIndexOutOfBoundsException.
		case R.id.confirm_btn:
			/** 点击确认，进入首页 **/
			String date = expected_date_text.getText().toString();
			// 拼凑字符串 2014-12-14
			String dueDate = date.substring(0, 4) + "-" + date.substring(5, 7) + "-" + date.substring(8, 10);
			// 拼凑怀孕天数
			String pregnancy_date = pregnancy_date_text.getText().toString();
			// Drops the last character of a 2- to 4-character text and parses the rest, e.g. a
			// 3-character text starting with '45' gives 45; any other length keeps 0, and a
			// non-digit prefix throws NumberFormatException.
			int pregnantDay = 0;
			if (pregnancy_date.length() == 2) {
				pregnantDay = Integer.parseInt(pregnancy_date.substring(0, 1));
			}
			if (pregnancy_date.length() == 3) {
				pregnantDay = Integer.parseInt(pregnancy_date.substring(0, 2));
			}
			if (pregnancy_date.length() == 4) {
				pregnantDay = Integer.parseInt(pregnancy_date.substring(0, 3));
			}
			// 拼凑出生日期
			String baby_born_from = baby_born_from_text.getText().toString();
			if (baby_born_from.length() == 2) {
				Integer.parseInt(baby_born_from.substring(0, 1));
			}
			if (baby_born_from.length() == 3) {
				Integer.parseInt(baby_born_from.substring(0, 2));
			}
			if (baby_born_from.length() == 4) {
				Integer.parseInt(baby_born_from.substring(0, 3));
			}
			SqlUtilMyPregnant sPregnant = new SqlUtilMyPregnant(this);
			// The current user ID is turned into text and stored as the row's owner alongside the
			// due date.
			sPregnant.insertMyPregnant(dueDate, String.valueOf(UserToken.getUserID()));
			Log.i("保存孕妇数据到数据库", "dueDate: " + dueDate);
			if (from_activity) {
				SharedPreferences perference = getSharedPreferences("xywyClient", MODE_PRIVATE);
				int versioncode = -1;
				try {
					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
					versioncode = info.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// If the version lookup failed, versioncode stays -1 and the key becomes
				// 'count-1'.
				String clumName = "count" + versioncode;
				SharedPreferences.Editor editor = perference.edit();
				// 设置当前版本对应的clumName的值为1
				editor.putInt(clumName, 1);
				editor.commit();
			}
			// The home screen is started before UserInfo is updated and saved, and finish() then
			// removes this screen from the back stack.
			intent.setClass(this, HomeTabActivity.class);
			startActivity(intent);
			
			UserInfo.setStatus(1);
		    UserInfo.setPregnancyDay(pregnantDay);
		    UserInfo.rememberPref();
			finish();
			break;
		default:
			break;
		}
	}

	/** 选择预产期 **/
	private void selectExpectedDate() {
		select_expected_date_layout.setVisibility(View.VISIBLE);
		change_date_layout.setVisibility(View.GONE);
		expected_date_layout.setVisibility(View.GONE);
	}

	/** 计算预产期 **/
	private void calculateExpectedDate() {
		select_expected_date_layout.setVisibility(View.GONE);
		change_date_layout.setVisibility(View.VISIBLE);
		expected_date_layout.setVisibility(View.GONE);
		change_date_layout_prompt_text.setText(getString(R.string.mymode_calculate_the_expected_date_prompt));
		change_date_layout_prompt_text.setTextColor(Color.parseColor("#ff4f75"));
	}

	/** 输入预产期 **/
	private void enterExpectedDate() {
		select_expected_date_layout.setVisibility(View.GONE);
		change_date_layout.setVisibility(View.VISIBLE);
		expected_date_layout.setVisibility(View.GONE);
		change_date_layout_prompt_text.setText(getString(R.string.mymode_enter_the_expected_date_prompt));
		change_date_layout_prompt_text.setTextColor(Color.parseColor("#ff4f75"));
	}

	/** 预计生产日期 **/
	public void expectedDate() {
		select_expected_date_layout.setVisibility(View.GONE);
		change_date_layout.setVisibility(View.GONE);
		expected_date_layout.setVisibility(View.VISIBLE);
	}

	protected void onResume() {
		super.onResume();		
		// Both analytics services are paired with matching onPause calls; the XywyAgent pause call
		// also receives the application's header with params appended.
		StatService.onResume(this);	
	    XywyAgent.onResume(this);
	}
	protected void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	    XywyAgent.onPause(this,MyApplication.getInstance().getAgentHeader()+params);
	}
}
