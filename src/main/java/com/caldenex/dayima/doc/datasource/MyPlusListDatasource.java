/*
 * Loads the current user's plus records into arrayPlusServer and exposes each record's fields by
 * index. The records come from the server through the inherited doGetPlus and getData calls or,
 * when there is no network, from a cache kept per user. Every reply that is a JSON object is
 * written back to that cache before its entries are read, so the offline path replays the last
 * such reply.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;

import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.doc.cache.CacheMyPlusList;
import com.caldenex.dayima.doc.model.PlusBasic;
import com.caldenex.dayima.doc.net.GetMyPlus;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlusListDatasource extends GetMyPlus {
	 
	
	private Context mContext;
	private long userId;
	
	
	/**
	 * arrayPlusServer is the list that getCount and every index getter read; getPlusFromServer
	 * rebuilds it on each successful load.
	 */
	public List<PlusBasic> arrayPlus = new LinkedList<PlusBasic>();
	public List<PlusBasic> arrayPlusServer = new LinkedList<PlusBasic>();
	
 
	
	public MyPlusListDatasource(Context context) {
		super(context);
		mContext = context;
		// The id defaults to the logged-in user's and selects both the request and the cache, so
		// any setUserId call must come before getPlusFromServer.
		userId = UserToken.getUserID();
	}
	
	
	public void setUserId(long uid){
		userId = uid;
	}
	
 

	public int getCount() {
		return arrayPlusServer.size();
	}

	public String getExpertName(int index) {
		// Each index getter returns an empty string for an index outside 0..size-1 instead of
		// throwing.
		return (index >= 0 && index < arrayPlusServer.size()) ? arrayPlusServer.get(index).getExpertName()
				: "";
	}
	
 
	public String getAppointment(int index) {
		return (index >= 0 && index < arrayPlusServer.size()) ? arrayPlusServer.get(index).getAppointment()
				: "";
	}

	public String getDoctorPhoto(int index) {
		return (index >= 0 && index < arrayPlusServer.size()) ? arrayPlusServer.get(index).getImage()
				: "";
	}

	public String getPatientName(int index) {
		return (index >= 0 && index < arrayPlusServer.size()) ? arrayPlusServer.get(index).getPatientName()
				: "";
	}

	public String getID(int index) {
		return (index >= 0 && index < arrayPlusServer.size()) ? arrayPlusServer.get(index).getPlusId()
				: "";
	}
	
    
	public String getState(int index) {
		return (index >= 0 && index < arrayPlusServer.size()) ? arrayPlusServer.get(index).getState()
				: "";
	}

	 
 
	public boolean getPlusFromServer()
	{
		  
		 	CacheMyPlusList cache = new CacheMyPlusList(mContext, userId);
			String content = cache.ReadContent();
			Object result; 
			    
			// Offline with no cached content, the load fails and the previous list is kept.
			if(!new ConnectivityUtil(mContext).hasConnectNetwork())
			{
				if(content==null)
				{
					return false;
				}
				else
				{
					// the cache holds the JSON text written below
					try {
						result = new JSONObject(content);
					} catch (JSONException e) {
						// Cached text that does not parse as a JSON object is kept as a plain
						// string; only an empty string then counts as a valid empty list, and
						// anything else becomes a format error below.
						result = content;
					}
				}
			}
			
			else
			{
				
				if (!doGetPlus(String.valueOf(userId))) {
					return false;
				}
				result = getData();
			}
			JSONObject data,question;
			// An empty reply means the user has no records, so the list is cleared and the load
			// succeeds.
			if (result.equals("")) {
				arrayPlusServer.clear();
				return true;
			}

			if (!result.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return false;
			}
			
			data = (JSONObject) result;
			// The reply is cached before its "list" key is checked, so a reply without "list" is
			// still stored.
			cache.WriteContent(data.toString());
 
			JSONArray questArray = data.optJSONArray("list");
           
			if (questArray == null) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return false;
			}
			
			// The list is cleared only after the reply has passed its checks, so a failed load
			// leaves the earlier entries in place.
			arrayPlusServer.clear();
			
			for (int i = 0; i < questArray.length(); i++) {
				question = questArray.optJSONObject(i);
 
				 
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the reply's array.
				if (question == null)
					continue;

				String plusId=question.optString("id");//plusId
				String patientName=question.optString("patientname");
				String expertName=question.optString("expertname");
				String state=question.optString("state");
				// The "datetime" and "sx" values are joined by a tab, so for example "A" and "B"
				// give "A\tB" from getAppointment.
				String appointment=question.optString("datetime")+"\t"+question.optString("sx");
				String image=question.optString("photo");
				
				//下面需要把网络请求回来的数据插入到列表中
				PlusBasic p = new PlusBasic();
				p.setPlusId(plusId);
				p.setImage(image);
				p.setExpertName(expertName);
				p.setPatientName(patientName);
				p.setState(state);
				p.setAppointment(appointment);
				arrayPlusServer.add(p);
				
			}
			
		return true;
		
	  }
	
	
	/**
	 * Scans the list in order and returns the first entry whose plus id equals qid, or null when
	 * nothing matches or the list is empty.
	 */
	public PlusBasic arrayHaveQid(List<PlusBasic> array,String qid){
		
		PlusBasic info=null;
		for(int i=0;i<array.size();i++){
			
			info=array.get(i);
			if(info.getPlusId().equals(qid)){
				return info;
			}
		}
		return null;
	}
    
	 
}
