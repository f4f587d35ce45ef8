/*
 * Loads paged lists of experts for one illness, filtered by province and city. getExpertFromLocal
 * stores the filters and returns the page at mCurrentPage, from cache or the network.
 * parseQuestionList turns a page into ExpertInfo entries and updates the page counters. loadMore
 * returns the next page's JSON and advances mCurrentPage. searchExpert always fetches the current
 * page from the network, rebuilds the list and rewrites that page's cache. The indexed getters
 * return empty or false defaults for an out-of-range index.
 */
package com.caldenex.dayima.doc.datasource;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.doc.cache.CacheExperts;
import com.caldenex.dayima.doc.model.ExpertInfo;
import com.caldenex.dayima.doc.net.GetExpertByIll;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A paged list of experts for one illness, filtered by province and city. Each page is cached
 * under "ill_<illId>_<province>_<city>_<page>".
 */
public class GetExpertByIllDatasource extends GetExpertByIll {

	private String province;// 选中省
	private String city;// 选中市
	private long illId = 0;

	/**
	 * Starts at 1. parseQuestionList overwrites it with the server's "pagenum", and loadMore
	 * advances it.
	 */
	protected long mCurrentPage = 1; // 最新服务器回复页面
	/**
	 * -1 means the page count is not known yet. isEof and loadMore treat any negative value as no
	 * limit.
	 */
	protected long mTotalPages = -1; // 全部页面

	public List<ExpertInfo> arrayExperts = new LinkedList<ExpertInfo>();// 都在这个列表中

	private Context mContext;

	public GetExpertByIllDatasource(Context context) {
		super(context);
		mContext = context;
	}

	public Parcelable getExpertInfo(int index) {
		if (index >= 0 && index < arrayExperts.size())
			return arrayExperts.get(index);
		return null;
	}

	public int getCount() {
		return arrayExperts.size();
	}

	public String getName(int i) {
		if (i >= 0 && i < arrayExperts.size())
			return arrayExperts.get(i).getName();// 返回指定位置的名字
		else
			return "";
	}

	/**
	 * Only the first space-separated word of the title is returned; for example "A B" gives "A".
	 */
	public String getTitle(int i) {// 指定位置的职称
		if (i >= 0 && i < arrayExperts.size())
			return arrayExperts.get(i).getTitle().split(" ")[0];
		else
			return "";

	}

	public long getID(int i) {// 指定位置的id
		if (i >= 0 && i < arrayExperts.size())
			return arrayExperts.get(i).getId();
		else
			return 0;
	}

	public String getEduHistory(int i) {
		if (i >= 0 && i < arrayExperts.size())
			return arrayExperts.get(i).getEduHistory();
		else
			return "";

	}

	public String getDepartment(int i) {
		if (i >= 0 && i < arrayExperts.size())
			return arrayExperts.get(i).getDepartment();
		else
			return "";
	}

	public String getHospital(int i) {
		if (i >= 0 && i < arrayExperts.size())
			return arrayExperts.get(i).getHospital();
		else
			return "";

	}

	/**
	 * The flags are stored as ints. Only 1 counts as true.
	 */
	public boolean isIs_plus(int i) {
		if (i >= 0 && i < arrayExperts.size())
			return arrayExperts.get(i).isIs_plus() == 1;
		return false;
	}

	public boolean isIs_consult(int i) {
		if (i >= 0 && i < arrayExperts.size())
			return arrayExperts.get(i).isIs_consult() == 1;
		return false;
	}

	public String getPhoto_url(int i) {
		if (i >= 0 && i < arrayExperts.size())
			return arrayExperts.get(i).getPhoto_url();
		return "";
	}

	public String getSpeciality(int i) {
		if (i >= 0 && i < arrayExperts.size())
			return arrayExperts.get(i).getSpeciality();
		else
			return "";
	}

	/**
	 * With total 3 and current page 3, this is true. Before any page is parsed, total is -1, so it
	 * is false.
	 */
	public boolean isEof() {
		return (mTotalPages >= 0 && mCurrentPage >= mTotalPages);
	}

