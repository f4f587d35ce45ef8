/*
 * Pages through a server list of expert records filtered by area, by hospital, or by hospital plus
 * department. Each page is read from a per-page cache file when one exists; otherwise it is
 * requested through the inherited GetExperts calls and the reply is cached. One of the three
 * getExpertsFrom methods must run first: it records the filter mode in num and the filter values,
 * which loadMore then reuses to fetch page mCurrentPage+1. Returned JSON is not parsed by these
 * loaders; callers pass it to parseExpertList, which fills arrayExperts and resets the page
 * counters that isEof and loadMore read.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.cache.CacheExperts;
import com.caldenex.dayima.doc.model.ExpertInfo;
import com.caldenex.dayima.doc.net.GetExperts;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExpertsDatasouce extends GetExperts {
	private Context mContext;
	/**
	 * Page counters. mCurrentPage is the last page loaded and is 1 before any load. mTotalPages is
	 * -1 until parseExpertList stores the reply's total, and loadMore does not cap against -1.
	 */
	protected long mCurrentPage = 1;
	protected long mTotalPages = -1;
	public List<ExpertInfo> arrayExperts = new LinkedList<ExpertInfo>();
	String province = "";
	String city = "";
	/**
	 * Filter mode set by the last getExpertsFrom call, one of the FLAG values; as an int it starts
	 * at 0, which equals FLAG_AREA. province, city, hosid and depid hold that call's filter values
	 * so loadMore can repeat the same query.
	 */
	int num;
	long hosid;
	long depid;
	public final int FLAG_AREA = 0;
	public final int FLAG_HOSPITAL = 1;
	public final int FLAG_DEPARTMENT = 2;
	public GetExpertsDatasouce(Context ctx) {
		super(ctx);
		mContext = ctx;
		mTotalPages = -1;
		mCurrentPage = 1;
	}
	public boolean isEof(){
		Log.d("mTotalPages", "mTotalPages-"+mTotalPages+"-mCurrentPage"+mCurrentPage);
		// Before any parse this is already true, since 1 >= -1. After a reply with total 5 and
		// pagenum 5 it is true; pagenum 3 gives false.
		return mCurrentPage>=mTotalPages;
	}
	
	/**
	 * 加载下一页
	 */
	public JSONObject loadMore() {
		JSONObject content = null;
		// The next page is only committed to mCurrentPage at the end when the load succeeded, so a
		// failed request can be retried for the same page.
		long tCurrentPage = mCurrentPage+1;
		// Stops once the total is known and passed. With mCurrentPage 3 and mTotalPages 3 the next
		// page is 4, so null is returned without touching cache or network. With mTotalPages -1 or
		// 0 nothing is capped.
		if(mTotalPages>0 && tCurrentPage>mTotalPages){
			return content;
		}
		boolean isok = true;
		switch (num) {
		case FLAG_AREA:
			// The key joins prefixes, filter values and page number: province P, city C and page 2
			// give "a_Pc_Cp_2". It must match the key built in getExpertsFromArea so that pages
			// cached there are found here.
			CacheExperts cacheAreat = new CacheExperts(mContext, "a_" + province
					+ "c_" + city + "p_"+tCurrentPage);
			// A non-null file path means a cached copy exists. A read or JSON error leaves content
			// null but still counts as a load.
			if (cacheAreat.getFilePath() != null) {
				try {
					content = new JSONObject(cacheAreat.ReadContent());
				} catch (Exception e) {
					content = null;
					e.printStackTrace();
				}
			} else {
				if (doGetExpertsFromArea(province, city, tCurrentPage)) {
					Object data = getData();
					Log.d("网络", data.toString());
					// Only a reply whose class is exactly JSONObject is accepted and cached. Any
					// other type sets SERVER_REPLY_FORMAT_ERROR and returns null before the page
					// counter moves.
					if (data.getClass().equals(JSONObject.class)) {
						content = (JSONObject) data;
						cacheAreat.WriteContent(data.toString());
					} else {
						setError(Errors.SERVER_REPLY_FORMAT_ERROR);
						return null;
					}
				}else{
					// On request failure the page is not advanced and null is returned below.
					isok = false;
				}
			}
			break;
		case FLAG_HOSPITAL:
			CacheExperts cacheHosp = new CacheExperts(mContext, "h_" + String.valueOf(hosid)
					+ "p_"+tCurrentPage);
			if (cacheHosp.getFilePath() != null) {
				try {
					content = new JSONObject(cacheHosp.ReadContent());
				} catch (Exception e) {
					content = null;
					e.printStackTrace();
				}
			} else {
				if (doGetExpertsFromHospital(hosid, tCurrentPage)) {
					Object data = getData();
					Log.d("网络", data.toString());
					if (data.getClass().equals(JSONObject.class)) {
						content = (JSONObject) data;
						cacheHosp.WriteContent(data.toString());
					} else {
						setError(Errors.SERVER_REPLY_FORMAT_ERROR);
						return null;
					}
				}else{
					isok = false;
				}
			}
			break;
		case FLAG_DEPARTMENT:
			// Department keys carry both hosid and depid, so they never collide with the
			// hospital-only keys for the same hospital.
			CacheExperts cacheDepart = new CacheExperts(mContext, "h_" + String.valueOf(hosid)
			+ "d_" + String.valueOf(depid) + "p_"+tCurrentPage);
			if (cacheDepart.getFilePath() != null) {
				try {
					content = new JSONObject(cacheDepart.ReadContent());
				} catch (Exception e) {
					content = null;
					e.printStackTrace();
				}
			} else {
				if (doGetExpertsFromDepartment(hosid, depid, tCurrentPage)) {
					Object data = getData();
					Log.d("网络", data.toString());
					if (data.getClass().equals(JSONObject.class)) {
						content = (JSONObject) data;
						cacheDepart.WriteContent(data.toString());
					} else {
						setError(Errors.SERVER_REPLY_FORMAT_ERROR);
						return null;
					}
				}else{
					isok = false;
				}
			}
			break;
		default:
			break;
		}
		// Reached for cache hits, successful fetches and the default case; only a failed request
		// keeps the old page.
		if(isok){
			mCurrentPage = tCurrentPage;
		}else{
			content = null;
		}
		return content;
	}

	/**
	 * 获取大夫所有接口数据，需先判断缓存是否存在，如果不存在，则请求服务器
	 */
	public JSONObject getExpertsFromArea(String province, String city) {
		JSONObject content = null;
		// Records the mode and filters so later loadMore calls follow the same query. The page is
		// not reset, so the key and the request use whatever mCurrentPage holds, which is 1 after
		// construction.
		num = FLAG_AREA;
		this.province = province;
		this.city = city;
		CacheExperts cacheAreat = new CacheExperts(mContext, "a_" + province
				+ "c_" + city + "p_"+mCurrentPage);

		if (cacheAreat.getFilePath() != null) {
			try {
				content = new JSONObject(cacheAreat.ReadContent());

			} catch (Exception e) {
				content = null;
				e.printStackTrace();
			}
		} else {
			// If the request fails, content stays null and this method sets no error itself. A
			// reply that is not a JSONObject sets the format error and also yields null.
			if (doGetExpertsFromArea(province, city, mCurrentPage)) {
				Object data = getData();
				Log.d("网络", data.toString());
				if (data.getClass().equals(JSONObject.class)) {
					content = (JSONObject) data;
					cacheAreat.WriteContent(data.toString());
				} else {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				}
			}
		}
		return content;
	}

	/***
	 * 从医院得到大夫数据,首先判断缓存,如果没有缓存在向服务器请求
	 * 
	 * @param id
	 *            医院id
	 */
	public JSONObject getExpertsFromHospital(long id) {
		JSONObject content = null;
		// Same cache-then-network flow as getExpertsFromArea, with the key built from the hospital
		// id and the page.
		num = FLAG_HOSPITAL;
		hosid = id;
		CacheExperts cacheHosp = new CacheExperts(mContext, "h_" + String.valueOf(id)
				+ "p_"+mCurrentPage);
		if (cacheHosp.getFilePath() != null) {
			try {
				content = new JSONObject(cacheHosp.ReadContent());

			} catch (Exception e) {
				content = null;
				e.printStackTrace();
			}
		} else {
			if (doGetExpertsFromHospital(hosid, mCurrentPage)) {
				Object data = getData();
				Log.d("网络", data.toString());
				if (data.getClass().equals(JSONObject.class)) {
					content = (JSONObject) data;
					cacheHosp.WriteContent(data.toString());
				} else {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				}
			}
		}
		return content;
	}

	/**
	 * 从科室获得大夫信息
	 * 
	 * @param hosid
	 *            医院id
	 * @param depid
	 *            科室id
	 */
	public JSONObject getExpertsFromDepartment(long hosid, long depid) {
		JSONObject content = null;
		this.hosid = hosid;
		this.depid = depid;
		// Both failure paths return null explicitly here, the same result the other two loaders
		// give.
		num = FLAG_DEPARTMENT;
		CacheExperts cacheDepart = new CacheExperts(mContext, "h_" + String.valueOf(hosid)
				+ "d_" + String.valueOf(depid) + "p_"+mCurrentPage);
		if (cacheDepart.getFilePath() != null) {
			try {
				content = new JSONObject(cacheDepart.ReadContent());
			} catch (Exception e) {
				content = null;
				e.printStackTrace();
			}
		} else {
			if (doGetExpertsFromDepartment(hosid, depid, mCurrentPage)) {
				Object data = getData();
				Log.d("网络", data.toString());
				if (data.getClass().equals(JSONObject.class)) {
					content = (JSONObject) data;
					cacheDepart.WriteContent(data.toString());
				} else {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return null;
				}
			} else {
				return null;
			}
		}
		return content;
	}

	/**
	 * 得到大夫列表数目
	 */
	public int getCount() {
		return arrayExperts.size();
	}

	/**
	 * 根据大夫索引得到该大夫信息
	 * 
	 * @param index
	 */
	public ExpertInfo getExpertInfo(int index) {
		// An out-of-range index returns null. The getters below return 0, "" or false instead, so
		// callers can read any index without an exception.
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts.get(index) : null;
	}
	
	/**
	 * 根据大夫编号获取该大夫的id
	 * 
	 * @param index
	 */
	public long getId(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getId() : 0;
	}

	/**
	 * 根据大夫编号获取该大夫的姓名
	 * 
	 * @param index
	 */
	public String getName(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getName() : "";
	}

	/**
	 * 根据大夫编号获取头衔
	 * 
	 * @param index
	 */
	public String getTitle(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getTitle() : "";
	}

	/**
	 * 根据大夫编号获取教育背景
	 * 
	 * @param index
	 */
	public String getEduHistory(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getEduHistory() : "";
	}

	/**
	 * 根据大夫编号获取该大夫的所在医院
	 * 
	 * @param index
	 */
	public String getHospital(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getHospital() : "";
	}

	/**
	 * 根据大夫编号获取该大夫的所在科室
	 * 
	 * @param index
	 */
	public String getDepartment(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getDepartment() : "";
	}

	/**
	 * 根据大夫编号获取该大夫的擅长
	 * 
	 * @param index
	 */
	public String getSpeciality(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getSpeciality() : "";
	}

	/**
	 * 根据大夫编号判断是否提供门诊加号服务
	 * 
	 * @param index
	 */
	public boolean isIs_plus(int index) {
		// The flag is stored as an int and only the value 1 counts as true.
		return (index >= 0 && index < arrayExperts.size()) ? (arrayExperts
				.get(index).isIs_plus() == 1) : false;
	}

	/**
	 * 根据大夫编号判断是否提供咨询服务
	 * 
	 * @param index
	 */
	public boolean isIs_consult(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? (arrayExperts
				.get(index).isIs_consult() == 1) : false;
	}

	/**
	 * 根据大夫编号获取该大夫的加号要求
	 * 
	 * @param index
	 */
	public String getRequirement(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getRequirement() : "";
	}

	/**
	 * 根据大夫编号获取该大夫的简介
	 * 
	 * @param index
	 */
	public String getSynopsis(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getSynopsis() : "";
	}
	
	/**
	 * 根据大夫编号获取该大夫的头像url
	 * @param index
	 */
	public String getPhoto_url(int index) {
		return (index >= 0 && index < arrayExperts.size()) ? arrayExperts
				.get(index).getPhoto_url() : "";
	}

	/**
	 * 从大夫列表中得到数据
	 * 
	 * @param data
	 */
	public boolean parseExpertList(JSONObject data,boolean isFirst) {
		boolean ok = true;
		// isFirst clears the list for a fresh query. Otherwise this page's experts are appended
		// after those already loaded, as needed for loadMore results.
		if(isFirst){
			arrayExperts.clear();
		}
		// The counters are taken from the reply even when "list" turns out to be missing. optLong
		// gives 0 for an absent key, so a reply without "total" sets mTotalPages to 0 and makes
		// isEof true.
		long totalPage = data.optLong("total");
		long currentPage = data.optLong("pagenum");
		this.mCurrentPage = currentPage;
		mTotalPages = totalPage;
		JSONArray questArray = data.optJSONArray("list");
		if (questArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			ok = false;
		} else {
			for (int i = 0; i < questArray.length(); i++) {
				JSONObject expert = questArray.optJSONObject(i);
				// Entries that are not objects are skipped, so arrayExperts can grow by fewer than
				// list.length() items.
				if (expert != null) {
					long id = expert.optLong("id");
					String name = expert.optString("name");
					String title = expert.optString("title");
					// Several server keys differ from the model names: "teach" feeds eduHistory,
					// "department1" the department, "expert" the speciality and "plusRequire" the
					// requirement.
					String eduHistory = expert.optString("teach");
					String hospital = expert.optString("hospital");
					long hospitalId=expert.optLong("hospitalid");
					String department = expert.optString("department1");
					String speciality = expert.optString("expert");
					String synopsis = expert.optString("synopsis");
					String requirement = expert.optString("plusRequire");
					int is_plus = expert.optInt("is_plus");
					int is_consult = expert.optInt("is_consult");
					String photo_url = expert.optString("photo");
					int plus_num = expert.optInt("plus_num");
					int ask_num = expert.optInt("ask_num");
					ExpertInfo e = new ExpertInfo();
					e.setId(id);
					e.setName(name);
					e.setTitle(title);
					e.setEduHistory(eduHistory);
					e.setHospital(hospital);
					e.setHospitalId(hospitalId);
					e.setDepartment(department);
					e.setSpeciality(speciality);
					e.setIs_plus(is_plus);
					e.setIs_consult(is_consult);
					e.setRequirement(requirement);
					e.setSynopsis(synopsis);
					// Tab characters are removed from the photo URL before it is stored.
					e.setPhoto_url(photo_url.replace("\t", ""));
					e.setAsk_num(ask_num);
					e.setPlus_num(plus_num);
					arrayExperts.add(e);
				}
			}
		}
		return ok;
	}
}
