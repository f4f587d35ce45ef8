/*
 * Keeps a per-user list of records identified by pid, in a table that every instance reaches
 * through one shared helper. addPlus inserts a row, updatePlus rewrites its descriptive fields,
 * delet removes it, and getAllPlus returns a user's rows ordered by appointment descending. Each
 * call closes the helper before returning.
 */
package com.caldenex.dayima.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.caldenex.dayima.doc.model.PlusBasic;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 类描述： 管理加号
 * 
 */

public class SqliteMyPlus {
	public static String table_myplus = "myplus";

	private static OperHelperMyPlus dbHelper = null;
	public static String db_myfavorites = "myplus";

	/**
	 * Only the first construction builds the helper, named by db_myfavorites, whose value equals
	 * table_myplus; later instances reuse it with the first Context.
	 */
	public SqliteMyPlus(Context context) {
		if (dbHelper == null)
			dbHelper = new OperHelperMyPlus(context, db_myfavorites, 1);
	}

	// 删除
	public boolean delet(long user_id, String pid) {
		boolean flag = false;
		// Both pid and user id must match, so the same pid stored for another user is not removed;
		// the numeric user id is bound as its decimal string.
		long nDeletedNum = dbHelper.getWritableDatabase().delete(table_myplus,
				"pid = ? AND  userid = ?",
				new String[] { pid, String.valueOf(user_id) });
		if (nDeletedNum > 0) {
			flag = true;
			dbHelper.close();
		} else {
			dbHelper.close();
		}
		return flag;
	}

	public boolean updatePlus(PlusBasic model, String userid) {
		ContentValues cv = new ContentValues();
		cv.put("expertname", model.getExpertName());
		cv.put("patientname", model.getPatientName());
		cv.put("appointment", model.getAppointment());
		cv.put("state", model.getState());
		// The update count is not read, so the method returns true whether or not any row matched
		// pid and userid.
		dbHelper.getWritableDatabase().update(table_myplus, cv, "pid = ? AND userid = ? ",
				new String[] { String.valueOf(model.getPlusId()), userid });
		dbHelper.close();
		return true;
	}

	// 添加
	public boolean addPlus(String pid, String uid, String expertname,
			String patientname, String appointment, String state) {
		ContentValues cv = new ContentValues();
		cv.put("pid", pid);
		cv.put("userid", uid);
		cv.put("expertname", expertname);
		cv.put("patientname", patientname);
		cv.put("appointment", appointment);
		cv.put("state", state);

		long nInsertedId = dbHelper.getWritableDatabase().insert(table_myplus,
				null, cv);

		if (nInsertedId == -1) {
			dbHelper.close();

			return false;
		} else {
			dbHelper.close();
			return true;
		}

	}

	public List<PlusBasic> getAllPlus(long userid) {
		List<PlusBasic> infos = new LinkedList<PlusBasic>();
		// Ordering is by the stored appointment values, descending, and the sixth column read is
		// cancle.
		Cursor cursor = dbHelper.getReadableDatabase().query(
				table_myplus,
				new String[] { "pid", "expertname", "patientname",
						"appointment", "state", "cancle" }, " userid = ?",
				new String[] { String.valueOf(userid) }, null, null,
				"appointment DESC");
		if (cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				PlusBasic info = new PlusBasic();
				info.setPlusId(cursor.getString(0));
				info.setExpertName(cursor.getString(1));
				info.setPatientName(cursor.getString(2));
				info.setAppointment(cursor.getString(3));
				info.setState(cursor.getString(4));
				// Only a cancle value of exactly 1 sets the flag; any other value leaves
				// PlusBasic's own default.
				if (cursor.getInt(5) == 1) {
					info.setCancle(true);
				}

				infos.add(info);
			}
		}
		closeCursor(cursor);
		dbHelper.close();
		return infos;
	}

	private void closeCursor(Cursor cursor) {
		if (!cursor.isClosed())
			cursor.close();
	}
}
