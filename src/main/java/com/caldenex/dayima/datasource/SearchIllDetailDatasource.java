/*
 * Looks up a disease by keyword through the inherited doSearch and getServerReply, then turns the
 * JSON reply into display sections. getIllDetailFromServer stores the keyword and returns the
 * parsed reply. parseIllDetailList then splits each "data" record into eight titled IllInfo
 * sections built from that keyword, so the fetch must come before the parse.
 * getIllDetailTypeFromServer and parseIllDetailTypeList do the same for one section, read by its
 * JSON key.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.dayima.net.SearchIllDetail;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchIllDetailDatasource extends SearchIllDetail {
	
	/**
	 * One display section; its fields start as "", so a section that is never set still returns
	 * empty text.
	 */
	class IllInfo {
		String title = "";
		String content = "";
		String type = "";
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}	
	}

	/**
	 * Holds eight entries per "data" record, in a fixed section order; two records give 16
	 * entries.
	 */
	public List<IllInfo> arrays = new LinkedList<IllInfo>();
	Context mContext;

	/**
	 * Set by both fetch methods and used as the title prefix by parseIllDetailList, so the parse
	 * reflects the most recent fetch.
	 */
	String keyword;
	public SearchIllDetailDatasource(Context context) {
		super(context);
		mContext = context;
	}
	
	public int getCount() {
		return arrays.size();
	}
	
	public String getTitle(int index) {
		String ret = "";
		if (index >= 0 && index < arrays.size())
			ret = arrays.get(index).getTitle();
		return ret;
	}
	
	public String getContent(int index) {
		String ret = "";
		if (index >= 0 && index < arrays.size())
			ret = arrays.get(index).getContent();
		return ret;
	}
	
	public String getType(int index) {
		String ret = "";
		if (index >= 0 && index < arrays.size())
			ret = arrays.get(index).getType();
		return ret;
	}
	
	/**
	 * Returns null when doSearch fails; a reply that is not valid JSON is caught, and null is
	 * returned as well.
	 */
	public JSONObject getIllDetailFromServer(String keyword){
		JSONObject object = null;
		this.keyword = keyword;
		if (!doSearch(keyword))
			return null;
		
		String result = getServerReply();
		try {
			object = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
	
	/**
	 * Returns false with an empty list when "data" is missing, and true with an empty list when
	 * "data" is an empty array. A null element stops the loop and returns false, keeping the
	 * sections already added.
	 */
	public boolean parseIllDetailList(JSONObject object) {
		arrays.clear();
		JSONArray array = object.optJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject data = array.optJSONObject(i);
				if (data == null)
					return false;
				
				String jib_gaishu = data.optString("jib_gaishu");
				IllInfo info = new IllInfo();
				// Carriage returns, newlines and tabs are removed, so each section is one run of
				// text.
				info.setContent(jib_gaishu.replace("\r", "").replace("\n", "").replace("\t", ""));
				// The type is the same JSON key that the content was read from, which is the key
				// parseIllDetailTypeList takes to read that section alone.
				info.setType("jib_gaishu");
				// The title joins the stored keyword with a fixed suffix for each section.
				info.setTitle(keyword + "的概述");
				arrays.add(info);
				
				String jib_bingyin = data.optString("jib_bingyin");
				IllInfo info1 = new IllInfo();
				info1.setContent(jib_bingyin.replace("\r", "").replace("\n", "").replace("\t", ""));
				info1.setType("jib_bingyin");
				info1.setTitle(keyword + "的病因");
				arrays.add(info1);
				
				String jib_zhengzhuang = data.optString("jib_zhengzhuang");
				IllInfo info2 = new IllInfo();
				info2.setContent(jib_zhengzhuang.replace("\r", "").replace("\n", "").replace("\t", ""));
				info2.setType("jib_zhengzhuang");
				info2.setTitle(keyword + "的症状");
				arrays.add(info2);
				
				String jib_zhenduan = data.optString("jib_zhenduan");
				IllInfo info3 = new IllInfo();
				info3.setContent(jib_zhenduan.replace("\r", "").replace("\n", "").replace("\t", ""));
				info3.setType("jib_zhenduan");
				info3.setTitle(keyword + "的诊断");
				arrays.add(info3);
				
				String jib_jiancha = data.optString("jib_jiancha");
				IllInfo info4 = new IllInfo();
				info4.setContent(jib_jiancha.replace("\r", "").replace("\n", "").replace("\t", ""));
				info4.setType("jib_jiancha");
				info4.setTitle(keyword + "的检查");
				arrays.add(info4);
				
				String jib_zhiliao =  data.optString("jib_zhiliao");
				IllInfo info5 = new IllInfo();
				info5.setContent(jib_zhiliao.replace("\r", "").replace("\n", "").replace("\t", ""));
				info5.setType("jib_zhiliao");
				info5.setTitle(keyword + "的治疗");
				arrays.add(info5);
				
				String jib_yufang =  data.optString("jib_yufang");
				IllInfo info6 = new IllInfo();
				info6.setContent(jib_yufang.replace("\r", "").replace("\n", "").replace("\t", ""));
				info6.setType("jib_yufang");
				info6.setTitle(keyword + "的预防");
				arrays.add(info6);
				
				String jib_bingfazheng =  data.optString("jib_bingfazheng");
				IllInfo info7 = new IllInfo();
				info7.setContent(jib_bingfazheng.replace("\r", "").replace("\n", "").replace("\t", ""));
				info7.setType("jib_bingfazheng");
				info7.setTitle(keyword + "的并发症");
				arrays.add(info7);	
			}
			return true;
		}
		return false;
	}
	
	public JSONObject getIllDetailTypeFromServer(String keyword, String type){
		JSONObject object = null;
		this.keyword = keyword;
		if (!doSearch(keyword, type))
			return null;
		
		String result = getServerReply();
		try {
			object = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
	
	/**
	 * Returns "" when "data" is missing or a null element is met; unlike the list parse, the text
	 * is returned without whitespace stripping.
	 */
	public String parseIllDetailTypeList(JSONObject object, String type) {
		String content = "";
		JSONArray array = object.optJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject data = array.optJSONObject(i);
				if (data == null)
					return "";
				// Each pass overwrites content, so with several records the last record's value is
				// returned, or "" if that record lacks the key.
				content = data.optString(type);
			}
			return content;
		}
		return "";
	}
}
