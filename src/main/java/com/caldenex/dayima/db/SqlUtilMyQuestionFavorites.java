/*
 * Stores the user's favourite questions in a local SQLite table, one row per qid and userid, with
 * a favorid, a del flag and a favorsynflag. insertFavor stores favorsynflag 1 and no favorid,
 * while insertFavorFromServer stores favorsynflag "0" and a server favorid. markDeleted reads the
 * favorid to choose between removing the row and setting del=1. One static helper is shared by all
 * instances and closed at the end of every method, so a constructor call must come first.
 */
package com.caldenex.dayima.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldenex.dayima.model.FavoritesQuestionInfo;

import java.util.LinkedList;
import java.util.List;

public class SqlUtilMyQuestionFavorites {
	/**
	 * The helper is created from the first Context with database name db_myfavorites, and the
	 * methods use table_myfavorites inside it.
	 */
	private static OpernHelperMyQuestionFavorites dbHelper = null;
	public static String table_myfavorites = "myfavorquestion";
	public static String db_myfavorites = "myfavor";

	public SqlUtilMyQuestionFavorites(Context c) {
		if (dbHelper == null)
			dbHelper = new OpernHelperMyQuestionFavorites(c, db_myfavorites, 1);
	}
	
	//从DB中删除收藏记录
	public boolean deletfavor(String qid, String userid) {
		// This is a physical delete, and it returns true when at least one row matched.
		long result = dbHelper.getWritableDatabase().delete(
				table_myfavorites,
				"qid = ? AND userid = ?",
				new String[] { qid, userid });
		if (result > 0) {
			dbHelper.close();
			return true;
		}
		dbHelper.close();
		return false;
	}
	//插入从服务器获取的收藏，标记为已同步
	public boolean insertFavorFromServer(String qid, String userid,
			String title, String text, String datetime, long status, long favorid,String imagepath) {

		// favorsynflag is stored as the string "0" here and as the integer 1 in insertFavor.
		// getAllQuestion reads it with getLong and compares it to 1.
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("qid", qid);
		values.put("title", title);
		values.put("reply", text);
		values.put("datetime", datetime);
		values.put("status", status);
		values.put("favorid", favorid);
		values.put("favorsynflag", "0");
		values.put("imagepath", imagepath);
		long result = dbHelper.getWritableDatabase().insert(table_myfavorites,
				null, values);
		if (result == -1) {
			dbHelper.close();
			return false;
		}
		dbHelper.close();
		return true;
	}
	//插入用户的收藏
	public boolean insertFavor(String qid, String title, String text,
			String datetime, long status, String userid,String imagepath) {

		ContentValues values = new ContentValues();
		values.put("qid", qid);
		values.put("title", title);
		values.put("reply", text);
		values.put("userid", userid);
		values.put("datetime", datetime);
		values.put("status", status);
		values.put("favorsynflag", 1);
		values.put("imagepath", imagepath);
		long result = dbHelper.getWritableDatabase().insert(table_myfavorites,
				null, values);
		dbHelper.close();
		return result != -1;
	}
	//取消收藏的问题
	public boolean updateDeletMark(String qid, String userid) {
		// Sets del to "1" for the qid and userid pair, and returns true only when exactly one row
		// changed.
		ContentValues values = new ContentValues();
		values.put("del", "1");
		long result = dbHelper.getWritableDatabase().update(
				table_myfavorites, values, "qid = ? AND userid = ?",
				new String[] { qid, userid });
		if (result == 1) {
			dbHelper.close();
			return true;
		}
		dbHelper.close();
		return false;
	}
	
	
	/**
	 * Returns the favorid of the first row for qid and userid, deleted rows included, or 0 when no
	 * row matches. A stored favorid of 0 also returns 0, so the two cases look the same to the
	 * caller.
	 */
	public long getFavorID(String qid, String userid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(
				table_myfavorites,
				new String[] { "qid", "favorid" },
				"qid = ? AND userid = ? ",
				new String[] { qid, userid },null, 
				null, null);
		if (cursor.getCount() < 1) {
			closeCursor(cursor);
			dbHelper.close();
			return 0;
		}else
			if(cursor.moveToFirst()){
				long fid = cursor.getLong(1);
				closeCursor(cursor);
				dbHelper.close();
				return fid;
			}
			else{
				closeCursor(cursor);
				dbHelper.close();
				return 0;
			}
	}

