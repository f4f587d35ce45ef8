/*
 * Manages the recorded cycles in the peroid table of dayima.db. It supports inserts, updates by
 * pid, hard deletes by start date, reads with or without rows flagged deleted, and a neighbour
 * lookup around a given date. The syncid, updateflag and deleteflag values are stored as given,
 * and the filtered reads keep only rows whose deleteflag is "0". getPropertyMyperoid fills three
 * instance fields that the three getters return. Those getters therefore mean something only after
 * that call, and only until the next call on the same instance. Each method gets a database from
 * the helper, runs one statement and closes the helper.
 */
package com.caldenex.dayima.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caldenex.dayima.model.MyPeroid;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SqlUtilMyPeroid {

	OperHelperMyPeroid dbMyPeroid = null;
	String DB_NAME = "dayima.db";
	String PEROID_TABLE = "peroid";

	/**
	 * These are filled by getPropertyMyperoid: the nearest non-deleted cycle starting before the
	 * date, the first one starting on or after it, and the one starting exactly on it.
	 */
	MyPeroid beaforResult =null;
	MyPeroid nextResult = null;
	MyPeroid result = null;

	public SqlUtilMyPeroid(Context context) {
		if (dbMyPeroid == null) {
			dbMyPeroid = new OperHelperMyPeroid(context, DB_NAME, null, 1);
		}
	}

	/**
	 * 向数据库中插入一条记录
	 * 
	 * @param syncid
	 * @param startperoid
	 * @param periodnum
	 * @param period
	 * @param updateflag
	 * @param deleteflag
	 * @param userid
	 * @return
	 */
	public boolean insertMyPeroid(int syncid, String startperoid,
			int periodnum, int period, String updateflag, String deleteflag,
			String userid) {

		ContentValues values = new ContentValues();

		values.put("syncid", syncid);

		// These are the same defaults as the initial-settings insert: an empty start date becomes
		// today as yyyy-MM-dd, periodnum 0 becomes 5 and period 0 becomes 28.
		if (startperoid == null || startperoid.equals("")) {
			Date dt = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			startperoid = sdf.format(dt);
		}

		if (periodnum == 0) {
			periodnum = 5;
		}
		if (period == 0) {
			period = 28;
		}

		values.put("startperoid", startperoid);
		values.put("periodnum", periodnum);
		values.put("period", period);
		values.put("updateflag", updateflag);
		values.put("deleteflag", deleteflag);
		values.put("userid", userid);

		if (dbMyPeroid.getWritableDatabase().insert(PEROID_TABLE, null, values) == -1) {
			dbMyPeroid.close();
			return false;
		} else {
			dbMyPeroid.close();
			return true;
		}
	}

	/**
	 * 读取数据库中的内容()
	 * 
	 * @return
	 */
	public List<MyPeroid> query(String userid) {
		List<MyPeroid> mylist = new LinkedList<MyPeroid>();

		SQLiteDatabase sqdb = dbMyPeroid.getReadableDatabase();

		// startperoid is sorted as text, which matches date order for yyyy-MM-dd values such as
		// the default written by insertMyPeroid. getPropertyMyperoid relies on this same ascending
		// order.
		Cursor cursor = sqdb.query(PEROID_TABLE, new String[] { "pid",
				"syncid", "startperoid", "periodnum", "period", "updateflag",
				"deleteflag", "userid" }, "userid=? AND deleteflag = ?",
				new String[] { userid, "0" }, null, null,
				"startperoid ASC");

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				MyPeroid myperoid = new MyPeroid();
				myperoid.setPid(cursor.getInt(0));
				myperoid.setSyncid(cursor.getInt(1));
				myperoid.setStartperoid(cursor.getString(2));
				myperoid.setPeriodnum(cursor.getInt(3));
				myperoid.setPeriod(cursor.getInt(4));
				myperoid.setUpdateflag(cursor.getString(5));
				myperoid.setDeleteflag(cursor.getString(6));
				mylist.add(myperoid);
			}
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		dbMyPeroid.close();

		return mylist;

	}

	/**
	 * 查询该用户的所有数据（包括已标记删除的）
	 * 
	 * @param userid
	 * @return
	 */
	public List<MyPeroid> getAll(String userid) {

		List<MyPeroid> mylist = new LinkedList<MyPeroid>();

		SQLiteDatabase sqdb = dbMyPeroid.getReadableDatabase();

		// The mapping is the same as query but without the deleteflag filter, so flagged rows are
		// included.
		Cursor cursor = sqdb.query(PEROID_TABLE, new String[] { "pid",
				"syncid", "startperoid", "periodnum", "period", "updateflag",
				"deleteflag", "userid" }, "userid=?",
				new String[] { userid }, null, null, "startperoid ASC");

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				MyPeroid myperoid = new MyPeroid();
				myperoid.setPid(cursor.getInt(0));
				myperoid.setSyncid(cursor.getInt(1));
				myperoid.setStartperoid(cursor.getString(2));
				myperoid.setPeriodnum(cursor.getInt(3));
				myperoid.setPeriod(cursor.getInt(4));
				myperoid.setUpdateflag(cursor.getString(5));
				myperoid.setDeleteflag(cursor.getString(6));
				mylist.add(myperoid);
			}
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		dbMyPeroid.close();

		return mylist;

	}

	/**
	 * 更新数据库
	 * 
	 * @param myperoid
	 * @return
	 */
	public boolean updateMyPeroid(MyPeroid myperoid, String userid) {
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put("syncid", myperoid.getSyncid());
		values.put("startperoid", myperoid.getStartperoid());
		values.put("periodnum", myperoid.getPeriodnum());
		values.put("period", myperoid.getPeriod());
		values.put("updateflag", myperoid.getUpdateflag());
		values.put("deleteflag", myperoid.getDeleteflag());
		
		Log.i("更新到数据库", "pid:" + myperoid.getPid() + " startperoid: "
				+ myperoid.getStartperoid() + " periodnum: "
				+ myperoid.getPeriodnum() + " period: " + myperoid.getPeriod());

		// The row is found by userid and pid, and pid itself is never rewritten. The result is
		// false when no row matched.
		if (dbMyPeroid.getWritableDatabase().update(
				PEROID_TABLE, values, "userid = ? AND pid = ?",
				new String[] { userid, String.valueOf(myperoid.getPid()) }) <= 0) {
			dbMyPeroid.close();
		} else {
			dbMyPeroid.close();
			flag = true;
		}
		return flag;
	}

	/**
	 * 删除某行,按照开始日期删除该行
	 * 
	 * @param startperoid
	 * @param userid
	 * @return
	 */
	public boolean deleltMyPeroid(String startperoid, String userid) {
		boolean flag = true;
		// This is a hard delete of every row with that start date for the user, whatever its
		// deleteflag. The result is true when at least one row was removed.
		if (dbMyPeroid.getWritableDatabase().delete(
				PEROID_TABLE,
				"startperoid = ? AND userid = ?",
				new String[] { startperoid, userid }) > 0) {
			dbMyPeroid.close();
		} else {
			dbMyPeroid.close();
			flag = false;

		}
		return flag;
	}

	/**
	 * 根据日期查找当天、之前和之后的记录
	 * @param userid
	 * @param recordDateTime
	 * @return
	 */
	public boolean getPropertyMyperoid(String userid,
							DateTime recordDateTime) {
		SQLiteDatabase sqdb = dbMyPeroid.getReadableDatabase();

		Cursor cursor = sqdb.query(PEROID_TABLE, new String[] { "pid",
				"syncid", "startperoid", "periodnum", "period", "updateflag",
				"deleteflag", "userid" }, "userid=? AND deleteflag = ?",
				new String[] { userid, "0" }, null, null,
				"startperoid ASC");
		// The fields are reset first so results from an earlier call never carry into this one.
		beaforResult =  null;
		result = null;
		nextResult =null;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				DateTime dt = new DateTime(cursor.getString(2));

				// An exact start-date match is kept in result, and the same row still goes through
				// the neighbour checks below. Because 0 days is not negative, that row also ends
				// up in nextResult.
				if (recordDateTime.equals(new DateTime(cursor.getString(2)))) {
					result = new MyPeroid();
					result.setPid(cursor.getInt(0));
					result.setSyncid(cursor.getInt(1));
					result.setStartperoid(cursor.getString(2));
					result.setPeriodnum(cursor.getInt(3));
					result.setPeriod(cursor.getInt(4));
					result.setUpdateflag(cursor.getString(5));
					result.setDeleteflag(cursor.getString(6));
				}
				if (beaforResult == null) {
					
					// numDaysFrom is negative when dt is earlier than the record date, so earlier
					// rows feed beaforResult, and the first row on or after the date stops the
					// scan.
					if (recordDateTime.numDaysFrom(dt)<0) {
						beaforResult = new MyPeroid();
						beaforResult.setPid(cursor.getInt(0));
						beaforResult.setSyncid(cursor.getInt(1));
						beaforResult.setStartperoid(cursor.getString(2));
						beaforResult.setPeriodnum(cursor.getInt(3));
						beaforResult.setPeriod(cursor.getInt(4));
						beaforResult.setUpdateflag(cursor.getString(5));
						beaforResult.setDeleteflag(cursor.getString(6));
					}else {
						// The very first row is already on or after the date, so it becomes
						// nextResult, beaforResult stays null and true is returned.
						beaforResult = new MyPeroid();
						beaforResult.setPid(cursor.getInt(0));
						beaforResult.setSyncid(cursor.getInt(1));
						beaforResult.setStartperoid(cursor.getString(2));
						beaforResult.setPeriodnum(cursor.getInt(3));
						beaforResult.setPeriod(cursor.getInt(4));
						beaforResult.setUpdateflag(cursor.getString(5));
						beaforResult.setDeleteflag(cursor.getString(6));
						nextResult = beaforResult;
						beaforResult = null;
						if (!cursor.isClosed()) {
							cursor.close();
						}
						dbMyPeroid.close();
						return true;
					}
				}else {
					// Each later row that is still earlier replaces beaforResult, so it ends up
					// holding the closest earlier start. For example, rows 10 and 3 days before
					// and 5 days after the date leave the 3-day row in beaforResult and the 5-day
					// row in nextResult.
					if (recordDateTime.numDaysFrom(dt)<0) {
						nextResult = new MyPeroid();
						nextResult.setPid(cursor.getInt(0));	
						nextResult.setSyncid(cursor.getInt(1));
						nextResult.setStartperoid(cursor.getString(2));
						nextResult.setPeriodnum(cursor.getInt(3));
						nextResult.setPeriod(cursor.getInt(4));
						nextResult.setUpdateflag(cursor.getString(5));
						nextResult.setDeleteflag(cursor.getString(6));		
						beaforResult = nextResult;
						nextResult = null;
					}else{
						// This is the first row on or after the date after at least one earlier
						// row. It becomes nextResult, beaforResult keeps the nearest earlier row,
						// and the method returns true.
						nextResult = new MyPeroid();
						nextResult.setPid(cursor.getInt(0));	
						nextResult.setSyncid(cursor.getInt(1));
						nextResult.setStartperoid(cursor.getString(2));
						nextResult.setPeriodnum(cursor.getInt(3));
						nextResult.setPeriod(cursor.getInt(4));
						nextResult.setUpdateflag(cursor.getString(5));
						nextResult.setDeleteflag(cursor.getString(6));
						if (!cursor.isClosed()) {
							cursor.close();
						}
						dbMyPeroid.close();
						return true;
					}
				}
			}
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}
		dbMyPeroid.close();

		// The result is false when no row starts on or after the date. In that case nextResult is
		// null, and beaforResult holds the last earlier row, or null when the user has no rows.
		return false;

	}
	
	/**
	 * 将匿名数据(userid=0)归属到该用户
	 * @param userid
	 */
	public void claimAnonymity(String userid){
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		// Every row owned by userid "0" moves to the given user; the changed-row count is ignored.
		dbMyPeroid.getWritableDatabase().update(PEROID_TABLE, values, " userid = ?",
				new String[] { "0" });
		dbMyPeroid.close();
	}

	/**
	 * These getters return what the last getPropertyMyperoid call stored, or null before any call.
	 */
	public MyPeroid getBeaforResult() {
		return beaforResult;
	}

	public MyPeroid getNextResult() {
		return nextResult;
	}

	public MyPeroid getResult() {
		return result;
	}
	
	
}
