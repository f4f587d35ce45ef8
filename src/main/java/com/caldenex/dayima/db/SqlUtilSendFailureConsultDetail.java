/*
 * Keeps consultation messages locally, one row per message with qid, uid, type, creation time,
 * text, an integer status and at most one image path. The helper is built without a Context, from
 * the table name and version 1, and is stored once in a static field shared by every instance.
 * Each method closes the helper after its single statement. getConsultDetail turns rows into
 * AppendConsult objects, getFaildPicData finds the row for one image, and the other methods delete
 * rows by qid and status or by id, or change a row's time.
 */
package com.caldenex.dayima.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldenex.dayima.doc.model.AppendConsult;
import com.caldenex.dayima.doc.model.QuestionData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SqlUtilSendFailureConsultDetail {
	private static OpenHelperSendFailureConsultDetail dbHelper = null;
	public static String table_consult_detail = "sendfailureconsultdetail";

	public SqlUtilSendFailureConsultDetail() {
		if (dbHelper == null)
			dbHelper = new OpenHelperSendFailureConsultDetail(table_consult_detail,  1);
	}
	/**
	 * Does no database work and always returns true.
	 */
	public boolean delet() {
		return true;
	}
	public boolean addMessage(String qid, String uid, String type,
			String createtime, String content, int status, String image) {
		ContentValues values = new ContentValues();
		values.put("qid", qid);
		values.put("uid", uid);
		values.put("type", type);
		values.put("createtime", createtime);
		values.put("content", content);
		values.put("status", status);
		values.put("image", image);
		long result = dbHelper.getWritableDatabase().insert(
				table_consult_detail,
				null, values);
		if (result == -1) {
			dbHelper.close();
			return false;
		}
		dbHelper.close();
		return true;
	}

	/**
	 * Scans the rows for qid and uid in storage order and copies the first one whose image equals
	 * imagepath. If nothing matches, including when imagepath is null, the result is a new,
	 * unfilled QuestionData rather than null.
	 */
	public QuestionData getFaildPicData(String qid,String uid,String imagepath){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.query(table_consult_detail,
						new String[] { "createtime" ,"image"},
						" qid = ? AND uid = ? ",
						new String[] { qid, uid }, null, null,
						null);		
		QuestionData data = new QuestionData();
		/**没有通过【==】的方法比较内容*/
		while (cursor.moveToNext()) {
			if(cursor.getString(1) != null && cursor.getString(1).equals(imagepath))
			{
				data.setCeatetime(cursor.getString(0));
				data.setImage(cursor.getString(1));
				break;
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return data;
	}
	public List<AppendConsult> getConsultDetail(String qid,String uid) {
		List<AppendConsult> result = new LinkedList<AppendConsult>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.query(table_consult_detail,
						new String[] { "id","type", "createtime", "content", "status" , "image"},
						" qid = ? AND uid = ? ",
						new String[] { qid, uid }, null, null,
						null);
		if (cursor.getCount() > 0)
		{
			while (cursor.moveToNext()) {
				AppendConsult q = new AppendConsult();
				// The integer row id becomes a string, and it is the key that deletConsultDetail
				// and updateConsultTime match on.
				q.setId(String.valueOf(cursor.getInt(0)));
				q.setType(cursor.getString(1));
				q.setCreateDate(cursor.getString(2));
				q.setContent(cursor.getString(3));
				q.setStatus(cursor.getInt(4));
				// Each row holds at most one image, so the list gets one entry, or none when the
				// column is null or empty.
				List<String>pictures = new ArrayList<String>();
				String strPic = new String();
				strPic = cursor.getString(5);
				if(strPic != null && !strPic.equals(""))
				{
						pictures.add(strPic);
					}
				q.setPictures(pictures);
				result.add(q);
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return result;
	}
	/**
	 * uid is not in the condition, so rows of qid with status 0 are removed for every user. It
	 * returns true when any row was deleted.
	 */
	public boolean deletConsultSucePic(String qid){
		long result = dbHelper.getWritableDatabase().delete(
				table_consult_detail,
				"qid = ? AND status = ?",
				new String[] { qid, String.valueOf(0) });
		if (result > 0) {
			dbHelper.close();
			return true;
		}
		dbHelper.close();
		return false;
	}
	public boolean deletConsultDetail(String consultid,int messageid){
		long result = dbHelper.getWritableDatabase().delete(
				table_consult_detail,
				"qid = ? AND id = ?",
				new String[] { consultid, String.valueOf(messageid) });
		if (result > 0) {
			dbHelper.close();
			return true;
		}
		dbHelper.close();
		return false;
	}
	/**
	 * Returns true only when exactly one row with that id changed.
	 */
	public boolean updateConsultTime(String id, String time) {
		ContentValues values = new ContentValues();
		values.put("createtime", time);
		long result = dbHelper.getWritableDatabase().update(table_consult_detail, values,
				"id = ?", new String[] { id });
		if (result == 1) {   
			dbHelper.close();
			return true;
		}
		dbHelper.close();
		return false;
	}
	private void closeCursor(Cursor cursor) {
		if (!cursor.isClosed())
			cursor.close();
	}
	public void changeQuestionTime(String id,String createtime) {
		updateConsultTime(id, createtime);
	}
}
