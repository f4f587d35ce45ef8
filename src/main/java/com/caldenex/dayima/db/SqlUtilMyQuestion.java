/*
 * Stores the user's own questions in a local SQLite table, each row keyed by qid, userid and a
 * numeric type; markQuestionDeleted uses type 1 and markConsultDeleted uses type 2. A static
 * helper is built by the first constructor call and shared by all instances, so an instance must
 * be constructed before any method runs. Each method opens the database through that helper, runs
 * one insert, update, delete or query, and then closes the helper, so no connection stays open
 * between calls. Most deletion is logical: rows get del=1 and the two query methods keep only
 * del=0 rows, while getAllQuestion and delet work on every row.
 */
package com.caldenex.dayima.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.model.QuestionInfo;

import java.util.LinkedList;
import java.util.List;

public class SqlUtilMyQuestion {
    /**
     * Only the Context passed to the first constructor is used, because later constructor calls
     * find the helper already set.
     */
    private static OpernHelperMyQuestion dbHelper = null;  //数据库类的数据库操作
    public static String table_myquestion = "myquestions";   

    public SqlUtilMyQuestion(Context c) {
		if (dbHelper == null)
			dbHelper = new OpernHelperMyQuestion(c, table_myquestion, 1);
	}

	/**
	 * Removes the row outright rather than setting del. It returns true when at least one row
	 * matched, so an unknown qid, userid and type combination gives false.
	 */
	public boolean delet(String qid, String userid,String type) {
		long result = dbHelper.getWritableDatabase().delete(
				table_myquestion,
				"qid = ? AND userid =?"+ "AND type =?",
				new String[] { qid, userid,type});
		if (result > 0) {
			dbHelper.close();
			return true;
		}
		dbHelper.close();
		return false;
	}
	
	/**
	 * isNew is stored as 1 or 0 because SQLite has no boolean type. del is not set here, so its
	 * starting value comes from the table definition. insert returns -1 on failure, which becomes
	 * false.
	 */
	public boolean addQuestion(String qid, String userid, String title,
			String datetime, boolean isNew, long status, int type, String photo, String docid) {
		ContentValues values = new ContentValues();
		values.put("qid", qid);
		values.put("title", title);
		values.put("datetime", datetime);
		values.put("userid", userid);
		values.put("status", status);
		values.put("imagepath",photo);
		values.put("docid",docid);
		if (isNew)
			values.put("isnew", 1);
		else
			values.put("isnew", 0);
		values.put("type", type);
		long result = dbHelper.getWritableDatabase().insert(table_myquestion,
				null, values);
		if (result == -1) {
			dbHelper.close();
			return false;
		}
		dbHelper.close();
		return true;
	}


