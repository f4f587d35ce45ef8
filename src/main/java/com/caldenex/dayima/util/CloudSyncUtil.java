/*
 * Starts a period sync and a record sync on separate AsyncTasks and funnels both outcomes through
 * one Handler into a single listener callback plus a Toast. Each side's result listener raises its
 * own OK flag and posts message 1, or posts message 0 carrying the error text. The Handler reports
 * success only when both flags are set, and it reports every failure message it receives. Set the
 * listener with setOnSyncSuccessLinster before calling doSync.
 */
package com.caldenex.dayima.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.SyncidPeriod;
import com.caldenex.dayima.datasource.SyncidRecord;

/**
 * Runs the period and record syncs in parallel and reports once both have succeeded, or as soon as
 * one fails. Construct it on a thread with a Looper, because the Handler binds to the thread that
 * creates it.
 */
public class CloudSyncUtil {

	Context mContext;
	private SyncidPeriod syncidPeroid;
	private SyncidRecord syncidRecord;
	Handler handler;
	/**
	 * Reset at each doSync so that a success from an earlier run cannot complete a new one.
	 */
	boolean syncidPeroidOK = false, syncidRecordOK = false;
	OnSyncSuccessLinster onSyncSuccessLinster;

	public CloudSyncUtil(Context context) {
		this.mContext = context;
		syncidPeroid = new SyncidPeriod(mContext);
		syncidPeroid.setOnSyncidResultLinster(new OnSyncidResultLinster() {

			@Override
			public void onResult(boolean result, String msg) {
				if (result) {
					syncidPeroidOK = true;
					handler.sendEmptyMessage(1);
				} else {
					Message message = new Message();
					message.obj = msg;
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		});
		syncidRecord = new SyncidRecord(mContext);
		syncidRecord.setOnSyncidResultLinster(new OnSyncidResultLinster() {

			@Override
			public void onResult(boolean result, String msg) {
				if (result) {
					syncidRecordOK = true;
					handler.sendEmptyMessage(1);
				} else {
					Message message = new Message();
					message.obj = msg;
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		});

		// Message 1 means one side succeeded; message 0 means a failure whose text is in obj.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// Whichever success arrives second sees both flags set and fires the callback;
					// the first success does nothing.
					if (syncidRecordOK && syncidPeroidOK)
						syncSuccess("同步成功");
				} else {
					// An empty failure text is shown as the no-network string instead.
					if (msg.obj.equals("")) {
						syncSuccess(mContext.getString(R.string.Dialog_nonet));
					} else {
						syncSuccess(msg.obj.toString());
					}
				}

			}

		};
	}

	/**
	 * Without a network neither task starts and the listener gets the no-network text.
	 */
	public void doSync() {
		ConnectivityUtil con = new ConnectivityUtil(mContext);
		if (con.hasConnectNetwork()) {
			syncidPeroidOK = false;
			syncidRecordOK = false;
			new PeroidSyncTask().execute("");
			new ReocrdSyncTask().execute("");
		} else {
			syncSuccess(mContext.getString(R.string.Dialog_nonet));
		}
	}

	/*
	 * 同步完成
	 */
	void syncSuccess(String message) {
		// The listener must be set before this point or the call throws.
		onSyncSuccessLinster.onScuccess(message);
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(mContext, message, 0).show();
	}

	/**
	 * Calls SyncidPeriod.refreshData off the main thread and keeps its boolean in isOk.
	 */
	private class PeroidSyncTask extends AsyncTask<String, Integer, String> {

		private boolean isOk;

		@Override
		protected String doInBackground(String... params) {
			isOk = syncidPeroid.refreshData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (isOk) {

			}
		}

		@Override
		protected void onPreExecute() {

		}
	}

	/**
	 * Same as PeroidSyncTask, but for SyncidRecord.
	 */
	private class ReocrdSyncTask extends AsyncTask<String, Integer, String> {

		private boolean isOk;

		@Override
		protected String doInBackground(String... params) {

			isOk = syncidRecord.refreshData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (isOk) {

			}
		}

		@Override
		protected void onPreExecute() {

		}
	}

	public void setOnSyncSuccessLinster(
			OnSyncSuccessLinster onSyncSuccessLinster) {
		this.onSyncSuccessLinster = onSyncSuccessLinster;
	}

	public interface OnSyncSuccessLinster {
		public void onScuccess(String message);
	}

}
