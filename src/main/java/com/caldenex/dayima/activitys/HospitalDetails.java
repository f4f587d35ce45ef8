/*
 * Shows a hospital's phone, address and intro, read from the local SQLite file "hospital.db" by
 * the id in the "hospitalID" extra, with the title taken from "hospitalname". SetHospitalInfo runs
 * the query in the background, storing the results in the Address, Phone and Info fields, and
 * onPostExecute writes them into the text views. The expert button forwards this screen's own
 * intent, retargeted, so ExpertActivity receives the same extras.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;

import java.io.File;

/**
 * 医院详情
 */
public class HospitalDetails extends Activity implements View.OnClickListener {

	private View backButton;
	private TextView hosptialTitle;// 标题
	private Button hospitalDoctor;// 专家团队
	private TextView contactus;// 联系我们
	private TextView intro;// 简介
	private long hospitalId;// 医院id
	private String Address;// 地址
	private String Phone;// 电话
	private String Info;// 简介

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospitaldetails);
		// Defaults to 0 when the extra is absent, and the query then simply finds no row for it.
		hospitalId = getIntent().getLongExtra("hospitalID", 0);
		initView();
		new SetHospitalInfo().execute("");
	}

	private void initView() {
		hosptialTitle = (TextView) findViewById(R.id.titleText);
		hosptialTitle.setText(getIntent().getStringExtra("hospitalname"));
		contactus = (TextView) findViewById(R.id.hospitaldetails_contactus);
		intro = (TextView) findViewById(R.id.hospitaldetails_intro);
		hospitalDoctor = (Button) findViewById(R.id.hospitaldetails_hospitaldoctor);
		hospitalDoctor.setOnClickListener(this);
		backButton = findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hospitaldetails_hospitaldoctor) {
			// Reuses the incoming intent so the hospitalID and hospitalname extras pass through to
			// ExpertActivity.
			Intent intent = getIntent();
			intent.setClass(this, ExpertActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.backBtn) {
			finish();
		}
	}

	/**
	 * 
	 * 功能描述：根据id获取医院信息
	 * 
	 * @param id 医院id
	 * @return 是否查到该医院
	 */
	private boolean SelectHospital(long id) {
		// Returns false when the database file is missing or no row matches; only the first
		// matching row is read.
		boolean ret = false;
		File dbFild = this.getDatabasePath("hospital.db");
		// Checking that the file exists first keeps openOrCreateDatabase from creating an empty
		// database.
		if (dbFild.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFild,
					null);
			String sql = "select id,address,telephone,info from hospital where id = "
					+ id;
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				Address = cursor.getString(cursor.getColumnIndex("address"));
				Phone = cursor.getString(cursor.getColumnIndex("telephone"));
				// Full-width characters in the phone number are converted to half-width before
				// display.
				Phone = ToDBC(Phone);
				Info = cursor.getString(cursor.getColumnIndex("info"));
				ret = true;
			}
			cursor.close();
			db.close();
		}
		return ret;
	}

	private class SetHospitalInfo extends AsyncTask<Object, Object, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			return SelectHospital(hospitalId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// When the lookup fails, the text views keep whatever the layout gave them.
			if (result) {
				StringBuffer sb = new StringBuffer();
				sb.append("电话：");
				sb.append(Phone);
				sb.append("\n地址：");
				sb.append(Address);
				contactus.setText(sb.toString());
				intro.setText("\t" + Info);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 把输入的电话里的全角字符转换为半角
	 * 
	 * @param input
	 *            , 需要转换的字符串
	 * @return String, 转后后的字符串
	 */
	private String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Code 12288 becomes a plain space (32); codes 65281 to 65374 are shifted down by
			// 65248, e.g. 65297 becomes 49, the digit "1". Any other character stays as it is.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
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
