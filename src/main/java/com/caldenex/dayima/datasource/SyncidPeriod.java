/*
 * Pulls the user's period entries from the server, merges them with the local SqlUtilMyPeroid
 * rows, and pushes local changes back through AsyncTasks. refreshData is the entry point: it fills
 * arrayPeroidServer, starts a first-period upload or download, then runs syncDatabase.
 * syncDatabase matches local and server entries by start date or sync id, then removes, adds,
 * updates or inserts rows. taskNum and suceedNum are shared by every counted task, and their
 * onPostExecute calls run on the UI thread. setOnSyncidResultLinster must be called before
 * refreshData, since the listener is called without a null check.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;
import android.os.AsyncTask;

import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.net.AddMyPeroid;
import com.caldenex.dayima.net.GetFirstPeroid;
import com.caldenex.dayima.net.GetMyPeroid;
import com.caldenex.dayima.net.RemovePeroid;
import com.caldenex.dayima.net.UpdateFirstPeriod;
import com.caldenex.dayima.net.UpdateMyPeriod;
import com.caldenex.dayima.util.OnSyncidResultLinster;
import com.caldenex.dayima.util.UserInfo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-way sync of the current user's period entries between the local table and the server.
 * Results go to the OnSyncidResultLinster. It gets true once suceedNum reaches taskNum, and false
 * from any counted task that fails. Each refreshData starts the counts and the server list afresh.
 */
public class SyncidPeriod extends GetMyPeroid {
	public List<MyPeroid> arrayPeroid = new LinkedList<MyPeroid>();
	/**
	 * Filled by parseJson and read by syncDatabase; parseJson only appends, so refreshData clears
	 * it first.
	 */
	public List<MyPeroid> arrayPeroidServer = new LinkedList<MyPeroid>();

	private Context mContext;
	private SqlUtilMyPeroid sql;
	private OnSyncidResultLinster onSyncidResultLinster;
	/**
	 * Number of tasks expected to report success: each add and update task, plus
	 * GetFirstPeroidTask when it runs.
	 */
	private int taskNum = 0;
	/**
	 * Raised only on success, so after any failure it can no longer reach taskNum and no success
	 * is reported.
	 */
	private int suceedNum = 0;

	public SyncidPeriod(Context context) {
		super(context);
		mContext = context;
		sql = new SqlUtilMyPeroid(context);
	}

	/**
	 * The server list must be loaded before syncDatabase runs, because every match, deletion and
	 * insertion there reads it. The return value is syncDatabase's, which is always true.
	 */
	public boolean refreshData() {
		taskNum = 0;
		suceedNum = 0;
		arrayPeroidServer.clear();
		getPeroidFromServer();
		SqlUtilFristPeroid sFristPeroid = new SqlUtilFristPeroid(mContext);
		List<MyPeroid> fristPeroidData = sFristPeroid.query(String
				.valueOf(UserToken.getUserID()));
		if (fristPeroidData.size() > 0) {
			UpdateFirstPeroidTask up = new UpdateFirstPeroidTask();
			// The last row is the current setting, as every reader of the table takes it.
			up.peroid = fristPeroidData.get(fristPeroidData.size() - 1);
			up.execute("");
		} else {
			// Only the download is counted; UpdateFirstPeroidTask's outcome never reaches the
			// listener. Counting here, before syncDatabase adds its own tasks, keeps taskNum above
			// zero, so syncDatabase's immediate success call is skipped in this branch.
			taskNum++;
			new GetFirstPeroidTask().execute("");
		}
		return syncDatabase();

	}

