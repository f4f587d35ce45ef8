/*
 * Keeps a per-user list of favourite questions in the myfavorquestion table of the ask database.
 * Each row carries favorsynflag, which is 1 for rows written from server data and 0 for rows added
 * locally, and a del column used as a removal mark. Local additions go through addFavorites or
 * insertFavor; server data goes through insertFavorFromServer or updateQuestionInfo. Removal goes
 * through markDeleted, which reads the stored favorid to choose between a hard delete and setting
 * del. Of the read methods, query and getFavorIsExist only count rows with del "0", while
 * getAllQuestion and getFavorID also return marked rows.
 */
package com.caldenex.dayima.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldenex.dayima.model.FavoritesQuestionInfo;

import java.util.LinkedList;
import java.util.List;

public class SqlUtilMyFavorites {
	// 定义表和数据库名
	public static String table_myfavorites = "myfavorquestion";
	public static String db_myfavorites = "ask";
	/**
	 * This field is static and shared by all instances, and the null check in the constructor
	 * builds it only once. Contexts passed to later constructor calls are therefore not used.
	 */
	private static OpernHelperMyFavorites dbHelper = null;
	
	public SqlUtilMyFavorites(Context context){
		if (dbHelper ==null) {
			dbHelper = new OpernHelperMyFavorites(context, db_myfavorites,
					1);
		}
			
	}

	/**
	 * 删除列表中的值
	 * 
	 * @param qid
	 * @param userid
	 * @return
	 */
	public boolean deletfavor(String qid, String userid) {
		boolean flag = true;

		// delete returns the number of rows removed, so the result is true when at least one row
		// matched both qid and userid.
		if (dbHelper.getWritableDatabase().delete(table_myfavorites,
				"qid = ? AND userid = ?", new String[] { qid, userid }) > 0) {
			dbHelper.close();
		} else {
			dbHelper.close();
			flag = false;
		}
		return flag;
	}

	/**
	 * 从服务器中读取收藏夹信息向本地插入
	 * 
	 * @return
	 */
	public boolean insertFavorFromServer(String qid, String userid,
			String title, String text, String datetime, long status,
			long favorid, String imagepath) {
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put("qid", qid);
		values.put("title", title);
		values.put("reply", text);
		values.put("datetime", datetime);
		values.put("status", status);
		values.put("favorid", favorid);
		// This path marks the row as server data with 1, unlike insertFavor which writes 0, and it
		// takes favorid from the caller.
		values.put("favorsynflag", 1);
		values.put("imagepath", imagepath);

		if (dbHelper.getWritableDatabase().insert(table_myfavorites, null, values) == -1) {
			dbHelper.close();
			return false;
		} else {
			dbHelper.close();
			return true;
		}

	}

	/**
	 * 向数据库中插入新问题
	 * 
	 * @return
	 */
	public boolean insertFavor(String qid, String title, String text,
			String datetime, long status, String userid, String imagepath) {

		ContentValues values = new ContentValues();
		values.put("qid", qid);
		values.put("title", title);
		values.put("reply", text);
		values.put("userid", userid);
		values.put("datetime", datetime);
		values.put("status", status);
		values.put("favorsynflag", 0);
		values.put("imagepath", imagepath);

		// No favorid is put on this path. The helper is closed before the -1 failure value is
		// checked.
		long resuleId = dbHelper.getWritableDatabase().insert(
				table_myfavorites, null, values);
		dbHelper.close();

		if (resuleId != -1) {

			return true;
		} else {

			return false;
		}
	}

	/**
	 * 将该问题标记为已删除
	 * 
	 * @param qid
	 * @param userid
	 * @return
	 */
	public boolean updateDeletMark(String qid, String userid) {

		boolean flag = true;

		ContentValues values = new ContentValues();
		values.put("del", "1");

		// Only the del column changes. The result is true only when exactly one row was updated:
		// no match returns false, and so do two matching rows, although both of them are still
		// marked.
		if (dbHelper.getWritableDatabase().update(table_myfavorites, values,
				"qid = ? AND userid = ?", new String[] { qid, userid }) == 1) {
			dbHelper.close();
		} else {
			dbHelper.close();
			flag = false;
		}
		return flag;
	}

	/**
	 * 获得收藏夹的id
	 * 
	 * @param qid
	 * @param userid
	 * @return
	 */
	public long getFavorID(String qid, String userid) {

		long favorid = 0;
		// Reads the first matching row whether or not it is marked, and returns its favorid
		// column. If no row matches, the result stays 0.
		Cursor cursor = dbHelper.getReadableDatabase().query(
				table_myfavorites, new String[] { "qid", "favorid" },
				"qid = ? AND userid = ? ", new String[] { qid, userid }, null,
				null, null);
		if (cursor.getCount() < 1) {

			closeCursor(cursor);
			dbHelper.close();
		} else if (cursor.moveToFirst()) {

			favorid = cursor.getLong(1);
			closeCursor(cursor);
			dbHelper.close();
		} else {

			closeCursor(cursor);
			dbHelper.close();
		}

		return favorid;
	}

