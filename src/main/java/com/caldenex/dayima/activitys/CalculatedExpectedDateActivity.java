/*
 * Works out an expected due date by adding 280 days to the last period start date passed in the
 * Startperoid extra. It shows the two-digit year, the month and the day, and it repeats the start
 * date in pink inside a prompt sentence. Confirming sets the user status to 1, saves it, stores
 * the due date for the current user and opens the home tabs. The calculation-error button returns
 * to PregnantModelActivity instead.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/* 
 * 预测预产期页面
 * 
 */
public class CalculatedExpectedDateActivity extends Activity implements View.OnClickListener {
	
	private TextView calculation_error;
	private TextView confirm_btn;
	private String last_menstrual = ""; // 从上页传过来的上次月经开始日期
	private String newlast_menstrual = "";//转换为yyyyMMdd格式的上次月经开始日期
	private String newtime = "";//经过计算得到的最后的年月日时间
	private String prompt_last_menstrual = "";//用于提示的上次月经开始日期
	private String dueDate = "";//最后拼接起来的用来插入数据库的字符串
	private TextView year;
	private TextView month;
	private TextView day;
	private Intent intent;
	private Intent come_intent;
	private TextView last_menstrual_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculatedexpecteddate);
		init();
		initTitle();
	}

	/**
	 * Expects the Startperoid extra in yyyy-MM-dd form, such as 2014-12-29; a missing or shorter
	 * value makes the substring calls below throw.
	 */
	private void init() {
		last_menstrual_text = (TextView) findViewById(R.id.last_menstrual_text);
		year = (TextView) findViewById(R.id.year);
		month = (TextView) findViewById(R.id.month);
		day = (TextView) findViewById(R.id.day);
		calculation_error = (TextView) findViewById(R.id.calculation_error);
		if (calculation_error != null) {
			calculation_error.setOnClickListener(this);
		}
		confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		if (confirm_btn != null) {
			confirm_btn.setOnClickListener(this);
		}
		//上个页面跳转过来的Intent
		come_intent = getIntent();
		//上次的月经开始日期
		last_menstrual = come_intent.getStringExtra("Startperoid");
		//准备往下一个页面跳转的Intent
		intent = new Intent();
		//将2014-12-29--->20141229格式的日期字符串,准备作为参数计算用
		newlast_menstrual = last_menstrual.substring(0, 4)
						  + last_menstrual.substring(5, 7)
						  + last_menstrual.substring(8, last_menstrual.length());
		Log.e("newlast_menstrual", newlast_menstrual);
		// getExpectedDate needs the year, month and day views found above, and it fills dueDate,
		// which confirm_btn later stores.
		getExpectedDate(newlast_menstrual);
		//用于提示用户"根据记录,您最后一次月经开始日期为.年.月.日:"
		prompt_last_menstrual = last_menstrual.substring(0, 4)+ "年"
				  			  + last_menstrual.substring(5, 7)+"月"
				  			  + last_menstrual.substring(8, last_menstrual.length())+ "日";
		// This runs only after prompt_last_menstrual is built, because the sentence embeds that
		// text.
		setLastMenstrual();
	}
	
	private void initTitle() {
		new TitleUtil(this, R.id.titleText,R.string.mymode_calculation_expected_date);
		new BackButtonUtil(this, R.id.backBtn);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//"计算有误"跳回到怀孕模式
		case R.id.calculation_error:
			// The reused intent field becomes an explicit intent back to PregnantModelActivity,
			// and this screen closes.
			intent.setClass(this, PregnantModelActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.confirm_btn:
			// 确认之后
			UserInfo.setStatus(1);
			UserInfo.rememberPref();
			SqlUtilMyPregnant sqlutilmypregnant = new SqlUtilMyPregnant(CalculatedExpectedDateActivity.this);
			sqlutilmypregnant.insertMyPregnant(dueDate, String.valueOf(UserToken.getUserID()));
			startActivity(new Intent(this, HomeTabActivity.class));
			finish();
			break;

		default:
			break;
		}

	}
	private void setLastMenstrual() {
		//根据记录,您最后一次月经开始日期为	2014年12月07日,据此推算您的预期为:
		SpannableStringBuilder style = new SpannableStringBuilder("根据记录,"
																 + "您最后一次月经开始日期为"
																 + prompt_last_menstrual
																 + ",据此推算您的预期为:");
		// Indexes 17 to 28 cover only the date. The prefix "根据记录," plus "您最后一次月经开始日期为" is 5 + 12 =
		// 17 characters, and "2014年12月29日" is 11 more. A date of a different length would shift
		// the coloured range.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)), 17, 28, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		last_menstrual_text.setText(style);
		
	}
	
	private void getExpectedDate(String return_newlast_menstruation) { 
		SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		try {
			 // If parsing fails, date keeps its initial value, so the due date is counted from the
			 // current date.
			 date = dfs.parse(return_newlast_menstruation);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		  Calendar cal = Calendar.getInstance();
	     //用于计算预产期，在最后一次月经开始日期基础上+280天
	      cal.setTime(date);
	      // Adding 280 days to 20141229 gives 20151005, which shows as 15, 10 and 05 and makes
	      // dueDate 2015-10-05.
	      cal.add(Calendar.DATE, 280);
	      newtime = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	      Log.e("newtime", ""+newtime);
	      //取出预产期的年(后两位)、月、日
	      String expected_date_year = newtime.substring(2,4);
	      String expected_date_month =newtime.substring(4,6);
	      String expected_date_day = newtime.substring(6,8);
	      year.setText(expected_date_year);
	      month.setText(expected_date_month);
	      day.setText(expected_date_day);
	      //"2015-03-05",第一位到第四位为年
	      dueDate = newtime.substring(0,4) + "-" +expected_date_month +"-" +expected_date_day;
	      Log.e("dueDate", dueDate);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    StatService.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}
