/*
 * Stores a question's unsent messages, keyed by question id and user id, in one table that every
 * instance reaches through one shared helper. addMessage writes rows, getQuestionDetail and
 * getFaildPicData read them back, and the delete and update methods remove or retime them. Each
 * method that touches the table closes the helper before it returns, so nothing needs to be set up
 * beyond construction.
 */
package com.caldenex.dayima.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.caldenex.dayima.doc.model.QuestionData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SqlUtilSendFailureQuestionDetail {

	public static String table_question_detail = "sendfailurequestiondetail";

	private static OpenHelperSendFailureQuestionDetail dbHelper = null;

	/**
	 * Only the first construction creates the helper, so the Context passed then is the one it
	 * keeps; later instances reuse it.
	 */
	public SqlUtilSendFailureQuestionDetail(Context context) {
		if (dbHelper == null)
			dbHelper = new OpenHelperSendFailureQuestionDetail(context, table_question_detail, 1);
	}

	public boolean delet() {
		return true;
	}

	public boolean addMessage(String qid, String uid, String type, String createTime, String content, int status,
			String image) {
		// A message with neither text nor image is rejected without touching the database; both
		// arguments must be non-null for these checks.
		if (content.equals("") && image.equals("")) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("qid", qid);
		cv.put("uid", uid);
		cv.put("type", type);
		cv.put("createtime", createTime);
		cv.put("content", content);
		cv.put("status", status);
		cv.put("image", image);

		long nInsertedId = dbHelper.getWritableDatabase().insert(table_question_detail, null, cv);

		// insert returns -1 when no row was written, which maps to false; the helper is closed on
		// both paths.
		if (nInsertedId == -1) {
			dbHelper.close();
			return false;
		} else {
			dbHelper.close();
			return true;
		}
	}

	public QuestionData getFaildPicData(String qid, String uid, String imagepath) {
		Cursor cursor = dbHelper.getReadableDatabase().query(
				table_question_detail,
				new String[] { "createtime", "image" },
				" qid = ? AND uid = ? ",
				new String[] { qid, uid }, null, null, null);
		QuestionData data = new QuestionData();
		while(cursor.moveToNext()){
			// Rows are scanned in query order, and the first whose image equals imagepath fills
			// the result; with no match an empty QuestionData is returned rather than null.
			if(cursor.getString(1).equals(imagepath)){
				data.setCeatetime(cursor.getString(0));
				data.setImage(cursor.getString(1));
				break;
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return data;
	}

	public List<QuestionData> getQuestionDetail(String qid, String uid) {
		List<QuestionData> infos = new LinkedList<QuestionData>();
		Cursor cursor = dbHelper.getReadableDatabase().query(
				table_question_detail,
				new String[] { "id", "type", "createtime", "content", "status", "image" },
				" qid = ? AND uid = ? ",
				new String[] { qid, uid }, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				QuestionData info = new QuestionData();
				info.setId(cursor.getInt(0));
				info.setType(cursor.getString(1));
				info.setCeatetime(cursor.getString(2));
				info.setDetail(cursor.getString(3));
				info.setStatus(cursor.getInt(4));
				// Each row holds at most one image, so the list has one entry, or none when the
				// stored image is an empty string.
				List<String> pics = new ArrayList<String>();
				String pic = "";
				pic = cursor.getString(5);
				if(!pic.equals("")){
					pics.add(pic);
				}
				info.setPictures(pics);
				infos.add(info);
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return infos;
	}

	public boolean deletQuestionDetail(String qid, int id) {
		boolean flag = false;
		long nDeletedNum = dbHelper.getWritableDatabase().delete(table_question_detail, "qid = ? AND id = ?",
				new String[] { qid, String.valueOf(id) });
		// Both qid and the row id must match, so a row with the same id under another question is
		// kept.
		if (nDeletedNum > 0) {
			flag = true;
			dbHelper.close();
		} else {
			dbHelper.close();
		}
		return flag;
	}

	//删除该问题下状态为0的记录
	public boolean deletQuestionSucePic(String qid) {
		boolean flag = false;
		// Status 0 is bound as the string "0"; rows of this question with any other status remain.
		long nDeletedNum = dbHelper.getWritableDatabase().delete(table_question_detail, "qid = ? AND status = ?",
				new String[] { qid, String.valueOf(0) });
		if (nDeletedNum > 0) {
			flag = true;
			dbHelper.close();
		} else {
			dbHelper.close();
		}
		return flag;
	}

	//修改指定记录的发送时间
	public boolean updateQuestuionTime(String id, String createtime) {
		boolean flag = false;
		ContentValues cv = new ContentValues();
		cv.put("createtime",createtime);
		long count = dbHelper.getWritableDatabase().update(table_question_detail, cv, "id = ?", new String[]{id});
		// Only exactly one updated row counts as success; an unknown id updates zero rows and
		// gives false.
		if (count == 1){
			flag = true;
			dbHelper.close();
		}else{
			dbHelper.close();
		}
		return flag;
	}
	
	
	private void closeCursor(Cursor cursor) {
		if (!cursor.isClosed())
			cursor.close();
	}

	/**
	 * Same update as updateQuestuionTime, with its result discarded.
	 */
	public void changeQuestionTime(String id, String createtime) {
		updateQuestuionTime(id, createtime);
	}
}