	/**
	 * 在本地数据库中查询该条问题是否被收藏
	 * 
	 * @param qid
	 * @param userid
	 * @return
	 */
	public boolean getFavorIsExist(String qid, String userid) {

		// Only rows whose del equals "0" count, so a row marked by updateDeletMark reads as not
		// favourited even though it still exists.
		Cursor cursor = dbHelper.getReadableDatabase().query(
				table_myfavorites, new String[] { "qid", "favorid" },
				"qid = ? AND userid = ? AND del =? ",
				new String[] { qid, userid,
				"0" }, null, null, null);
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

	/**
	 * 返回该用户未删除的问题列表
	 * 
	 * @return
	 */
	public List<FavoritesQuestionInfo> query(String userid) {
		List<FavoritesQuestionInfo> qfs = new LinkedList<FavoritesQuestionInfo>();
		SQLiteDatabase sqdb = dbHelper.getReadableDatabase();
		// Marked rows are excluded. The sort is on the datetime text in descending order, so it
		// follows time only when all stored datetimes share one fixed-width format.
		Cursor cursor = sqdb.query(table_myfavorites, new String[] { "qid",
				"title", "reply", "datetime", "favorid", "status", "imagepath" },
				"userid=? AND del = ?", new String[] { userid, "0" }, null,
				null, "datetime DESC");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				FavoritesQuestionInfo qi = new FavoritesQuestionInfo();
				qi.setID(cursor.getString(0));
				qi.setTitle(cursor.getString(1));
				qi.setReply(cursor.getString(2));
				qi.setDateTime(cursor.getString(3));
				qi.setFavorID(cursor.getLong(4));
				qi.setStatus(cursor.getLong(5));
				qi.setImagePath(cursor.getString(6));
				qfs.add(qi);
			}
		}

		closeCursor(cursor);
		dbHelper.close();
		return qfs;
	}

	/**
	 * 返回所有用为userId的问题列表
	 * 
	 * @param userId
	 * @return
	 */
	public List<FavoritesQuestionInfo> getAllQuestion(long userId) {
		List<FavoritesQuestionInfo> qfs = new LinkedList<FavoritesQuestionInfo>();
		SQLiteDatabase sqdb = dbHelper.getReadableDatabase();
		// Unlike query, this includes marked rows and carries each row's del and favorsynflag
		// values.
		Cursor cursor = sqdb
				.query(table_myfavorites,
						new String[] { "qid", "title", "reply", "datetime",
								"favorid", "del", "favorsynflag", "imagepath" },
				"userid=?", new String[] { String.valueOf(userId) }, null,
				null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				FavoritesQuestionInfo qi = new FavoritesQuestionInfo();
				qi.setID(cursor.getString(0));
				qi.setTitle(cursor.getString(1));
				qi.setReply(cursor.getString(2));
				qi.setDateTime(cursor.getString(3));
				qi.setFavorID(cursor.getLong(4));
				// Only a stored 1 maps to true; 0 or any other number reads as false. The same
				// rule applies to favorsynflag below.
				if (cursor.getLong(5) == 1) {
					qi.setDel(true);
				} else {
					qi.setDel(false);
				}
				if (cursor.getLong(6) == 1) {
					qi.setFavorSynflag(true);
				} else {
					qi.setFavorSynflag(false);
				}
				qi.setImagePath(cursor.getString(7));
				qfs.add(qi);
			}
		}

		closeCursor(cursor);
		dbHelper.close();
		return qfs;
	}

	/**
	 * 判断cursor是否关闭,如果没有关闭就关闭
	 * 
	 * @param cursor
	 */
	private void closeCursor(Cursor cursor) {

		if (!cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * 添加收藏
	 * 
	 * @param qid
	 * @param title
	 * @param text
	 * @param datatime
	 * @param status
	 */
	public void addFavorites(String qid, String title, String text,
			String datatime, long status, String userid, String imagepath) {
		// The boolean from insertFavor is discarded, so the caller is not told when an insert
		// fails.
		insertFavor(qid, title, text, datatime, status, userid, imagepath);
	}

	/**
	 * 删除该问题：未同步到服务器的直接删除，否则只做删除标记
	 * 
	 * @param qid
	 * @return
	 */
	public long markDeleted(String qid, String userid) {
		// The lookup must run first because it decides the path. A result of 0, which is also what
		// no match gives, leads to a hard delete through deletfavor; any other id only sets del
		// through updateDeletMark. The id is returned either way, and the outcome of the delete or
		// mark is dropped.
		long result = getFavorID(qid, userid);
		if (result == 0) {
			deletfavor(qid, userid);
		} else {
			updateDeletMark(qid, userid);
		}
		return result;
	}
	
	/**
	 * 将所有的没有登陆的情况userid=0的匿名数据全部赋予登陆的userid
	 * @param userid
	 */
	public void claimAnonymityFavority(String userid){
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		// Every row owned by userid "0" moves to the given user in one statement; the changed-row
		// count is ignored.
		dbHelper.getWritableDatabase().update(table_myfavorites, values, " userid = ?",
				new String[] { "0" });
		dbHelper.close();
	}
	
	/**
	 * 根据ID更新 表中数据
	 * @param qi
	 * @param userid
	 */
	public void updateQuestionInfo(FavoritesQuestionInfo qi, String userid){
		ContentValues values = new ContentValues();
		values.put("title", qi.getTitle());
		values.put("reply", qi.getReply());
		values.put("datetime",qi.getDateTime());
		// favorid and status are written as strings, and favorsynflag is set to "1" so the row
		// counts as server data from now on.
		values.put("favorid", String.valueOf(qi.getFavorID()));
		values.put("status",String.valueOf(qi.getStatus()));
		values.put("favorsynflag","1");
		values.put("imagepath", qi.getImagePath());
		// The row is matched by userid and qid. If nothing matches, the update changes no row and
		// nothing reports it.
		dbHelper.getWritableDatabase().update(table_myfavorites, 
				values, " userid = ? AND qid = ?", new String[]{userid,String.valueOf(qi.getID())});
		dbHelper.close();
	}
}
