/*
 * Checks a server for a newer app build and records the outcome in the app's private
 * SharedPreferences. getUpdateInfo, haveUpdate and aotoCheckUpdate set oprateType to 1, 2 or 3 and
 * run getVersionTask. Its background step calls the inherited getUpdate(). Its UI-thread step
 * parses getServerReply() through parseFromJson and tells the listener. oprateType picks what is
 * stored: 1 builds updateInfo for the callback, 2 writes only the "haveupdate" flag, 3 stores full
 * details that getAutoUpdateInfo later reads back. getUpdateSync does the fetch and type-3 storage
 * on the calling thread, and downLoadUpdate opens the last parsed apkURL.
 */
package com.caldenex.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoUpdate extends GetUpdate {

	public Context mContext = null;
	/**
	 * Set by getCurrentVersion in the constructor; it stays 0 if that lookup fails, so any
	 * positive server versioncode then counts as newer.
	 */
	public int versionCode = 0;
	public String versionName = "";
	/**
	 * Kept across checks: a reply without "apkurl" leaves the previous value, and downLoadUpdate
	 * uses whatever was parsed last.
	 */
	private String apkURL = "";
	boolean forcecheck = false;
	/**
	 * Mode of the pending asynchronous check, read by parseFromJson; it is reset to -1 after
	 * parsing so a stale value matches no case.
	 */
	private int oprateType;
	private UpdateInfo updateInfo;
	private ProgressDialog dialog;

	public interface OnUpdateListener {

		public void onUpdateCompleted(UpdateInfo updateInfo);

		/**
		 * isfinally is false when no network was found before starting, and true when the reply
		 * could not be parsed.
		 */
		public void onUpdateError(boolean isfinally);
	}

	private OnUpdateListener updateListener;

	private SharedPreferences perference;

	public AutoUpdate(Context context, boolean forcecheck, String updateURL) {
		super(context, updateURL);
		mContext = context;
		getCurrentVersion();
		this.forcecheck = forcecheck;
		perference = mContext.getSharedPreferences(mContext.getPackageName(),
				Context.MODE_PRIVATE);
	}

	public class getVersionTask extends AsyncTask<String, Integer, String> {
		boolean bSumitOK = false;

		@Override
		protected void onPostExecute(String result) {
			boolean parseResult = false;
			try {
				// getServerReply() is read on the UI thread after doInBackground has run
				// getUpdate(). A null or malformed reply throws here; the exception is swallowed,
				// leaving parseResult false, so the listener gets onUpdateError(true).
				JSONObject jsonObject = new JSONObject(getServerReply());
				if (jsonObject != null) {
					parseResult = parseFromJson(jsonObject);
					oprateType = -1;
				}
			} catch (Exception e) {
			}
			if (updateListener != null) {
				if (parseResult) {
					updateListener.onUpdateCompleted(updateInfo);
				} else {
					updateListener.onUpdateError(true);
				}
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected String doInBackground(String... jsonData) {

			// The boolean from getUpdate() is ignored; success is judged only by parsing the reply
			// in onPostExecute.
			getUpdate();
			return null;
		}

	}

	public void haveUpdate() {
		// Skips the network check while a previous check has already stored "haveupdate" as true.
		boolean autoupdate = perference.getBoolean("haveupdate", false);
		if (!autoupdate)
			getUpdate(2);
	}

	public void getUpdateInfo() {
		getUpdate(1);

	}

	public void aotoCheckUpdate() {
		getUpdate(3);
	}

	private void getUpdate(int type) {
		ConnectivityUtil connectivityUtil = new ConnectivityUtil(mContext);
		boolean bHasConnectNetwork = connectivityUtil.hasConnectNetwork();
		// Without a connection no task starts, and the listener gets onUpdateError(false).
		if (!bHasConnectNetwork) {
			if (updateListener != null)
				updateListener.onUpdateError(false);
			return;
		}

		// Must be set before execute, because parseFromJson reads it when the task finishes.
		oprateType = type;
		getVersionTask versionTask = new getVersionTask();
		versionTask.execute();

	}

	/**
	 * Returns null when getUpdate() reports failure, the reply is not valid JSON, or no newer
	 * build is offered; otherwise it returns details that are also saved for getAutoUpdateInfo.
	 */
	public UpdateInfo getUpdateSync() {
		UpdateInfo updateInfo = null;
		String versionname = "";
		String description = "";
		int versioncode = 0;
		if (getUpdate()) {
			try {
				JSONObject data = new JSONObject(getServerReply());
				if (data != null) {
					if (data.has("apkurl"))
						apkURL = data.getString("apkurl");
					if (data.has("versionname")) {
						versionname = data.getString("versionname");
					}
					if (data.has("versioncode")) {
						versioncode = data.getInt("versioncode");
					}
					if (data.has("description")) {
						description = data.getString("description");
					}
					// A build counts as newer only if its code is strictly greater and the URL is
					// longer than 4 characters. Example: installed 12, server 13 with a real URL
					// stores the update; server 12 stores "haveupdate" false.
					if ((versioncode > versionCode && apkURL.length() > 4)) {
						{
							SharedPreferences.Editor editor = perference
									.edit();
							editor.putBoolean("haveupdate", true);
							editor.putString("newVersion", versionname);
							editor.putInt("newVersionCode", versioncode);
							editor.putString("updateDescription", description);
							editor.putString("updateUrl", apkURL);
							editor.commit();

							updateInfo = new UpdateInfo();
							// Version and description are read back from the values just
							// committed; the URL comes from the field.
							updateInfo.setNewVersion(perference.getString(
									"newVersion", ""));
							updateInfo.setUpdateContent(perference.getString(
									"updateDescription", ""));
							updateInfo.setUpdateUrl(apkURL);
						}
					} else {
						SharedPreferences.Editor editor = perference.edit();
						editor.putBoolean("haveupdate", false);
						editor.commit();
					}
				}

			} catch (Exception jsonException) {
				jsonException.printStackTrace();
			}
		}

		return updateInfo;
	}

	/**
	 * Returns true whenever no JSONException occurs, including when no newer build exists, so a
	 * true result does not mean an update is available.
	 */
	private boolean parseFromJson(JSONObject data) {

		boolean bParseDone = false;
		String versionname = "";
		String description = "";
		int versioncode = 0;
		try {
			if (data != null) {
				if (data.has("apkurl"))
					apkURL = data.getString("apkurl");

				if (data.has("versionname")) {
					versionname = data.getString("versionname");
				}
				if (data.has("versioncode")) {
					versioncode = data.getInt("versioncode");
				}
				if (data.has("description")) {
					description = data.getString("description");
				}
				// Only oprateType 1 fills updateInfo; for 2 and 3 the listener receives whatever
				// updateInfo held before, which may be null.
				switch (oprateType) {
				case 1:
					if ((versioncode > versionCode && apkURL.length() > 4)) {
						{
							updateInfo = new UpdateInfo();
							updateInfo.setNewVersion(versionname);
							updateInfo.setNowVersion(versionName);
							updateInfo.setUpdateContent(description);

							SharedPreferences.Editor editor = perference.edit();
							editor.putBoolean("haveupdate", true);
							editor.commit();

						}
					} else {
						SharedPreferences.Editor editor = perference.edit();
						editor.putBoolean("haveupdate", false);
						editor.commit();
					}

					break;
				case 2:
					if ((versioncode > versionCode && apkURL.length() > 4)) {
						{
							SharedPreferences.Editor editor = perference.edit();
							editor.putBoolean("haveupdate", true);
							editor.commit();

						}
					} else {
						SharedPreferences.Editor editor = perference.edit();
						editor.putBoolean("haveupdate", false);
						editor.commit();
					}

					break;
				case 3:

					if ((versioncode > versionCode && apkURL.length() > 4)) {
						{
							SharedPreferences.Editor editor = perference.edit();
							editor.putBoolean("haveupdate", true);
							editor.putString("newVersion", versionname);
							editor.putInt("newVersionCode", versioncode);
							editor.putString("updateDescription", description);
							editor.putString("updateUrl", apkURL);
							editor.commit();

						}
					} else {
						SharedPreferences.Editor editor = perference.edit();
						editor.putBoolean("haveupdate", false);
						editor.commit();
					}

					break;
				}
				bParseDone = true;
			}
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}

		return bParseDone;
	}

	/**
	 * Reads only stored preferences, without network. It re-checks the stored code against the
	 * installed versionCode, so after the app is upgraded to that build the entry is ignored.
	 */
	public UpdateInfo getAutoUpdateInfo() {
		UpdateInfo m_UpdateInfo = null;

		boolean autoupdate = perference.getBoolean("haveupdate", false);
		String apkurl = perference.getString("updateUrl", "");
		int versioncode = perference.getInt("newVersionCode", 0);
		if (autoupdate && (versioncode > versionCode && apkurl.length() > 4)) {
			m_UpdateInfo = new UpdateInfo();
			m_UpdateInfo.setNewVersion(perference.getString("newVersion", ""));
			m_UpdateInfo.setUpdateContent(perference.getString(
					"updateDescription", ""));
			m_UpdateInfo.setUpdateUrl(apkurl);

		}

		return m_UpdateInfo;
	}

	/**
	 * A cancelable horizontal progress dialog ranging 0–100; nothing in this class advances it.
	 */
	public void showWaitDialog() {
		dialog = new ProgressDialog(mContext);
		dialog.setMessage("下载更新中...(点返回可在后台下载)");
		dialog.setCancelable(true);
		dialog.setMax(100);

		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
	}

	public void getCurrentVersion() {
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void downLoadUpdate() {
		// Does nothing until a check has parsed a URL longer than 4 characters; the URL is handed
		// to ACTION_VIEW so the system picks the app that opens it.
		if (apkURL != null && apkURL.length() > 4) {
			Uri uri = Uri.parse(apkURL);
			Intent in = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(in);
		}
	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		this.updateListener = listener;
	}
}
