/*
 * Records page visits in a local SQLite table and uploads the stored records once per process.
 * onResume fills a static StatisticInfo with the screen's class name, date, time and device
 * details. onPause adds the seconds since that resume and the caller's params, then inserts the
 * row. The first getInstance call builds the database and device helpers and starts UploadTask,
 * which posts all stored rows as a JSON array and deletes them after a successful post.
 */
package com.caldenex.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.caldenex.statistics.db.SqlUtilStatisticInfo;
import com.caldenex.statistics.model.StatisticInfo;
import com.caldenex.statistics.net.StatisticsPost;
import com.caldenex.statistics.util.DeviceHelper;
import com.caldenex.statistics.util.PhoneUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XywyAgent {
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat dateSdf = new SimpleDateFormat(
			"yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat timeSdf = new SimpleDateFormat(
			"HH:mm:ss");
	private Context context;
	public static SqlUtilStatisticInfo sql;
	public static boolean isInit=false;
	public static PhoneUtil phoneUtil;
	public static StatisticInfo statisticInfo;
	public static Date resuDate;
	static XywyAgent xywyAgent;
	static DeviceHelper deviceHelper;

	/** 构造函数私有,不允许外部构造XywyAgent实例 */
	private XywyAgent(Context context) {
		// Static helpers are set up only once. context is assigned before UploadTask is created
		// because the task's constructor reads it.
		if(!isInit){
			this.context = context.getApplicationContext();
			sql=new SqlUtilStatisticInfo(this.context);
			phoneUtil = new PhoneUtil(this.context);
			deviceHelper = DeviceHelper.getInstance(this.context);
			isInit=true;
			new UploadTask().execute("");
		}
	}

	/**
	 * 得到XywyAgent的实例.
	 */
	public static XywyAgent getInstance(Context context) {
		// Returns null if no instance exists yet and context is null.
		if (xywyAgent == null && context!=null) {
			Context c=context.getApplicationContext();
			xywyAgent = new XywyAgent(c);
		}
		return xywyAgent;
	}

	/**
	 * Needs an earlier onResume, which creates the statisticInfo and resuDate that this method
	 * fills and reads.
	 */
	public static void onPause(Context activity,String param) {
		if(!isInit){
			Log.d("没有初始化", "XywyAgent.getInstance(context)");
		}else{
			Date date2=new Date();
			long handletime=0;
			if(resuDate!=null){	
				// Counts whole seconds, truncated: a resume at 10:00:00.000 and a pause at
				// 10:00:07.900 give 7.
				handletime = (date2.getTime()-resuDate.getTime())/1000;
			}
			statisticInfo.setHandletime(String.valueOf(handletime));
			statisticInfo.setParams(param);
			try {
				sql.insertStatistic(statisticInfo);
			} catch (Exception e) {
			}	
		}
	}

	public static void onResume(Context context){
		getInstance(context);
		resuDate=new Date();
		statisticInfo=new StatisticInfo();
		String actionName=context.getClass().getName();
		// Keeps the last dot-separated part of the class name, so com.a.MainActivity gives
		// MainActivity.
		String[] arr = actionName.split("\\.");
		if(arr.length!=0){
			statisticInfo.setAction(arr[arr.length-1]);
		}else{
			statisticInfo.setAction(actionName);
		}
		statisticInfo.setLogdate(dateSdf.format(resuDate));
		statisticInfo.setLogtime(timeSdf.format(resuDate));
		statisticInfo.setUid(deviceHelper.getDeviceID());
		statisticInfo.setVid(deviceHelper.getVersionName());
		statisticInfo.setCid(deviceHelper.getChannel());

		statisticInfo.setOs(deviceHelper.getSysVersion());
		statisticInfo.setModel(deviceHelper.getModel());
		statisticInfo.setIp(deviceHelper.getIp());
	}


	private class UploadTask extends AsyncTask<String, Integer, String> {
		boolean bOK = false;
		private StatisticsPost rq;
		int id=0;
		public UploadTask( ) {
			rq = new StatisticsPost(
					context);
		
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<StatisticInfo> lists =  sql.getAll();
				JSONArray jsonMembers = new JSONArray();
				if ((lists != null) && (lists.size() > 0)) {
					for (int i = 0; i < lists.size(); i++) {
						int rowId=lists.get(i).getId();
						// Tracks the largest row id read, so that only rows included in this
						// upload are deleted afterwards.
						if(id>rowId){
						}else{
							id=rowId;
						}
						try {
							JSONObject jdata=lists.get(i).getJsonText();
							jsonMembers.put(jdata);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					// Any exception leaves bOK false, so the rows stay stored until a later
					// upload.
					bOK = rq.upLoad(jsonMembers.toString(), XywyAgent.deviceHelper.getAppKey());
				}
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			if (bOK) {
				try {
					// Removes every row with an id up to the largest one uploaded; ids 3, 5 and 9
					// give id 9. Rows inserted in the meantime receive larger autoincrement ids
					// and remain.
					sql.deleltData(id);
				} catch (Exception e) {
				}
			}
		}
	}
}
