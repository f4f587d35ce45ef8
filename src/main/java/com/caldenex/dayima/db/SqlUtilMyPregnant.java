/*
 * Stores a due date per user in the pregnant table of dayima.db. insertMyPregnant first queries by
 * the userid argument, then either inserts a row or updates the existing due date and sets
 * CalendarActivity.isNeedRefresh. updateMyDueDate selects rows by the string form of
 * UserToken.getUserID() rather than by a parameter. Each method closes the helper after its
 * statement.
 */
package com.caldenex.dayima.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.activitys.CalendarActivity;
import com.caldenex.dayima.model.MyPregnant;

import java.util.LinkedList;
import java.util.List;

/**
 * 怀孕
 */
public class SqlUtilMyPregnant {
	
	private OperHelperMyPeroid dbMyPeroid = null;

	private String DB_NAME = "dayima.db";
	private String PREGNANT_TABLE = "pregnant";
	
	public SqlUtilMyPregnant(Context context) {
		if (dbMyPeroid == null) {
			dbMyPeroid = new OperHelperMyPeroid(context, DB_NAME, null, 1);
		}
	}
	
	/**
	 * 向数据库插入新加入的预产期，已有记录时更新
	 * @param dueDate
	 * @param userid
	 * @return
	 */
	public boolean insertMyPregnant(String dueDate,String userid) {

		boolean flag = true;
		
		// query closes the helper, and the insert below reopens it. On the update path the result
		// of updateMyDueDate is not checked, so true is returned even when no row changed.
		if (query(userid).size() != 0) {
			updateMyDueDate(dueDate);
			CalendarActivity.isNeedRefresh = true;
		} else {
			ContentValues values = new ContentValues();
			values.put("DueDate", dueDate);
			values.put("userid", userid);
			// insert returns -1 on failure, which gives false; the helper is closed either way.
			if (dbMyPeroid.getWritableDatabase().insert(PREGNANT_TABLE, null, values) == -1) {
				dbMyPeroid.close();
				flag =  false;
			} else {
				dbMyPeroid.close();
			}
		}
		
		return flag;
	}

	/**
	 * 读取数据库中的怀孕预产期
	 * 
	 * @return
	 */
	public List<MyPregnant> query(String userid) {
		List<MyPregnant> mylist = new LinkedList<MyPregnant>();

		SQLiteDatabase sqdb = dbMyPeroid.getReadableDatabase();

		// Returns every row for the user in no set order. DueDate comes back as the stored string.
		Cursor cursor = sqdb.query(PREGNANT_TABLE, new String[] { "did",
				"DueDate", "userid" }, "userid=?",
				new String[] { userid }, null, null, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				MyPregnant myregnant = new MyPregnant();
				
				myregnant.setDid(cursor.getInt(0));
				myregnant.setDuedate(cursor.getString(1));
				myregnant.setUserid(cursor.getString(2));
				mylist.add(myregnant);
			}
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		dbMyPeroid.close();

		return mylist;

	}
	
	/**
	 * 删除该用户的记录
	 * 
	 * @param userid
	 * @return
	 */
	public boolean deleltMyPregnant(String userid) {
		boolean flag = true;
		// Removes all rows for the user and returns false when there were none.
		if (dbMyPeroid.getWritableDatabase().delete(PREGNANT_TABLE,
				"userid = ?", new String[] { userid }) > 0) {
			dbMyPeroid.close();
		} else {
			dbMyPeroid.close();
			flag = false;

		}
		return flag;
	}
	
	/**
	 * 更新预产期
	 * 
	 * @param duedate
	 * @return
	 */
	public boolean updateMyDueDate(String duedate) {
		
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put("DueDate", duedate);
		// The update is keyed on UserToken.getUserID(), and the result is true when at least one
		// row changed.
		if (dbMyPeroid.getWritableDatabase().update(PREGNANT_TABLE, values, "userid = ?",
				new String[] {String.valueOf(UserToken.getUserID())}) <= 0) {
			dbMyPeroid.close();
		} else {
			dbMyPeroid.close();
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 将匿名数据(userid=0)归属到该用户
	 * @param userid
	 */
	public void claimAnonymity(String userid){
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		// Every row owned by userid "0" moves to the given user; the changed-row count is ignored.
		dbMyPeroid.getWritableDatabase().update(PREGNANT_TABLE, values, " userid = ?",
				new String[] { "0" });
		dbMyPeroid.close();
	}
}
