/*
 * Syncs the user's daily records between SqlUtilRecord and the server, the same way SyncidPeriod
 * does. refreshData loads every server page into arrayRecordServer before syncDatabase runs.
 * Records are matched by exact calendar string, and flags are ints. The locally held mood image
 * survives merges. There is no first-period step, so taskNum counts only add and update tasks.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;
import android.os.AsyncTask;

import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;
import com.caldenex.dayima.net.AddRecord;
import com.caldenex.dayima.net.GetRecord;
import com.caldenex.dayima.net.RemoveRecord;
import com.caldenex.dayima.net.UpdateRecord;
import com.caldenex.dayima.util.OnSyncidResultLinster;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same sync scheme as SyncidPeriod for daily records, which are matched by calendar date only.
 */
public class SyncidRecord extends GetRecord {
	public List<Record> arrayRecord = new LinkedList<Record>();
	public List<Record> arrayRecordServer = new LinkedList<Record>();

	private Context mContext;
	private SqlUtilRecord sql;
	private OnSyncidResultLinster onSyncidResultLinster;
	private int taskNum = 0;
	private int suceedNum = 0;
	/**
	 * The next page to request; -1 marks that paging is finished.
	 */
	int pageNum = 1;

	public SyncidRecord(Context context) {
		super(context);
		mContext = context;
		sql = new SqlUtilRecord(context);
	}

	public boolean refreshData() {
		taskNum = 0;
		suceedNum = 0;
		pageNum = 1;
		// A new list replaces the old one rather than clearing it, so references taken before a
		// refresh keep the previous records.
		arrayRecordServer = new LinkedList<Record>();
		// fetch pages until the last one has been read (pageNum == -1) or a request fails
		while (pageNum != -1 && getRecordFromServer())
			;
		return syncDatabase();

	}

	/**
	 * "total" is read as the page count. Example: total 3 loads pages 1, 2 and 3, then pageNum
	 * becomes -1; a missing total reads as 0 and stops after page 1, and an empty "data" (no
	 * records) stops too. A reply that is not a JSON object sets a format error and returns false,
	 * which ends the loop.
	 */
	public boolean getRecordFromServer() {
		boolean z = false;
		if (doGetRecord(String.valueOf(pageNum))) {

			Object result = getData();
			if (!result.equals("")) {
				if (!result.getClass().equals(JSONObject.class)) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return z;
				} else {
					JSONObject data = (JSONObject) result;
					// parseJson's result is ignored, so a page without "list" or with a bad
					// symptom still advances paging.
					parseJson(data);
					long totalPage = data.optLong("total");
					if (totalPage > pageNum) {
						pageNum++;
					} else {
						pageNum = -1;
					}
				}
			} else {
				pageNum = -1;
			}
			z = true;
		}