	/**
	 * A row marked del=1 counts as absent. The method is true as soon as one del=0 row exists for
	 * the pair.
	 */
	public boolean getFavorIsExist(String qid, String userid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table_myfavorites, new String[] { "qid",
				"favorid" }, "qid = ? AND userid = ? AND del =? ", new String[] {
				qid, userid, "0" }, null, null, null);
		if (cursor.getCount() < 1) {
			closeCursor(cursor);
			dbHelper.close();
			return false;
		} else {
			closeCursor(cursor);
			dbHelper.close();
			return true;
		}

	}
	//通过userid获取未删除的收藏问题
	public List<FavoritesQuestionInfo> query(String userid){
		// Returns only del=0 rows, ordered newest first by the datetime text.
		List<FavoritesQuestionInfo> result = new LinkedList<FavoritesQuestionInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(
				table_myfavorites,
				new String[] { 
						"qid", "title", "reply", "datetime", "favorid", "status","imagepath"},
				"userid=? AND del = ?",
				new String[] { userid,"0" }, null, null,
				"datetime DESC");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				FavoritesQuestionInfo q = new FavoritesQuestionInfo();
				q.setID(cursor.getString(0));
				q.setTitle(cursor.getString(1));
				q.setReply(cursor.getString(2));
				q.setDateTime(cursor.getString(3));
				q.setFavorID(cursor.getLong(4));
				q.setStatus(cursor.getLong(5));
				q.setImagePath(cursor.getString(6));
				result.add(q);
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return result;
	}

	/**
	 * Returns every row for the user, deleted ones included, in no set order. Only the value 1
	 * maps del and favorsynflag to true.
	 */
	public List<FavoritesQuestionInfo> getAllQuestion(long userId) {
		List<FavoritesQuestionInfo> result = new LinkedList<FavoritesQuestionInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(
				table_myfavorites,
				new String[] {"qid", "title", "reply", "datetime", "favorid",
						"del", "favorsynflag", "imagepath" },
				"userid=?",
				new String[] { String.valueOf(userId) }, null, null,
				null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				FavoritesQuestionInfo q = new FavoritesQuestionInfo();
				q.setID(cursor.getString(0));
				q.setTitle(cursor.getString(1));
				q.setReply(cursor.getString(2));
				q.setDateTime(cursor.getString(3));
				q.setFavorID(cursor.getLong(4));
				if (cursor.getLong(5) == 1)
					q.setDel(true);
				else
					q.setDel(false);
				if (cursor.getLong(6) == 1)
					q.setFavorSynflag(true);
				else
					q.setFavorSynflag(false);
				q.setImagePath(cursor.getString(7));
				result.add(q);
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return result;
	}

	private void closeCursor(Cursor cursor) {
		if (!cursor.isClosed())
			cursor.close();
	}

	public void addFavorites(String qid, String title, String text,
			String datatime, long status, String userid,String imagePath) {
		insertFavor(qid, title, text, datatime,status,userid, imagePath);
	}
	/**
	 * For example, if getFavorID gives 0 (no row, or favorid stored as 0), the row is deleted and
	 * 0 is returned. If it gives 57, the row stays with del=1 and 57 is returned.
	 */
	public long markDeleted(String qid, String userid) {
		long fid = getFavorID(qid, userid);
		if (fid == 0)
			deletfavor(qid, userid);
		else
			updateDeletMark(qid, userid);
		return fid;
	}
	/**
	 * 将login之前的问题归属当前用户
	 */
	public void claimAnonymityFavority(String userid) {
		// Gives every row whose userid is "0" to the given userid. Rows that already belong to
		// another user are not changed.
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		dbHelper.getWritableDatabase().update(table_myfavorites, values,
				" userid = ?",
				new String[] { "0" });
		dbHelper.close();
		
	}

	/**
	 * Overwrites the content of the row matched by userid and qi's id and sets favorsynflag to
	 * "1". favorid and status are written as strings, and del is left as it was.
	 */
	public void updateQuestionInfo(FavoritesQuestionInfo qi, String userid) {
		ContentValues values = new ContentValues();
		values.put("title", qi.getTitle());
		values.put("reply", qi.getReply());
		values.put("datetime", qi.getDateTime());
		values.put("favorid", String.valueOf(qi.getFavorID()));
		values.put("status", String.valueOf(qi.getStatus()));
		values.put("favorsynflag","1");
		values.put("imagepath", qi.getImagePath());
		dbHelper.getWritableDatabase().update(table_myfavorites, values,
				" userid = ? AND qid = ?",
				new String[] { userid, String.valueOf(qi.getID()) });
		dbHelper.close();}

}
