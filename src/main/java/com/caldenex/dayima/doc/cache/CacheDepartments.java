/*
 * Caches one hospital's department list for 72 hours in the "deparetment" folder, under
 * "hospitalID" plus the hospital ID; for example, ID 5 gives "hospitalID5". validFile checks
 * cached text before it is used as a department list.
 */
package com.caldenex.dayima.doc.cache;

import android.content.Context;

import com.caldenex.android.util.CacheFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheDepartments extends CacheFile {

	String mFileName = null;
	
	public CacheDepartments(Context context, long hosid) {
		super(context);
		mFileName = "hospitalID" + String.valueOf(hosid);
	}
	
	@Override
	public String getCacheFileName(){
		return mFileName;
	}
	
	@Override
	public String getCachePath(){
		return "deparetment";
	}
	
	@Override
	public long getCacheExpireHour(){
		return 72;
	}
	
	/**
	 * Returns true only when the text parses as a JSON object holding a "list" array. An empty
	 * array passes, and elements that are not objects are skipped. Null, empty or malformed text
	 * gives false.
	 */
	public boolean validFile(String content){
		if (content == null || content.equals("")) {
			return false;
		}
    	try{
			JSONObject js = new JSONObject(content);

			JSONArray docArray = js.optJSONArray("list");
			
			if (docArray == null){
				return false;
			}
			for (int index = 0; index < docArray.length(); index++) {
				JSONObject doc = docArray.optJSONObject(index);
				if( doc == null ){
					continue;
				}
				String name = doc.optString("name");
				long depid     = doc.optLong("id");
				long typeid     = doc.optLong("typeid");
			}
			return true;
		}catch( JSONException e){
			e.printStackTrace();
		}
    	return false;
    }
	
}
