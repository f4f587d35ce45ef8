/*
 * Loads consult experts for one illness ID page by page, preferring a cached CacheExperts copy
 * named "consult_ill_" plus the ID, "_" and the page number; for example, illness "12" page 2
 * gives "consult_ill_12_2". getExpertFromLocal must run first, because it stores illId and resets
 * to page 1 for loadMore and searchExpert. getExpertFromLocal and loadMore return the raw
 * JSONObject, which the caller passes to parseQuestionList. That method appends ExpertInfo entries
 * to arrayExperts and sets the page counters that isEof reads.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;
import android.os.Parcelable;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.cache.CacheExperts;
import com.caldenex.dayima.doc.model.ExpertInfo;
import com.caldenex.dayima.doc.net.GetConsultExperts;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetConsultExpertsDatasource extends GetConsultExperts{
    public GetConsultExpertsDatasource(Context ctx) {
        super(ctx);
        // mContext is this class's own field and is used to build the CacheExperts instances.
        mContext = ctx;
    }
	public List<ExpertInfo> arrayExperts = new LinkedList<ExpertInfo>();
	
	public Parcelable getExpertInfo(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			return arrayExperts.get(location);
		}
		return null;
	}
	public int getCount(){
		return arrayExperts.size();
	}

	public String getName(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			return arrayExperts.get(location).getName();
		}
		return "";
	}
	
	public String  getTitle(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			// Only the text before the first space is kept, so "A B" gives "A".
			return arrayExperts.get(location).getTitle().split(" ")[0];
		}
		return "";
	}
	
	public long getID(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			return arrayExperts.get(location).getId();
		}
		return 0;
	}
	public String getEduHistory(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			return arrayExperts.get(location).getEduHistory();
		}
		return "";
	}
	
	public String getDepartment(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			return arrayExperts.get(location).getDepartment();
		}
		return "";
	}

	public String getHospital(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			return arrayExperts.get(location).getHospital();
		}
		return "";
	}
	public boolean isIs_plus(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			// Only the value 1 counts as true; 0 or any other number gives false.
			return arrayExperts.get(location).isIs_plus()==1?true:false;
		}
		return false;
	}
	public boolean is_consult(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			return arrayExperts.get(location).isIs_consult()==1?true:false;
		}
		return false;
	}
	public String getSpeciality(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			return arrayExperts.get(location).getSpeciality();
		}
		return "";
	}
	
	/**
	 * These page counters are shared by loadMore, searchExpert and isEof, and parseQuestionList
	 * overwrites both from each reply. mTotalPages starts at -1, meaning the total is not yet
	 * known.
	 */
	protected long mCurrentPage = 1;
	protected long mTotalPages = -1;
	
	public boolean isEof(){
		// Stays false until a reply sets a positive total; with total 3, reaching page 3 gives
		// true. A reply with total 0, which is also optLong's value when "total" is absent, keeps
		// it false.
		return (mTotalPages > 0) && (mCurrentPage >= mTotalPages);
	}
	public String getReply_num(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			return arrayExperts.get(location).getReply_num();
		}
		return "";
	}
	public String  getPhoto_url(int location){
		if ( location >= 0 && location  < arrayExperts.size() ){
			return arrayExperts.get(location).getPhoto_url();
		}
		return "";
	}

	/*
	 *点击获取多个内容
	 */
	public JSONObject loadMore(){
		// The page is advanced before any check and is stepped back only when the fetch fails. A
		// cached page is used before the network. An unparsable cached copy yields null without a
		// refetch. arrayExperts is not touched; the caller parses the returned object.
		mCurrentPage++;
		
		if( mTotalPages > 0 && mCurrentPage > mTotalPages){
			return null;
		}else{
			CacheExperts cache = new CacheExperts(mContext, "consult_ill_"+illId + "_"+mCurrentPage);
			JSONObject js = null;
			String contentStr = cache.ReadContent();
			// A cache hit is returned without a network request. Only a network reply is written
			// back to the cache, as its toString() text.
			if( contentStr != null ){
				try{
					 js = new JSONObject(contentStr );
				}catch(Exception e){
					js = null;
					e.printStackTrace();
				}
			}else{
				if (!doGetExperts(illId, String.valueOf(mCurrentPage))){
					mCurrentPage--;
					return null;
				}
				 Object data = getData();
					// The reply must be exactly a JSONObject; otherwise the error is set and the
					// page is rolled back, so a retry asks for the same page.
					if( !data.getClass().equals(JSONObject.class) ){
						setError(Errors.SERVER_REPLY_FORMAT_ERROR);
						mCurrentPage--;
						return null;
					}
					js = (JSONObject) data;
					cache.WriteContent(data.toString());
			}
			return js;
		}
	}
	
	/**
	 * Refetches the current page from the network without reading the cache. arrayExperts is
	 * cleared before parsing, so a reply without "list" leaves the list empty. A successful parse
	 * overwrites that page's cache entry, while a reply that is not a JSONObject sets
	 * SERVER_REPLY_FORMAT_ERROR and leaves the list untouched.
	 */
	public boolean searchExpert(){
		if (doGetExperts(illId, String.valueOf(mCurrentPage))){
			Object reply = getData();
			if( !reply.getClass().equals(JSONObject.class) ){
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			}else{
				JSONObject js = (JSONObject)reply;
				arrayExperts.clear();
				
				if (parseQuestionList(js)){
						CacheExperts cache = new CacheExperts(mContext, "consult_ill_"+illId + "_"+mCurrentPage);
						cache.WriteContent(reply.toString());
					return true;
				}
			}
		}
	return false;
	}
	private String illId;
	private Context mContext;
	/**
	 * Starts a new illness by recording illId and resetting to page 1, then reads the page-1 cache
	 * before the network and writes any network reply to it. arrayExperts is cleared unless the
	 * request fails or the reply is not a JSONObject, but nothing is parsed here. Cached text that
	 * fails to parse returns null without a refetch.
	 */
	public JSONObject getExpertFromLocal(String illId){
		this.illId = illId; 
		mCurrentPage = 1;
		CacheExperts cache = new CacheExperts(mContext, "consult_ill_"+illId + "_"+mCurrentPage);
		JSONObject js = null;
		String contentStr = cache.ReadContent();
		if( contentStr != null ){
			try{
				 js = new JSONObject(contentStr );
			}catch(Exception e){
				js = null;
				e.printStackTrace();
			}
		}else{
			if (!doGetExperts(illId, String.valueOf(mCurrentPage))){
				return null;
			}
			 Object data = getData();
				if( !data.getClass().equals(JSONObject.class) ){
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return null;
				}
				js = (JSONObject) data;
				cache.WriteContent(data.toString());
		}
		arrayExperts.clear();
		return js;
	}
	/*
	 * 解析内容
	 */
	public boolean parseQuestionList(JSONObject js) {
			// Both counters come from the reply, and optLong gives 0 when "total" or "pagenum" is
			// missing, which keeps isEof false. They are set before the "list" check, so even a
			// reply without a list updates them.
			long totalPage = js.optLong("total");
			long currentPage = js.optLong("pagenum");
			this.mCurrentPage = currentPage;
			this.mTotalPages = totalPage;
			
		
			JSONArray questArray = js.optJSONArray("list");
			
			if (questArray == null){
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return false;
			}
			
			// Entries are appended, not replaced, and elements that are not objects are skipped.
			// getExpertFromLocal and searchExpert clear the list beforehand, while loadMore does
			// not, so pages loaded through loadMore accumulate.
			for (int index = 0; index < questArray.length(); index++) {
				JSONObject quest = questArray.optJSONObject(index);
				if( quest == null ){
					continue;
				}
				long id =  quest.optLong("id");
				String name = quest.optString("name");
				String title = quest.optString("title");
				String eduHistory = quest.optString("teach"); 
				String hospital = quest.optString("hospital");
				String departname = quest.optString("departname"); 
				String speciality = quest.optString("expert"); 
				String synopsis = quest.optString("synopsis"); 
				String requirement = quest.optString("plusRequire"); 
				int is_plus = quest.optInt("is_plus");  //是否有号加  1标记为有就是
				int is_consult = quest.optInt("is_consult");  //是否有好额分钟为有   1 为有
				String	reply_num = quest.optString("reply_num");  //回答人数 
				String photo_url = quest.optString("photo");  //url 

				int plus_num = quest.optInt("plus_num");
				int ask_num = quest.optInt("ask_num");

				
				ExpertInfo expert = new ExpertInfo();
				expert.setId(id);
				expert.setName(name);
				expert.setTitle(title);
				expert.setEduHistory(eduHistory);
				expert.setHospital(hospital);
				expert.setDepartment(departname);
				expert.setSpeciality(speciality);
				expert.setIs_plus(is_plus);
				expert.setIs_consult(is_consult);
				expert.setRequirement(requirement);
				expert.setSynopsis(synopsis);
				expert.setReply_num(reply_num);
				expert.setPhoto_url(photo_url);
				expert.setAsk_num(ask_num);
				expert.setPlus_num(plus_num);
				arrayExperts.add(expert);			
			}
		return true;
	}
    public void refreshDatasource() {
    }

}