	//按userid和type查询未删除的问题
	public List<QuestionInfo> query(long userid, int type) {
		// The ORDER BY sorts the datetime text, so the list is newest first only if datetime
		// strings sort in time order. Index 5 (isend) is fetched but not copied, so status is read
		// from index 6.
		List<QuestionInfo> result = new LinkedList<QuestionInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cursor = db
				.query(table_myquestion,
						new String[] { "qid","title", "datetime", "isnew",
								"del", "isend", "status","type","imagepath","docid" },
						"del = ? AND userid = ? And type=?",
						new String[] { "0", String.valueOf(userid),String.valueOf(type) }, null, null,
						"datetime DESC");
		// When no row matches, the loop is skipped and an empty list is returned, never null.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				QuestionInfo q = new QuestionInfo();
				q.setID(cursor.getString(0));
				q.setTitle(cursor.getString(1));
				q.setDateTime(cursor.getString(2));
				if (cursor.getShort(3) == 1)
					q.setNew(true);
				else
					q.setNew(false);
				if (cursor.getShort(4) == 1)
					q.setDel(true);
				else
					q.setDel(false);
				q.setStatus(cursor.getShort(6));
				
				q.setType(cursor.getShort(7));
				q.setImagePath(cursor.getString(8));
				q.setDoc_id(cursor.getString(9));
				result.add(q);
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return result;
	}

/*查询数据库中userid相等的问题*/
    public List<QuestionInfo> query(long userid) {
		// Works like the typed query but covers every type for the user and still drops rows with
		// del=1.
		List<QuestionInfo> result = new LinkedList<QuestionInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db
				.query(table_myquestion,
						new String[] { "qid","title", "datetime", "isnew",
								"del", "isend", "status","type","imagepath","docid" },
						"del = ? AND userid = ?",
						new String[] { "0", String.valueOf(userid) }, null, null,
						"datetime DESC");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				QuestionInfo q = new QuestionInfo();
				q.setID(cursor.getString(0));
				q.setTitle(cursor.getString(1));
				q.setDateTime(cursor.getString(2));
				if (cursor.getShort(3) == 1)
					q.setNew(true);
				else
					q.setNew(false);
				if (cursor.getShort(4) == 1)
					q.setDel(true);
				else
					q.setDel(false);
				q.setStatus(cursor.getShort(6));
				q.setType(cursor.getShort(7));
				q.setImagePath(cursor.getString(8));
				q.setDoc_id(cursor.getString(9));
				result.add(q);
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return result;
	}
	/*获取用户该类型的所有问题，包括已逻辑删除的*/
	public List<QuestionInfo> getAllQuestion(long userid, int type) {
		// There is no ORDER BY, so row order is whatever SQLite returns. The projection has no
		// isend column, so status, type, imagepath and docid each sit one index lower than in
		// query.
		List<QuestionInfo> result = new LinkedList<QuestionInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(table_myquestion,
				new String[] { "qid", "title","datetime", "isnew", "del", "status", "type", "imagepath", "docid", },
				" userid = ? AND type=?",
				new String[] { String.valueOf(userid),String.valueOf(type) }, null, null,null);		
		if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
				QuestionInfo q = new QuestionInfo();
				q.setID(cursor.getString(0));
				q.setTitle(cursor.getString(1));
				q.setDateTime(cursor.getString(2));
				if (cursor.getShort(3) == 1)
					q.setNew(true);
				else
					q.setNew(false);
				if (cursor.getShort(4) == 1)
					q.setDel(true);
				else
					q.setDel(false);
				q.setStatus(cursor.getShort(5));
				q.setType(cursor.getShort(6));
				q.setImagePath(cursor.getString(7));
				q.setDoc_id(cursor.getString(8));
				result.add(q);
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return result;
	}
	/*更新数据库中的问题信息*/
	public boolean updateQuestion(QuestionInfo qi) {
		// The row is matched on qid and UserToken.getUserID(), not on a userid argument. docid is
		// written only when it is non-null, so a null keeps the stored value, while a null
		// imagepath is written as null. The method returns true whatever the update count.
		ContentValues values = new ContentValues();
		values.put("title", qi.getTitle());
		values.put("datetime", qi.getDateTime());
		values.put("status", qi.getStatus());
		if(qi.isNew())
			values.put("isnew", 1);
		else
			values.put("isnew", 0);
		values.put("type", qi.getType());
		values.put("imagepath", qi.getImagePath());
		if(qi.getDoc_id()!=null)
		values.put("docid", qi.getDoc_id());
		dbHelper.getWritableDatabase().update(table_myquestion, values,
				"qid = ? AND userid = ?",
				new String[] { String.valueOf(qi.getID()), String.valueOf(UserToken.getUserID()) });
		dbHelper.close();
		return true;
	}
	/**
	 * Sets del=1 and returns true only when exactly one row changed, so zero matches or two
	 * matching rows both give false.
	 */
	public boolean updateDelFlag(String qid, String userid,String type) {
		ContentValues values = new ContentValues();
		values.put("del", 1);
		long result = dbHelper.getWritableDatabase().update(table_myquestion, values,
				"qid = ? AND userid = ? AND type = ?", new String[] { qid, userid,type });
		if (result == 1) {   
			dbHelper.close();
			return true;     //更新成功返回值为1
		}
		dbHelper.close();
		return false;
	}
	public boolean updateIsNewFlag(String qid, String userid) {
		ContentValues values = new ContentValues();
		values.put("isnew", 0);
		long result = dbHelper.getWritableDatabase().update(table_myquestion, values,
				"qid = ? AND userid = ?", new String[] { qid, userid });
		if(result==1){
		dbHelper.close();
		return true;
		}
		dbHelper.close();
		return false;
	}

	/**
	 * The isnew = 1 condition lets the update match only a row whose flag is still set. For
	 * example, the first call on a new question clears the flag and returns true, and a second
	 * call matches nothing and returns false.
	 */
	public boolean checkHaveNewFlag(String qid, String userid){
		ContentValues values = new ContentValues();
		values.put("isnew", 0);
		long result = dbHelper.getWritableDatabase().update(table_myquestion, values,
				"qid = ? AND userid = ? AND isnew = ?", new String[] { qid, userid, "1" });
		if(result==1){
			dbHelper.close();
			return true;
			}
			dbHelper.close();
			return false;
	}
	public boolean updateQuestuionStatus(String qid, String userid){
		ContentValues values = new ContentValues();
		long result = dbHelper.getWritableDatabase().update(table_myquestion, values,
				"qid = ? AND userid = ?", new String[] { qid, userid });
		if(result==1){
			dbHelper.close();
			return true;
			}
			dbHelper.close();
			return false;	
	}
	//标记问题已删除，更新问题del=1
	public void markQuestionDeleted(String qid, long userId){
		// The type value "1" limits the flag to type 1 rows. markConsultDeleted does the same for
		// type 2.
		updateDelFlag(String.valueOf(qid), String.valueOf(userId),"1");
	}
	public void markConsultDeleted(String qid, long userId){
		updateDelFlag(String.valueOf(qid), String.valueOf(userId), "2");
	}
	private void closeCursor(Cursor cursor) {
		if (!cursor.isClosed())
			cursor.close();
	}
	/**更新问题的status*/
	public void changeQuestionStatus(String qid, long userId) {
		updateQuestuionStatus(qid, String.valueOf(userId));
	}
}