		return z;
	}

	/**
	 * Reads the "list" array; missing numeric fields read as 0 and missing strings as empty. A
	 * record without a "symptom" object stops the whole page and returns false, but records
	 * already parsed stay in arrayRecordServer.
	 */
	public boolean parseJson(JSONObject data) {
		JSONArray questArray = data.optJSONArray("list");
		boolean z = false;
		if (questArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			z = false;
		} else {
			for (int i = 0; i < questArray.length(); i++) {
				JSONObject record = questArray.optJSONObject(i);
				if (record != null) {
					long syncid = record.optLong("id");
					String calendar = record.optString("calendar");
					int ovulation = record.optInt("ovulation");
					int love = record.optInt("love");
					int mood = record.optInt("mood");
					int contraception = record.optInt("contraception");
					int sleep = record.optInt("sleep");
					int exercise = record.optInt("exercise");
					int wc = record.optInt("wc");
					String mooddiary = record.optString("mooddiary");

					String weight = record.optString("weight");
					String temperature = record.optString("temperature");

					int roommate = record.optInt("roommate");

					JSONObject symptom = record.optJSONObject("symptom");
					if (symptom == null) {
						setError(Errors.SERVER_REPLY_FORMAT_ERROR);
						return false;
					}

					JSONObject symptomrecord = symptom.optJSONObject("content");
					if (symptomrecord == null) {
						// A symptom without "content" leaves every symptom value at 0.
						symptomrecord = new JSONObject();
					}

					int menstrual = symptomrecord.optInt("menstrual");
					int nausea = symptomrecord.optInt("nausea");
					int constipation = symptomrecord.optInt("constipation");
					int headache = symptomrecord.optInt("headache");
					int ventosity = symptomrecord.optInt("ventosity");
					int bodyaches = symptomrecord.optInt("bodyaches");
					// The JSON key "leucorrhea" feeds setLuucorrhea.
					int luucorrhea = symptomrecord.optInt("leucorrhea");
					int breastpain = symptomrecord.optInt("breastpain");

					Record r = new Record();
					r.setCalendar(calendar);
					r.setContraception(contraception);
					r.setExercise(exercise);
					r.setLove(love);
					r.setMood(mood);
					r.setWc(wc);
					r.setMooddiary(mooddiary);
					r.setSleep(sleep);
					r.setOvulation(ovulation);
					r.setSyncid(syncid);
					r.setWeight(weight);
					r.setTemperature(temperature);

					r.setMenstrual(menstrual);
					r.setNausea(nausea);
					r.setConstipation(constipation);
					r.setHeadache(headache);
					r.setVentosity(ventosity);
					r.setBodyaches(bodyaches);
					r.setLuucorrhea(luucorrhea);
					r.setBreastpaine(breastpain);
					r.setRoommate(roommate);
					arrayRecordServer.add(r);

				}
			}
			z = true;
		}
		return z;
	}

	/**
	 * Matches by exact string equality, so the same day written in another format does not match.
	 */
	public Record arrayHaveRecord(List<Record> array, String calendar) {
		for (int i = 0; i < array.size(); i++) {
			Record info = array.get(i);
			if (info.getCalendar().equals(calendar))
				return info;
		}

		return null;
	}

	/**
	 * Follows the same three passes as SyncidPeriod.syncDatabase, matching by calendar only.
	 */
	public boolean syncDatabase() {
		List<Record> synList = new LinkedList<Record>();
		List<Record> updateList = new LinkedList<Record>();

		List<Record> arrayLocal = sql.getAllRecord(String.valueOf(UserToken
				.getUserID()));
		Record info = null;
		int i = 0;
		for (i = 0; i < arrayLocal.size(); i++) {
			info = arrayLocal.get(i);
			Record infoServer = arrayHaveRecord(arrayRecordServer,
					info.getCalendar());
			if (infoServer != null) {
				if (info.getDeleteflag() == 1) {
					// Not counted in taskNum; the local row goes only after the server removes it.
					DeletTask dt = new DeletTask();
					dt.syncid = info.getSyncid();
					dt.calendar = info.getCalendar();
					dt.execute("");
				} else if (info.getUpdateflag() != 1) {
					// The server keeps no pictures: the local ones stay.
					infoServer.setMoodimage(info.getMoodimage());
					// Copying the server id into the in-memory row keeps a row saved offline by
					// date from being queued as new below.
					info.setSyncid(infoServer.getSyncid());
					sql.updateRecord(infoServer, String.valueOf(UserToken
							.getUserID()));
				}
			} else {
				// A flagged row absent from the server is deleted locally, but only when the fetch
				// returned at least one record.
				if (arrayRecordServer != null && arrayRecordServer.size() > 0) {
					if (info.getDeleteflag() == 1)
						sql.deleltRecord(info.getCalendar(), String
								.valueOf(UserToken.getUserID()));
				}
			}

		}

		for (Record r : arrayLocal) {
			if (r.getSyncid() == 0 && r.getDeleteflag() == 0) {
				synList.add(r);
			}

			// A row with sync id 0 and update flag 1 is both added and updated, and it counts
			// twice.
			if (r.getUpdateflag() == 1 && r.getDeleteflag() == 0) {
				updateList.add(r);
			}
		}

		taskNum += synList.size();
		taskNum += updateList.size();
		// With no first-period task here, this fires whenever there is nothing to push.
		if (taskNum == 0) {
			onSyncidResultLinster.onResult(true, "");
		}
		if (synList.size() > 0) {
			for (i = 0; i < synList.size(); i++) {
				AddRecordTask addRecordTask = new AddRecordTask();
				addRecordTask.record = synList.get(i);
				addRecordTask.execute("");
			}
		}

		if (updateList.size() > 0) {
			for (i = 0; i < updateList.size(); i++) {
				UpdateRecordTask upRecordTask = new UpdateRecordTask();
				upRecordTask.record = updateList.get(i);
				upRecordTask.execute("");
			}
		}

		for (i = 0; i < arrayRecordServer.size(); i++) {
			Record infoServer = arrayRecordServer.get(i);
			Record InfoServer = arrayHaveRecord(arrayLocal,
					infoServer.getCalendar());
			if (InfoServer == null) {
				// Inserted with both flags "0", so these rows are not sent back on the next sync.
				sql.insertRecord(infoServer.getSyncid(),
						String.valueOf(UserToken.getUserID()),
						infoServer.getCalendar(), infoServer.getOvulation(),
						infoServer.getLove(), infoServer.getMood(),
						infoServer.getMooddiary(),
						infoServer.getContraception(), infoServer.getSleep(),
						infoServer.getExercise(), infoServer.getWc(), "0",
						"0", infoServer.getWeight(),
						infoServer.getTemperature(),
						infoServer.getMenstrual(), infoServer.getNausea(),
						infoServer.getConstipation(),
						infoServer.getHeadache(), infoServer.getVentosity(),
						infoServer.getBodyaches(),
						infoServer.getLuucorrhea(),
						infoServer.getBreastpain(), infoServer.getRoommate(),
						infoServer.getMoodimage());
			}

		}
		return true;
	}

	public void setOnSyncidResultLinster(
			OnSyncidResultLinster onSyncidResultLinster) {
		this.onSyncidResultLinster = onSyncidResultLinster;
	}

	private class AddRecordTask extends AsyncTask<String, Integer, String> {
		AddRecord add = new AddRecord(mContext);
		public Record record;
		boolean bUpdateOK = false;

		@Override
		protected String doInBackground(String... params) {
			bUpdateOK = add.addRecord(record);
			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			if (bUpdateOK) {

				String data = add.getServerReply();
				long syncid = 0;
				try {
					JSONObject json = new JSONObject(data.toString());
					// A reply without a readable "data" leaves sync id 0, so the row is queued for
					// adding again on the next sync.
					syncid = json.optInt("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				record.setSyncid(syncid);
				sql.updateRecord(record, String.valueOf(UserToken.getUserID()));
				suceedNum++;
				// Only the task that completes the count reports success, and any failure reports
				// false at once.
				if (suceedNum == taskNum)
					onSyncidResultLinster.onResult(true, "");
			} else {
				String msg = "";
				if (add.getError() == Errors.OPERATION_FAILURE)
					msg = add.getError().getMessage();
				onSyncidResultLinster.onResult(false, msg);
			}
		}
	}

	private class UpdateRecordTask extends AsyncTask<String, Integer, String> {
		UpdateRecord up = new UpdateRecord(mContext);
		public Record record;
		boolean bUpdateOK = false;

		@Override
		protected String doInBackground(String... params) {
			bUpdateOK = up.updateRecord(record);
			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			if (bUpdateOK) {
				// Clearing the flag keeps the row out of updateList next time.
				record.setUpdateflag(0);
				sql.updateRecord(record, String.valueOf(UserToken.getUserID()));
				suceedNum++;
				if (suceedNum == taskNum)
					onSyncidResultLinster.onResult(true, "");
			} else {
				String msg = "";
				if (up.getError() == Errors.OPERATION_FAILURE)
					msg = up.getError().getMessage();
				onSyncidResultLinster.onResult(false, msg);
			}
		}
	}

	private class DeletTask extends AsyncTask<String, Integer, String> {
		public long syncid;
		public String calendar;
		boolean bDeletOK = false;
		private RemoveRecord rq = new RemoveRecord(mContext);

		@Override
		protected String doInBackground(String... params) {
			bDeletOK = rq.doRemove(syncid);
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			// On failure the row keeps delete flag 1 and is retried on the next sync.
			if (bDeletOK) {
				sql.deleltRecord(calendar,
						String.valueOf(UserToken.getUserID()));
			}
		}
	}

}
