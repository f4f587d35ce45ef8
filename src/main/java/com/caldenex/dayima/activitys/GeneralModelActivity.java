/*
 * Collects the last period start date, the period length and the cycle length from three text
 * fields, each opened through a bottom popup picker, and on confirm saves them for the current
 * user and switches to ordinary mode. Confirm needs all three texts to be non-empty and parses
 * them by fixed character positions. It then deletes the user's MyPregnant record, inserts a
 * first-period row, stores status 0 in UserInfo and opens HomeTabActivity. The "not know" link
 * swaps the form for an explanation panel with its own popup, and isDontKonwCycle together with
 * the form's visibility lets Back and backBtn return to the form instead of finishing.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.DontKnowCyclePopupWindow;
import com.caldenex.dayima.view.SelectCycleDaysPopupWindow;
import com.caldenex.dayima.view.SelectMenstrualDaysPopupWindow;
import com.caldenex.dayima.view.SelectTimePopupWindow;

public class GeneralModelActivity extends Activity implements View.OnClickListener {
	/**
	 * Created once in init and reused only to open HomeTabActivity after saving.
	 */
	private Intent intent;
	private LinearLayout generalmodel_layout;
	private RelativeLayout last_menstrual_layout;
	private RelativeLayout menstrual_days_layout;
	private RelativeLayout cycle_days_layout;
	private LinearLayout generalmodel;
	private LinearLayout dontknowcycle;

	private TextView titleText;
	private View backBtn;

	private TextView last_menstrual_text;
	private TextView menstrual_days_text;
	private TextView cycle_days_text;

	private TextView confirm_btn;

	private TextView not_know;

	private TextView dontknowcycle_content_text;

	private LinearLayout dontknowcycle_layout;

	/**
	 * The picker windows are created anew on each tap of their row and shown at the bottom of the
	 * root layout.
	 */
	SelectTimePopupWindow menuWindow;

	SelectMenstrualDaysPopupWindow menstrualDaysWindow;

	SelectCycleDaysPopupWindow cycleDaysWindow;

	DontKnowCyclePopupWindow dontKnowWindow;
	
	/**
	 * Set by initDontKnowCycle and cleared when Back returns to the form.
	 */
	private boolean isDontKonwCycle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generalmodel);

		init();

		initTitle();
	}

	private void init() {
		generalmodel_layout = (LinearLayout) findViewById(R.id.generalmodel_layout);
		generalmodel = (LinearLayout) findViewById(R.id.generalmodel);
		generalmodel.setVisibility(View.VISIBLE);
		dontknowcycle = (LinearLayout) findViewById(R.id.dontknowcycle);
		dontknowcycle.setVisibility(View.GONE);
		last_menstrual_layout = (RelativeLayout) findViewById(R.id.last_menstrual_layout);
		last_menstrual_layout.setOnClickListener(this);
		menstrual_days_layout = (RelativeLayout) findViewById(R.id.menstrual_days_layout);
		menstrual_days_layout.setOnClickListener(this);
		cycle_days_layout = (RelativeLayout) findViewById(R.id.cycle_days_layout);
		cycle_days_layout.setOnClickListener(this);
		last_menstrual_text = (TextView) findViewById(R.id.last_menstrual_text);
		menstrual_days_text = (TextView) findViewById(R.id.menstrual_days_text);
		cycle_days_text = (TextView) findViewById(R.id.cycle_days_text);
		not_know = (TextView) findViewById(R.id.not_know);
		not_know.setOnClickListener(this);
		confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		intent = new Intent();
	}

	private void initTitle() {
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(getResources()
				.getString(R.string.mine_change_mode_info));
		backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
	}

	// 为弹出窗口popupWindow实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			// Both the flag and a hidden form are required to go back to the form; otherwise the
			// screen finishes.
			if (isDontKonwCycle && generalmodel.getVisibility() == View.GONE) {
				generalmodel.setVisibility(View.VISIBLE);
				dontknowcycle.setVisibility(View.GONE);
				titleText.setText(getResources().getString(R.string.mine_change_mode_info));
				isDontKonwCycle = false;
			}  else {
				finish();
			}
			break;
		case R.id.last_menstrual_layout:
			menuWindow = new SelectTimePopupWindow(GeneralModelActivity.this,
					itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.generalmodel_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.confirm_btn:
			// Only emptiness is checked here; the parsing below depends on the fixed layout of
			// each text.
			if (!last_menstrual_text.getText().toString().equals("")
					&& !menstrual_days_text.getText().toString().equals("")
					&& !cycle_days_text.getText().toString().equals("")) {
				int mensesDays;
				// yyyy-MM-dd 日期格式
				String date = last_menstrual_text.getText().toString();
				// Keeps characters 0 to 3, 5 to 6 and 8 to 9 and joins them with hyphens, so the
				// text needs at least 10 characters, and whatever stands at positions 4 and 7
				// becomes a hyphen.
				String customTime = date.substring(0, 4) + "-"
						+ date.substring(5, 7) + "-" + date.substring(8, 10);
				// 经期天数
				String menstrual_days = menstrual_days_text.getText()
						.toString();
				// A two-character text parses only its first character, so one starting with 5
				// gives 5; any other length parses the first two, so those must be digits or
				// parseInt throws.
				if (menstrual_days.length() == 2)
					mensesDays = Integer
							.parseInt(menstrual_days.substring(0, 1));
				else
					mensesDays = Integer
							.parseInt(menstrual_days.substring(0, 2));
				// 经期周期
				int mensesPeriod = Integer.parseInt(cycle_days_text.getText()
						.toString().substring(0, 2));
				// 保存至数据库
				SqlUtilMyPregnant sqlUtilMyPregnant = new SqlUtilMyPregnant(
						this);
				// The user id is passed as a string; the pregnancy record is deleted before the
				// first-period row is inserted.
				sqlUtilMyPregnant.deleltMyPregnant(String.valueOf(UserToken
						.getUserID()));
				SqlUtilFristPeroid sFristPreoid = new SqlUtilFristPeroid(this);
				sFristPreoid.insertMyFristPreoid(customTime, mensesDays,
						mensesPeriod, String.valueOf(UserToken.getUserID()));
				Log.i("保存经期数据到数据库", "customTime: " + customTime + " mensesDays: "
						+ mensesDays + " mensesPeriod: " + mensesPeriod);
				// 普通模式 status为0
				UserInfo.setStatus(0);
				UserInfo.rememberPref();
				// 跳转客户机到主界面
				intent.setClass(this, HomeTabActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast toast = Toast.makeText(GeneralModelActivity.this,
						R.string.dataperfect_please, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case R.id.menstrual_days_layout:
			menstrualDaysWindow = new SelectMenstrualDaysPopupWindow(
					GeneralModelActivity.this, itemsOnClick);
			menstrualDaysWindow.showAtLocation(
					(View) findViewById(R.id.generalmodel_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.cycle_days_layout:
			cycleDaysWindow = new SelectCycleDaysPopupWindow(
					GeneralModelActivity.this, itemsOnClick);
			cycleDaysWindow.showAtLocation(
					(View) findViewById(R.id.generalmodel_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.not_know:
			generalmodel.setVisibility(View.GONE);
			dontknowcycle.setVisibility(View.VISIBLE);
			initDontKnowCycle();
			break;

		}
	}

	/**
	 * Sets the title and explanation text, with four spaces as an indent, shows the popup anchored
	 * to that text, and only then sets the flag that Back checks.
	 */
	private void initDontKnowCycle() {
		titleText.setText(getResources().getString(R.string.dontknowcycle));
		dontknowcycle_content_text = (TextView) findViewById(R.id.dontknowcycle_content_text);
		dontknowcycle_content_text.setText("    "
				+ getResources().getString(R.string.dontknowcycle_content));
		dontknowcycle_layout = (LinearLayout) findViewById(R.id.dontknowcycle_layout);
		dontKnowWindow = new DontKnowCyclePopupWindow(GeneralModelActivity.this);
		dontKnowWindow.showAtLocation(
				(View) findViewById(R.id.dontknowcycle_content_text),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		isDontKonwCycle = true;
	}

	// 按返回按钮响应方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			b = true;
			if (isDontKonwCycle && generalmodel.getVisibility() == View.GONE) {
				generalmodel.setVisibility(View.VISIBLE);
				dontknowcycle.setVisibility(View.GONE);
				titleText.setText(getResources().getString(R.string.mine_change_mode_info));
				isDontKonwCycle = false;
			}  else {
				finish();
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	/**
	 * Each lifecycle callback forwards to StatService after the superclass call, so page
	 * statistics follow the screen's visibility.
	 */
	protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
	
	protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