	/**
	 * Returns false when the request fails or the reply is not a JSON object, in which case the
	 * error is set on this object.
	 */
	public boolean getPeroidFromServer() {
		boolean z = false;
		if (doGetMyPeroid()) {

			JSONObject data = null;
			String result = getServerReply();
			if (!result.equals("")) {
				try {
					data = new JSONObject(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return z;
				}
			}
			z = parseJson(data);
		}

		return z;
	}

	/**
	 * Reads the "data" array, where numeric fields arrive as strings and are parsed with
	 * Integer.parseInt. An entry whose id, periodnum or period does not parse is dropped silently
	 * and the rest are kept; for example, an entry with "period":"28" is kept, while one with
	 * "period":"" is dropped.
	 */
	public boolean parseJson(JSONObject data) {
		JSONArray questArray = data.optJSONArray("data");
		boolean z = false;
		if (questArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			z = false;
		} else {
			for (int i = 0; i < questArray.length(); i++) {
				JSONObject content = questArray.optJSONObject(i);
				if (content != null) {
					try {
						String syncid = content.optString("id");
						String startperoid = content.optString("startperoid");
						String periodnum = content.optString("periodnum");
						String period = content.optString("period");
						MyPeroid p = new MyPeroid();
						p.setPeriod(Integer.parseInt(period));
						p.setSyncid(Integer.parseInt(syncid));
						p.setStartperoid(startperoid);
						p.setPeriodnum(Integer.parseInt(periodnum));
						arrayPeroidServer.add(p);
					} catch (Exception e) {

					}

				}
			}
			z = true;
		}
		return z;
	}

	/**
	 * Returns the first entry whose start date or sync id matches, so a date match succeeds even
	 * when the ids differ. An entry with a null start date can still match on sync id.
	 */
	public MyPeroid arrayHaveMyPeroid(List<MyPeroid> array, String startperoid,
			long syncid) {
		for (int i = 0; i < array.size(); i++) {
			MyPeroid info = array.get(i);
			if ((info.getStartperoid() != null && info.getStartperoid().equals(
					startperoid))
					|| info.getSyncid() == syncid)
				return info;
		}

		return null;
	}

	/**
	 * Runs three passes over the local rows as read at the start: reconcile matched rows, queue
	 * adds and updates, then insert server entries that have no local row.
	 */
	public boolean syncDatabase() {
		List<MyPeroid> synList = new LinkedList<MyPeroid>();
		List<MyPeroid> updateList = new LinkedList<MyPeroid>();

		List<MyPeroid> arrayLocal = sql.getAll(String.valueOf(UserToken
				.getUserID()));
		MyPeroid info = null;
		int i = 0;
		for (i = 0; i < arrayLocal.size(); i++) {
			info = arrayLocal.get(i);
			MyPeroid infoServer = arrayHaveMyPeroid(arrayPeroidServer,
					info.getStartperoid(), info.getSyncid());
			if (infoServer != null) {
				if (info.getDeleteflag().equals("1")) {
					// Deletion on the server is not counted in taskNum; the local row is removed
					// only when the server confirms.
					DeletTask dt = new DeletTask();
					dt.syncid = info.getSyncid();
					dt.startperoid = info.getStartperoid();
					dt.execute("");
				} else if (!info.getUpdateflag().equals("1")) {
					// The server's values go into the local row, which keeps its flags.
					infoServer.setPid(info.getPid());
					infoServer.setUpdateflag(info.getUpdateflag());
					infoServer.setDeleteflag(info.getDeleteflag());
					// Copying the server id into the in-memory local row stops the next pass from
					// queueing it as new. For example, a row saved offline with sync id 0 that
					// matches by date takes the server id and is not added again.
					info.setSyncid(infoServer.getSyncid());
					sql.updateMyPeroid(infoServer, String.valueOf(UserToken
							.getUserID()));
				}
			} else {
				// A flagged row missing from the server is dropped locally, but only when the
				// server list is non-empty, so an empty or failed fetch deletes nothing.
				if (arrayPeroidServer != null && arrayPeroidServer.size() > 0) {
					if (info.getDeleteflag().equals("1"))
						sql.deleltMyPeroid(info.getStartperoid(), String
								.valueOf(UserToken.getUserID()));
				}
			}

		}

		for (MyPeroid r : arrayLocal) {
			if (r.getSyncid() == 0 && r.getDeleteflag().equals("0")) {
				synList.add(r);
			}

			// A row with sync id 0 and update flag "1" lands in both lists, so it is sent twice
			// and counted twice.
			if (r.getUpdateflag().equals("1") && r.getDeleteflag().equals("0")) {
				updateList.add(r);
			}
		}

		taskNum += synList.size();
		taskNum += updateList.size();
		// With nothing to push, success is reported at once; completion then depends on no
		// background task.
		if (taskNum == 0) {
			onSyncidResultLinster.onResult(true, "");
		}
		if (synList.size() > 0) {
			for (i = 0; i < synList.size(); i++) {
				AddMyPeroidTask addPeroidTask = new AddMyPeroidTask();
				addPeroidTask.peroid = synList.get(i);
				addPeroidTask.execute("");
			}
		}

		if (updateList.size() > 0) {
			for (i = 0; i < updateList.size(); i++) {
				UpdateMyPeroidTask upTask = new UpdateMyPeroidTask();
				upTask.peroid = updateList.get(i);
				upTask.execute("");
			}
		}

		// Server entries with no local row, matched by date or id, are inserted with both flags
		// "0", so they are not pushed back.
		for (i = 0; i < arrayPeroidServer.size(); i++) {
			MyPeroid infoServer = arrayPeroidServer.get(i);
			MyPeroid InfoServer = arrayHaveMyPeroid(arrayLocal,
					infoServer.getStartperoid(), infoServer.getSyncid());
			if (InfoServer == null) {
				sql.insertMyPeroid(infoServer.getSyncid(),
						infoServer.getStartperoid(),
						infoServer.getPeriodnum(), infoServer.getPeriod(), "0",
						"0", String.valueOf(UserToken.getUserID()));
			}

		}
		return true;
	}

	public void setOnSyncidResultLinster(
			OnSyncidResultLinster onSyncidResultLinster) {
		this.onSyncidResultLinster = onSyncidResultLinster;
	}

	private class AddMyPeroidTask extends AsyncTask<String, Integer, String> {
		AddMyPeroid add = new AddMyPeroid(mContext);
		public MyPeroid peroid;
		boolean bUpdateOK = false;

		@Override
		protected String doInBackground(String... params) {
			bUpdateOK = add.addMyPeroid(peroid);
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
			// Success is counted before the reply is parsed.
			if (bUpdateOK) {
				suceedNum++;
				String data = add.getServerReply();

				String syncid = "";
				try {
					JSONObject json = new JSONObject(data.toString());
					// The reply's "data" field is the new server id; for example, {"data":57} sets
					// sync id 57, so later syncs match this row by id.
					syncid = String.valueOf(json.optInt("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				peroid.setSyncid(Integer.parseInt(syncid));
				sql.updateMyPeroid(peroid,
						String.valueOf(UserToken.getUserID()));
				// Success is reported only by the task that completes the count; a failure is
				// reported at once, with a message only for OPERATION_FAILURE and an empty string
				// otherwise.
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

	private class UpdateMyPeroidTask extends AsyncTask<String, Integer, String> {
		UpdateMyPeriod up = new UpdateMyPeriod(mContext);
		public MyPeroid peroid;
		boolean bUpdateOK = false;

		@Override
		protected String doInBackground(String... params) {
			bUpdateOK = up.updateMyPeroid(peroid);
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
				suceedNum++;
				// Clearing the flag after the server accepts keeps the row out of updateList on
				// the next sync.
				peroid.setUpdateflag("0");
				sql.updateMyPeroid(peroid,
						String.valueOf(UserToken.getUserID()));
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

	private class UpdateFirstPeroidTask extends
			AsyncTask<String, Integer, String> {
		UpdateFirstPeriod up = new UpdateFirstPeriod(mContext);
		public MyPeroid peroid;
		boolean bUpdateOK = false;

		@Override
		protected String doInBackground(String... params) {
			bUpdateOK = up.updateFirstPeroid(peroid);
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

			}

		}
	}

	private class GetFirstPeroidTask extends AsyncTask<String, Integer, String> {
		GetFirstPeroid get = new GetFirstPeroid(mContext);
		boolean bUpdateOK = false;

		@Override
		protected String doInBackground(String... params) {
			bUpdateOK = get.doGetFirstPeroid();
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
				Object object = get.getData();
				// A reply that is not a JSON object means there is no first period to store, and
				// it still counts as success.
				if (!object.getClass().equals(JSONObject.class)) {
					suceedNum++;
					if (suceedNum == taskNum)
						onSyncidResultLinster.onResult(true, "");
				} else {
					JSONObject json = (JSONObject) object;

					String startperiod = json.optString("startperiod", "");
					int periodnum = json.optInt("periodnum", 0);
					int period = json.optInt("period", 0);

					if (json != null && !startperiod.equals("")) {
						SqlUtilFristPeroid sFristPreoid = new SqlUtilFristPeroid(
								mContext);
						// A non-empty start date is stored locally and the UserInfo status is
						// saved before the task is counted.
						sFristPreoid.insertMyFristPreoid(startperiod,
								periodnum, period,
								String.valueOf(UserToken.getUserID()));
						UserInfo.setStatus(0);
						UserInfo.rememberPref();
					}
					suceedNum++;
					if (suceedNum == taskNum)
						onSyncidResultLinster.onResult(true, "");
				}
			} else {
				String msg = "";
				if (get.getError() == Errors.OPERATION_FAILURE)
					msg = get.getError().getMessage();
				onSyncidResultLinster.onResult(false, msg);
			}

		}
	}

	private class DeletTask extends AsyncTask<String, Integer, String> {
		public long syncid;
		public String startperoid;
		boolean bDeletOK = false;
		private RemovePeroid rq = new RemovePeroid(mContext);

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
			// On failure the row keeps delete flag "1", so the next sync tries again.
			if (bDeletOK) {
				sql.deleltMyPeroid(startperoid,
						String.valueOf(UserToken.getUserID()));
			}
		}
	}

}
