/*
 * Caches a doctor's outpatient schedule in the "outpatientSchedule" folder, named "Schedule" plus
 * the doctor ID, with a 24-hour expiry value; for example, ID 42 gives "Schedule42". validFile
 * decides whether cached text can be used as a schedule.
 */
package com.caldenex.dayima.doc.cache;

import android.content.Context;

import com.caldenex.android.util.CacheFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheOutpatientSchedule extends CacheFile {

	String mFileName = null;
	long docid;
	
	public CacheOutpatientSchedule(Context context,long docid) {
		super(context);
		this.docid = docid;
		mFileName = "Schedule"+String.valueOf(docid);
	}

	@Override
	public String getCachePath(){
		return "outpatientSchedule";
	}
	
	@Override
	public String getCacheFileName(){
		return mFileName;
	}
	
	@Override
	public long getCacheExpireHour(){
		return 24;
	}

	/**
	 * Accepts only text that parses as a JSON object with a "list" array. Missing or mistyped
	 * fields do not fail the check, because the opt methods return defaults instead of throwing.
	 * Entries that are not objects are skipped, an empty list passes, and null or empty text is
	 * rejected before parsing.
	 */
	public boolean validFile(String content){
		if (content == null || content.equals("")) {
			return false;
		}
    	try{
			JSONObject js = new JSONObject(content);
			
			String notes = js.optString("notes");
			String address     = js.optString("address");
			String phone     = js.optString("phone");
			JSONArray docArray = js.optJSONArray("list");
			
			if (docArray == null){
				return false;
			}
			for (int index = 0; index < docArray.length(); index++) {
				JSONObject doc = docArray.optJSONObject(index);
				if( doc == null ){
					continue;
				}
				 int uuidDoctor  = doc.optInt("uuidDoctor");
                String type     = doc.optString("type");
                int dayofweek  	= doc.optInt("dayofweek");
                int dayoftime  	= doc.optInt("dayoftime");
			}
			return true;
		}catch( JSONException e){
			e.printStackTrace();
		}
    	return false;
    }
}
