/*
 * Loads one doctor's weekly outpatient schedule. It prefers a cache file keyed by the doctor id
 * and otherwise requests the schedule through the inherited GetOutpatientSchedule call, caching
 * the reply. getOutpatientSchedule drives the load and hands the JSON to parseOutpatientSchedule.
 * That method writes into the single OutpatientSchedule held by this object, which the getters
 * then read.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.cache.CacheOutpatientSchedule;
import com.caldenex.dayima.doc.model.OutpatientSchedule;
import com.caldenex.dayima.doc.net.GetOutpatientSchedule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOutpatientScheduleDatasource extends GetOutpatientSchedule{
	private Context mContext;
	/**
	 * Reused across loads. parseOutpatientSchedule only overwrites the fields and slots present in
	 * a reply, so slots set by an earlier load remain if the new list lacks them.
	 */
	private OutpatientSchedule outpatientSchedule= new OutpatientSchedule();
	public GetOutpatientScheduleDatasource(Context ctx) {
		super(ctx);
		mContext = ctx;
	}
	
	/**
	 * 通过星期与上下午属性获取此刻的值
	 * @param dayofweek 星期
	 * @param dayoftime 上下午
	 */
	public String getmSchedule(int dayofweek, int dayoftime) {
		return outpatientSchedule.getmSchedule(dayofweek, dayoftime);
	}
	
	/**
	 * 获取schedule数组
	 */
	public String[][] getmSchedule(){
		return outpatientSchedule.getmSchedule();
	}
	
	public long getId(){
		return outpatientSchedule.getId();
	}
	
	public String getNotes(){
		return outpatientSchedule.getNotes();
	}
	
	public String getAddress(){
		return outpatientSchedule.getAddress();
	}
	
	public String getPhone(){
		return outpatientSchedule.getPhone();
	}

	/**
	 * 获取医生门诊的所有接口数据，需先判断缓存是否存在，如果不存在，则请求服务器
	 */
	public boolean getOutpatientSchedule(long docid) {
		boolean ok = false;
		CacheOutpatientSchedule cacheOutpatientSchedule = new CacheOutpatientSchedule(mContext, docid);
		JSONObject content = null;
		// A cached copy that fails to parse leaves content null, so parseOutpatientSchedule
		// returns false without the server being asked.
		if (cacheOutpatientSchedule.getFilePath() != null) {
			try {
				content = new JSONObject(cacheOutpatientSchedule.ReadContent());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The cache file is read a second time just for this log line.
			Log.d("缓存", cacheOutpatientSchedule.ReadContent());
		} else {
			if (doGetOutpatientSchedule(docid)) {
				Object data = getData();
				Log.d("网络", data.toString());
				// Only a reply whose class is exactly JSONObject is cached and parsed; anything
				// else sets the format error and returns false.
				if (data.getClass().equals(JSONObject.class)) {
					content = (JSONObject) data;
					cacheOutpatientSchedule.WriteContent(data.toString());
				} else {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return ok;
				}
			} else {
				return ok;
			}
		}
		ok = parseOutpatientSchedule(content);
		return ok;
	}

	/**
	 * 从医生门诊中得到数据
	 * @param data
	 */
	public boolean parseOutpatientSchedule(JSONObject data) {
		boolean ok = false;
		if(data != null){
			String notes = data.optString("notes");
			String address = data.optString("address");
			String phone = data.optString("telephone");
			// Notes, address and phone are stored before the list check, so they change even when
			// the call then returns false for a missing list.
			if(outpatientSchedule != null){
				outpatientSchedule.setNotes(notes);
				outpatientSchedule.setAddress(address);
				outpatientSchedule.setPhone(phone);
				JSONArray timeArray = data.optJSONArray("list");
				if (timeArray == null) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				} else {
					for (int i = 0; i < timeArray.length(); i++) {
						JSONObject time = timeArray.optJSONObject(i);
						if (time != null) {
							int uuiddoctor = time.optInt("uuidDoctor");
							String type = time.optString("type");
							int dayofweek = time.optInt("dayofweek");
							int dayoftime = time.optInt("dayoftime");
							// Each entry overwrites the id, so the last entry's uuidDoctor is
							// kept.
							outpatientSchedule.setId(uuiddoctor);
							// A slot is filled only for day of week 1 to 7 and time of day 1 to 3.
							// Entries outside those ranges are ignored but do not make the parse
							// fail.
							if (dayofweek > 0 && dayofweek < 8 && dayoftime > 0
									&& dayoftime < 4) {
								outpatientSchedule.setmSchedule(dayofweek,
										dayoftime, type);
							}
						}
					}
					// An empty list also returns true.
					ok = true;
				}
			}
		
		}
		return ok;
	}

}