	/**
	 * Returns the next page's JSON without parsing it; the caller passes it to parseQuestionList
	 * with isFirst false to append. For example, current 2 and total 2 give next 3 > 2, so it
	 * returns null. A cached page whose text fails to parse still advances the page and returns
	 * null.
	 */
	public JSONObject loadMore() {
		JSONObject content = null;
		long next = mCurrentPage + 1;
		if (mTotalPages >= 0) {
			if (next > mTotalPages)
				return null; // 已到最后一页
		}
		// The cache key holds illId, province, city and the page.
		CacheExperts cache = new CacheExperts(mContext, "ill_" + illId + "_"
				+ province + "_" + city + "_" + next);
		String contentStr = cache.ReadContent();// 从缓存取出内容
		if (contentStr != null) {
			try {
				content = new JSONObject(contentStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			if (!doGetExpert(illId, next, province, city))
				return null;

			Object result = getData();
			// The reply must be exactly a JSONObject; anything else sets the format error and
			// leaves the page unchanged.
			if (!result.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return null;
			}
			content = (JSONObject) result;

			cache.WriteContent(result.toString());

		}
		// The page advances only after content came from the cache or from a successful fetch.
		mCurrentPage = next;

		return content;
	}

	/**
	 * Skips the cache when reading but rewrites it once the reply parses.
	 */
	public boolean searchExpert() {
		if (!doGetExpert(illId, mCurrentPage, province, city))
			return false;

		Object result = getData();
		if (!result.getClass().equals(JSONObject.class)) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return false;
		}
		JSONObject content = (JSONObject) result;
		// The list is emptied before parsing, so a failed parse leaves it empty.
		arrayExperts.clear();
		if (parseQuestionList(content, true)) {
			CacheExperts cache = new CacheExperts(mContext, "ill_" + illId
					+ "_" + province + "_" + city + "_" + mCurrentPage);
			cache.WriteContent(result.toString());
			return true;
		}
		return false;
	}

	public void refreshDatasource() {

	}

	/**
	 * Stores the filters that later loadMore and searchExpert calls use. The page fetched is
	 * whatever mCurrentPage holds, which is 1 only until a page has been parsed.
	 */
	public JSONObject getExpertFromLocal(long illId, String province,
			String city) {
		this.illId = illId;
		this.province = province;
		this.city = city;

		JSONObject content = null;
		// 构造缓存名称
		CacheExperts cache = new CacheExperts(mContext, "ill_" + illId + "_"
				+ province + "_" + city + "_" + mCurrentPage);
		String contentStr = cache.ReadContent();// 从缓存取出内容
		if (contentStr != null) {
			try {
				content = new JSONObject(contentStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (!doGetExpert(illId, mCurrentPage, province, city))
				return null;

			Object result = getData();
			if (!result.getClass().equals(JSONObject.class)) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return null;
			}
			content = (JSONObject) result;
			cache.WriteContent(result.toString());// 将文件内容写入缓存
		}
		return content;
	}

	/**
	 * The server's "total" and "pagenum" are applied before "list" is checked, so a reply without
	 * a list still moves the counters. A missing "total" reads as 0, which makes isEof true.
	 */
	public boolean parseQuestionList(JSONObject data, boolean isFirst) {
		long totalPage = data.optLong("total");
		long currentPage = data.optLong("pagenum");
		mCurrentPage = currentPage;
		Log.d("totalPage", totalPage + "");
		mTotalPages = totalPage;
		JSONArray questArray = data.optJSONArray("list");
		if (questArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return false;
		}

		// isFirst replaces the list; false appends, which is how loadMore pages are added.
		if (isFirst)
			arrayExperts.clear();

		for (int i = 0; i < questArray.length(); i++) {
			JSONObject expert = questArray.optJSONObject(i);
			// Entries that are not JSON objects are skipped.
			if (expert != null) {
				long id = expert.optLong("id");
				String name = expert.optString("name");
				String title = expert.optString("title");
				String eduHistory = expert.optString("teach");
				String hospital = expert.optString("hospital");
				long hospitalId = expert.optLong("hospitalid");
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
				e.setPhoto_url(photo_url);
				e.setAsk_num(ask_num);
				e.setPlus_num(plus_num);
				arrayExperts.add(e);
			}
		}

		return true;
	}

}
