/*
 * Stores and reads a user's initial cycle settings (start date, period length and cycle length) in
 * the fristperoid table of dayima.db through an OperHelperMyPeroid helper. Each public method gets
 * a database from the helper, runs one insert, update or query, and closes the helper before
 * returning, so no connection stays open between calls. Rows whose userid is "0" can be handed to
 * a given user with claimAnonymity.
 */
package com.caldenex.dayima.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.model.MyPeroid;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 月经初设表的基本操作
 */

public class SqlUtilFristPeroid {
	private OperHelperMyPeroid dbMyFristPeroid = null;

	private String DB_NAME = "dayima.db";
	private String FRISTPEROID_TABLE = "fristperoid";

	public SqlUtilFristPeroid(Context context) {
		// The field is always null in a new instance, so each instance builds its own helper.
		if (dbMyFristPeroid == null) {
			dbMyFristPeroid = new OperHelperMyPeroid(context, DB_NAME, null, 1);
		}
	}

	/**
	 * 向表中插入数据
	 * 
	 * @param startperoid
	 * @param periodnum
	 * @param period
	 * @param userid
	 * @return
	 */
	public boolean insertMyFristPreoid(String startperoid, int periodnum,
			int period, String userid) {
		ContentValues values = new ContentValues();
		// A null or empty start date falls back to today's date formatted as yyyy-MM-dd.
		if (startperoid == null || startperoid.equals("")) {
			Date dt = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			startperoid = sdf.format(dt);
		}
		// Zero means unset, so periodnum becomes 5 and period becomes 28; for example ("", 0, 0,
		// "7") stores today, 5 and 28 for user "7". Negative values are stored as given.
		if (periodnum == 0) {
			periodnum = 5;
		}
		if (period == 0) {
			period = 28;
		}

		values.put("startperoid", startperoid);
		values.put("periodnum", periodnum);
		values.put("period", period);
		values.put("userid", userid);
		// SQLiteDatabase.insert returns -1 on failure rather than throwing, so that value maps to
		// false; the helper is closed on both paths.
		if (dbMyFristPeroid.getWritableDatabase().insert(FRISTPEROID_TABLE,
				null, values) == -1) {
			dbMyFristPeroid.close();
			return false;
		} else {
			dbMyFristPeroid.close();
			return true;
		}

	}
	
	/**
	 * 根据当前登录用户更新列表
	 * @param periodnum
	 * @param period
	 * @return
	 */
	public boolean updateMyFristPreoid(int periodnum, int period){
		
		boolean flag = false;
		
		ContentValues values = new ContentValues();
		values.put("periodnum", periodnum);
		values.put("period", period);
		
		// Rows are matched by the string form of UserToken.getUserID(), not by a parameter. The
		// result is true only when at least one row changed.
		if (dbMyFristPeroid.getWritableDatabase().update(
				FRISTPEROID_TABLE, values, "userid = ?",
				new String[] {String.valueOf(UserToken.getUserID())}) <= 0) {
			dbMyFristPeroid.close();
		} else {
			dbMyFristPeroid.close();
			flag = true;
		}
		return flag; 
		
	}

	/**
	 * 读取数据库中的内容
	 * 
	 * @return
	 */
	public List<MyPeroid> query(String userid) {
		List<MyPeroid> mylist = new LinkedList<MyPeroid>();

		SQLiteDatabase sqdb = dbMyFristPeroid.getReadableDatabase();

		// No ORDER BY is given, so rows come back in whatever order SQLite returns them. The fid
		// column is copied into the model's pid field.
		Cursor cursor = sqdb.query(FRISTPEROID_TABLE, new String[] { "fid",
				"startperoid", "periodnum", "period" }, "userid=?",
				new String[] { userid }, null, null, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				MyPeroid myperoid = new MyPeroid();
				myperoid.setPid(cursor.getInt(0));
				myperoid.setStartperoid(cursor.getString(1));
				myperoid.setPeriodnum(cursor.getInt(2));
				myperoid.setPeriod(cursor.getInt(3));

				mylist.add(myperoid);
			}
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		dbMyFristPeroid.close();

		return mylist;

	}

	/**
	 * 将匿名数据(userid=0)归属到该用户
	 * @param userid
	 */
	public void claimAnonymity(String userid){
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		// Every row whose userid is "0" is reassigned in one statement; the changed-row count is
		// ignored.
		dbMyFristPeroid.getWritableDatabase().update(FRISTPEROID_TABLE, values, " userid = ?",
				new String[] { "0" });
		dbMyFristPeroid.close();
	}



}
