/*
 * Edits the eight symptom values of one day, given by the "datetime" extra, for the current user.
 * onCreate loads the stored record, or zeros when none exists, and writes each value as a string
 * tag into GetSymptomDatasource, which SymptomAdapter displays. onPause reads the tags back in the
 * same fixed order and writes any change to the database, then sets
 * CalendarActivity.isNeedRefresh. The datasource must hold exactly eight items. Positions 0 to 7
 * map to menstrual, nausea, constipation, headache, ventosity, bodyaches, luucorrhea and
 * breastpain.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.SymptomAdapter;
import com.caldenex.dayima.datasource.GetSymptomDatasource;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;

import java.util.ArrayList;
import java.util.List;

public class SymptomActivity extends Activity {
	private ListView symptom_list;
	GetSymptomDatasource getSymptomDatasource;
	SymptomAdapter sAdapter;
	String datetime;
	SqlUtilRecord sqlUtilRecord;
	Record record;
	// 表示症状的值
	int menstrual = 0, nausea = 0, constipation = 0, headache = 0,
			ventosity = 0, bodyaches = 0, luucorrhea = 0,breastpain=0;

	// 新的值
	List<Integer> list = new ArrayList<Integer>();
	// 旧的值
	List<Integer> oldlist = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_symptom);
		initTitle();
		Bundle bundle = SymptomActivity.this.getIntent().getExtras();
		if (bundle != null) {
			datetime = bundle.getString("datetime");
		}

		symptom_list = (ListView) findViewById(R.id.symptom_list);
		getSymptomDatasource = new GetSymptomDatasource(this);
		sqlUtilRecord = new SqlUtilRecord(SymptomActivity.this);

		record = sqlUtilRecord.getRecordIsExist(datetime,
				String.valueOf(UserToken.getUserID()));
		// 从数据库中取已有的记录
		if (record != null) {
			menstrual = record.getMenstrual();
			nausea = record.getNausea();
			constipation = record.getConstipation();
			headache = record.getHeadache();
			ventosity = record.getVentosity();
			bodyaches = record.getBodyaches();
			luucorrhea = record.getLuucorrhea();
			breastpain = record.getBreastpain();
		}
		// The order added here is the position order that the datasource and onPause rely on.
		oldlist.add(menstrual);
		oldlist.add(nausea);
		oldlist.add(constipation);
		oldlist.add(headache);
		oldlist.add(ventosity);
		oldlist.add(bodyaches);
		oldlist.add(luucorrhea);
		oldlist.add(breastpain);

		// 将旧的值设置到数据源
		for (int i = 0; i < getSymptomDatasource.getCount(); i++) {
			// Tags are stored as strings such as "0"; onPause parses them back with
			// Integer.parseInt, so a non-numeric tag would throw NumberFormatException.
			getSymptomDatasource.setImgTag(i, String.valueOf(oldlist.get(i)));
		}

		sAdapter = new SymptomAdapter(this);

		sAdapter.setDatasource(getSymptomDatasource);

		symptom_list.setAdapter(sAdapter);

	}

	private void initTitle() {
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SymptomActivity.this.finish();
			}
		});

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
		// onPause can run more than once while the activity lives. Clearing first keeps indexes 0
		// to 7 on the current values, not on those from an earlier pause.
		list.clear();
		for (int i = 0; i < getSymptomDatasource.getCount(); i++) {
			list.add(Integer.parseInt(getSymptomDatasource.getImgTag(i)));
		}
		menstrual = list.get(0);
		nausea = list.get(1);
		constipation = list.get(2);
		headache = list.get(3);
		ventosity = list.get(4);
		bodyaches = list.get(5);
		luucorrhea = list.get(6);
		breastpain =list.get(7);

		if (record != null) {
			// Only a difference in at least one value from the loaded record triggers a write; an
			// unchanged day leaves the database alone.
			if (menstrual != record.getMenstrual()
					|| nausea != record.getNausea()
					|| constipation != record.getConstipation()
					|| headache != record.getHeadache()
					|| ventosity != record.getVentosity()
					|| bodyaches != record.getBodyaches()
					|| luucorrhea != record.getLuucorrhea()
					||breastpain !=record.getBreastpain()) {
				// 有改动则更新数据库
				if (record.getSyncid() != 0) {
					// Only a record that already has a sync id gets its update flag set; one never
					// synced is left unflagged.
					record.setUpdateflag(1);
				}
				// 更新记录中的各项症状值
				record.setMenstrual(menstrual);
				record.setNausea(nausea);
				record.setConstipation(constipation);
				record.setHeadache(headache);
				record.setVentosity(ventosity);
				record.setBodyaches(bodyaches);
				record.setLuucorrhea(luucorrhea);
				record.setBreastpaine(breastpain);
			
				// When isDefault() reports true and the record was never synced, the row is
				// deleted and record becomes null. A later pause then takes the no-record branch.
				if (record.isDefault() && record.getSyncid() == 0) {
					// 将默认的record删除
					sqlUtilRecord.deleltRecord(datetime,
							String.valueOf(UserToken.getUserID()));
					record = null;
					CalendarActivity.isNeedRefresh = true;
				} else {
					// A synced default record is flagged for deletion instead of being removed, so
					// the deletion can still be synced; one with a value again is shown again.
					record.setDeleteflag(0);
					if (record.isDefault() && record.getSyncid() != 0) {
						record.setDeleteflag(1);
					}
					// 更新
					sqlUtilRecord.updateRecord(record,
							String.valueOf(UserToken.getUserID()));
					CalendarActivity.isNeedRefresh = true;
				}
			}
		} else {
			// 没在数据库中找到datatime和用户的对应关系
			if (menstrual != 0 || nausea != 0 || constipation != 0
					|| headache != 0 || ventosity != 0
					|| bodyaches != 0 || luucorrhea != 0
					||breastpain !=0) {// 判断是否有改动
				// 插入一条这个日期的数据到数据库中
				// 设置各项症状值
				sqlUtilRecord.insertRecord(0, String.valueOf(UserToken
						.getUserID()), datetime, -1, -1, 0, "", -1, 0, 0, 0,
						"0", "0", "", "", menstrual, nausea, constipation,
						headache, ventosity, bodyaches, luucorrhea, breastpain,0,
						"");
				// Reloading the inserted row makes the next pause compare against it and update
				// it, instead of inserting a second row for the same day.
				record = sqlUtilRecord.getRecordIsExist(datetime,
						String.valueOf(UserToken.getUserID()));
				CalendarActivity.isNeedRefresh = true;
			}
		}

	}

}
