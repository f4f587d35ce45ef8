/*
 * Stores, reads and deletes visit records in the statistic table through OperHelperStatisticInfo.
 * Each data method opens the database, runs one insert, query or delete, and closes the helper
 * before returning, so no connection stays open between calls. Inserts report false when SQLite
 * returns -1, and deletes report whether any row was removed.
 */
package com.caldenex.statistics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldenex.statistics.model.StatisticInfo;

import java.util.LinkedList;
import java.util.List;

public class SqlUtilStatisticInfo {
	OperHelperStatisticInfo dbStatistic = null;
	String DB_NAME = "statistic.db";
	String STATISTIC_TABLE = "statistic";
	public SqlUtilStatisticInfo(Context context){
		/** 如果dbStatistic为空，就需要创建新的dbStatistic */
		if (dbStatistic == null) {
			dbStatistic = new OperHelperStatisticInfo(context, DB_NAME, null, 1);
		}
	}
	/**
	 * Inserts loose values column by column, filling the same columns as the StatisticInfo
	 * overload.
	 */
	public boolean insertStatistic(String logdate,String logtime,String uid,String vid,String cid,String os,String model,String ip,String action,String params,String handletime){
		ContentValues values = new ContentValues();
		values.put("logdate", logdate);
		values.put("logtime", logtime);
		values.put("action", action);
		values.put("uid", uid);
		values.put("vid", vid);
		values.put("cid", cid);
		values.put("os", os);
		values.put("model", model);
		values.put("params", params);
		values.put("ip", ip);
		values.put("handletime", handletime);
		SQLiteDatabase sqLiteDatabase = dbStatistic.getWritableDatabase();
		if (sqLiteDatabase.insert(STATISTIC_TABLE, null, values) == -1) {
			dbStatistic.close();
			return false;
		} else {
			dbStatistic.close();
			return true;
		}
		
	}
	/**
	 * Used by XywyAgent.onPause; handletime goes in as the string the model holds.
	 */
	public boolean insertStatistic(StatisticInfo statisticInfo){
		
		ContentValues values = new ContentValues();
		values.put("logdate", statisticInfo.getLogdate());
		values.put("logtime", statisticInfo.getLogtime());
		values.put("action", statisticInfo.getAction());
		values.put("uid", statisticInfo.getUid());
		values.put("vid", statisticInfo.getVid());
		values.put("cid", statisticInfo.getCid());
		values.put("os", statisticInfo.getOs());
		values.put("model", statisticInfo.getModel());
		values.put("params", statisticInfo.getParams());
		values.put("ip", statisticInfo.getIp());
		values.put("handletime", statisticInfo.getHandletime());
		SQLiteDatabase sqLiteDatabase = dbStatistic.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, and that becomes false
		// here.
		if (sqLiteDatabase.insert(STATISTIC_TABLE, null, values) == -1) {
			dbStatistic.close();
			return false;
		} else {
			dbStatistic.close();
			return true;
		}
		
	}
	public List<StatisticInfo> getAll(){
		List<StatisticInfo> result = new LinkedList<StatisticInfo>();
		SQLiteDatabase db = dbStatistic.getReadableDatabase();
		
		// The column order here fixes the cursor indexes read below; index 11 is id.
		Cursor cursor = db.query(STATISTIC_TABLE, new String[] {"logdate","logtime", "action",
				"uid","vid","cid","os","model","params","ip","handletime","id"
		}, null, null, null, null, null);

		// An empty table yields an empty list, never null.
		if (cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				StatisticInfo s = new StatisticInfo();
				s.setLogdate(cursor.getString(0));
				s.setLogtime(cursor.getString(1));
				s.setAction(cursor.getString(2));
				s.setUid(cursor.getString(3));
				s.setVid(cursor.getString(4));
				
				s.setCid(cursor.getString(5));
				s.setOs(cursor.getString(6));
				s.setModel(cursor.getString(7));
				s.setParams(cursor.getString(8));
				s.setIp(cursor.getString(9));
				s.setHandletime(cursor.getString(10));
				s.setId(cursor.getInt(11));
				result.add(s);
			}
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		dbStatistic.close();
		return result;
	}
	public boolean deleltAll(){
		SQLiteDatabase db = dbStatistic.getWritableDatabase();
		// Removes every row, and returns false when the table was already empty.
		int s = db.delete(STATISTIC_TABLE, null, null);
		if (s > 0) {
			dbStatistic.close();
			return true;
		} else {
			dbStatistic.close();
			return false;
		}
	}
	public boolean deleltData(int id){
		SQLiteDatabase db = dbStatistic.getWritableDatabase();
		// Deletes all rows with an id at or below the bound, so id 9 removes ids 3, 5 and 9 but
		// keeps 10. Returns false when no row matched.
		int s = db.delete(STATISTIC_TABLE, "id <= ?", new String[] { String.valueOf(id)});
		if (s > 0) {
			dbStatistic.close();
			return true;
		} else {
			dbStatistic.close();
			return false;
		}
	}
}
