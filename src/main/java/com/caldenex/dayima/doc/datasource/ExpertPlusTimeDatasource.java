/*
 * Fetches an expert's available plus times through the inherited GetExpertPlusTime request and
 * turns the JSON reply into PlusTime entries held in arrayPlusTime. getExpertPlusTime issues the
 * request and then calls parseQuestionList, which rebuilds the list from getData(). The indexed
 * getters then read that list, returning "" or 0 for an index outside it. Each entry's weekday
 * label is derived from its date string by stringToDate followed by getWeekOfDate.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.model.PlusTime;
import com.caldenex.dayima.doc.net.GetExpertPlusTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertPlusTimeDatasource extends GetExpertPlusTime{

	public List<PlusTime> arrayPlusTime = new LinkedList<PlusTime>();
	public int getCount(){
		return arrayPlusTime.size();
	}
    public ExpertPlusTimeDatasource(Context ctx){
        super(ctx);
		}
	long experdId;
	public String type;
    public String getDate(int location){
        if (location >= 0 && location < arrayPlusTime.size()){
            return arrayPlusTime.get(location).getDate();
        }
        return "";
    }
    public String getWeek(int location){
        if (location >= 0 && location < arrayPlusTime.size()){
            return arrayPlusTime.get(location).getWeek();
        }
        return "";
    }
    public long getPdid(int location){
        if (location >= 0 && location < arrayPlusTime.size()){
            return arrayPlusTime.get(location).getPdid();
        }
        return 0;
    }
    public long getPlusid(int location){
        if (location >= 0 && location < arrayPlusTime.size()){
            return arrayPlusTime.get(location).getPlusid();
        }
        return 0;
    }
    public long getExpid(int location){
        if (location >= 0 && location < arrayPlusTime.size()){
            return arrayPlusTime.get(location).getExpid();
        }
        return 0;
    }
    public String getNoon(int location){
        if (location >= 0 && location < arrayPlusTime.size()){
            return arrayPlusTime.get(location).getNoon();
        }
        return "";
    }
public 	boolean getExpertPlusTime(long experdId) {
		this.experdId = experdId;
		// When type is "test", the request is skipped and whatever getData() already holds is
		// parsed. Otherwise a failed request returns false and leaves the list untouched.
		if ("test".equals(type) || doExpertPlusTime(experdId)) {
			if (getData() != null)
				return parseQuestionList();
		}
		return false;
	}
    public 	boolean parseQuestionList() {
		// The list is cleared first, so a failure part-way leaves only the entries added before
		// it.
		arrayPlusTime.clear();
		try {
			Object reply = getData();
			// The reply's class must be exactly JSONObject; any other reply type sets
			// SERVER_REPLY_FORMAT_ERROR.
			if( !reply.getClass().equals(JSONObject.class) ){
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return false;
			}
			
			JSONObject js = (JSONObject) reply;
			JSONArray questArray = js.optJSONArray("list");
			
			if (questArray == null){
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return false;
			}
			
			for (int index = 0; index < questArray.length(); index++) {
				JSONObject quest = questArray.optJSONObject(index);
				if( quest == null ){
					continue;
				}
				
				String date = quest.optString("date");
				int halfday = quest.optInt("halfday");  
				long pdid = quest.optLong("pdid");
				long plusid = quest.optLong("plusid"); 
				long expid = quest.optLong("expid"); 
				
				PlusTime plustime = new PlusTime();
				plustime.setDate(date);
				// halfday 1 gets the morning label and 2 gets the afternoon label; any other value
				// leaves noon unset.
				if(halfday==1){
					plustime.setNoon("上午");
					}
				if(halfday==2){
					plustime.setNoon("下午");
					}
				// A date that does not match yyyy-MM-dd makes stringToDate return null. setTime
				// then throws, and the catch below returns false while keeping the entries already
				// added.
				plustime.setWeek(getWeekOfDate(stringToDate(date)));
				plustime.setExpid(expid);
				plustime.setPdid(pdid);
				plustime.setPlusid(plusid);
				
				arrayPlusTime.add(plustime);
			}
		}catch( Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	public static String getWeekOfDate(Date dt) {
		String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	    Calendar cal = Calendar.getInstance();
	   
     cal.setTime(dt);
	   
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an index from 0
    // to 6 into weekDays, which starts with Sunday. A Wednesday gives 4 - 1 = 3.
    int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
	   
		return weekDays[w];
	}
	   public Date stringToDate(String strTime) {
			String strFormat = "yyyy-MM-dd";
			SimpleDateFormat sdFormat = new SimpleDateFormat(strFormat);
			Date date = new Date();
			try {
				date = sdFormat.parse(strTime);
			} catch (Exception e) {
				e.printStackTrace();
				date = null;
			}
			return date;
		}
}
