/*
 * Pages through a list of feedback entries, keeping one ordered list of FeadBack objects plus page
 * counters taken from each reply. getGetFeedBack and getGetFeedBackFromServer load the current
 * page and replace the list; the latter first deletes every cached page file. loadMore and
 * loadMoreFromServer step to the next page and put its entries in front of the existing ones. Each
 * page reply is cached under FeadBack_p_<page>, and the cache-first methods read that file before
 * asking the server. parseFeedList updates the counters and the list for all four loaders.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.cache.CacheFeadBack;
import com.caldenex.dayima.model.FeadBack;
import com.caldenex.dayima.net.GetFeedBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFeedBackDatasource extends GetFeedBack {

	List<FeadBack> feadBacks = new ArrayList<FeadBack>();
	List<FeadBack> feadBacks1 = new ArrayList<FeadBack>();

	/**
	 * A mTotalPages of -1 means no reply has been parsed yet; parseFeedList overwrites both
	 * counters with each reply's pagenum and total.
	 */
	protected long mCurrentPage = 1;
	protected long mTotalPages = -1;

	private int moerIndex = 0;
	private Context mContext;

	public GetFeedBackDatasource(Context context) {
		super(context);
		mContext = context;
		mTotalPages = -1;
		mCurrentPage = 1;
	}

	/**
	 * Example: before any reply, 1 >= -1 gives true; after a reply with pagenum 2 and total 5, it
	 * gives false.
	 */
	public boolean isEof() {
		Log.d("mTotalPages", "mTotalPages-" + mTotalPages + "-mCurrentPage"
				+ mCurrentPage);
		return mCurrentPage >= mTotalPages ? true : false;
	}

	public boolean loadMoreFromServer() {
		boolean ok = false;
		// The counter advances before the request and steps back if the request fails. On
		// success, parseFeedList resets it to the reply's "pagenum".
		mCurrentPage++;
		CacheFeadBack cache = new CacheFeadBack(mContext, "FeadBack_p_"
				+ mCurrentPage);
		JSONObject array;
		// A total of 0 or less counts as unknown, so the request goes ahead.
		if (mTotalPages <= 0 || mCurrentPage <= mTotalPages) {
			if (doGet(mCurrentPage)) {
				Object result = getData();
				// The reply is cached before its type is checked.
				cache.WriteContent(result.toString());
				array = null;
				if (result.getClass().equals(JSONObject.class) == false) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				} else {
					array = (JSONObject) result;
					ok = parseFeedList(array, false);
				}
			} else {
				mCurrentPage--;
			}
		}
		return ok;
	}

	public boolean loadMore() {
		boolean ok = false;
		mCurrentPage++;
		CacheFeadBack cache = new CacheFeadBack(mContext, "FeadBack_p_"
				+ mCurrentPage);
		JSONObject array;
		if (mTotalPages <= 0 || mCurrentPage <= mTotalPages) {
			// A non-null file path means this page was cached earlier, so it is read instead of
			// requested.
			if (cache.getFilePath() != null) {
				try {
					String strObj = cache.ReadContent();
					array = new JSONObject(strObj);
				} catch (Exception e) {
					e.printStackTrace();
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return ok;
				}

			} else {
				if (doGet(mCurrentPage)) {
					Object result = getData();
					cache.WriteContent(result.toString());

					if (result.getClass().equals(JSONObject.class) == false) {
						setError(Errors.SERVER_REPLY_FORMAT_ERROR);
						return ok;
					} else {
						array = (JSONObject) result;
					}
				} else {
					// A failed request undoes the increment, so the next call asks for the same
					// page again.
					mCurrentPage--;
					return ok;
				}

			}
			ok = parseFeedList(array, false);
		}
		return ok;
	}

	public int getCount() {
		return feadBacks.size();
	}

	public String getContent(int index) {
		if (index < 0 || index >= feadBacks.size()) {
			return "";
		}
		return feadBacks.get(index).getContent();
	}

	public long getId(int index) {
		if (index < 0 || index >= feadBacks.size()) {
			return 0;
		}
		return feadBacks.get(index).getId();
	}

	public long getType(int index) {
		if (index < 0 || index >= feadBacks.size()) {
			return 0;
		}
		return feadBacks.get(index).getType();
	}

	public String getCreateTime(int index) {
		if (index < 0 || index >= feadBacks.size()) {
			return "";
		}
		return feadBacks.get(index).getCreateTime();
	}

	public FeadBack getFeadBack(int index) {
		if (index < 0 || index >= feadBacks.size()) {
			return null;
		}
		return feadBacks.get(index);
	}

	/**
	 * Removes the entry only from the in-memory list; the cached page files are not rewritten.
	 */
	public void removeFeadBack(int index) {
		if (index < 0 || index >= feadBacks.size()) {
			return;
		}
		feadBacks.remove(index);
	}

	public int getMoerIndex() {
		return moerIndex;
	}

	public boolean getGetFeedBackFromServer() {
		boolean ok = false;
		CacheFeadBack cache = new CacheFeadBack(mContext, "FeadBack_p_"
				+ mCurrentPage);
		JSONObject array;
		// drop every cached page before reloading from the server
		File f = new File(cache.getCacheDir());
		File[] fl = f.listFiles();
		// Every file in the cache directory is removed, including other pages, so later loadMore
		// calls go to the server for them.
		if (f.exists() == true && fl.length != 0) {
			for (int i = 0; i < fl.length; i++) {
				fl[i].delete();
			}
		}
		if (doGet(mCurrentPage)) {
			Object result = getData();
			cache.WriteContent(result.toString());
			Log.d("网络", result.toString());
			array = null;
			if (result.getClass().equals(JSONObject.class) == false) {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			} else {
				array = (JSONObject) result;
				ok = parseFeedList(array, true);
			}
		}
		return ok;
	}

	public boolean getGetFeedBack() {
		boolean ok = false;
		CacheFeadBack cache = new CacheFeadBack(mContext, "FeadBack_p_"
				+ mCurrentPage);
		JSONObject array;
		// Reads the current page from its cache file when one exists and requests it otherwise;
		// either way, the list is replaced.
		if (cache.getFilePath() != null) {
			try {
				String strObj = cache.ReadContent();
				array = new JSONObject(strObj);
			} catch (Exception e) {
				e.printStackTrace();
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return ok;
			}

		} else {
			if (doGet(mCurrentPage)) {
				Object result = getData();
				cache.WriteContent(result.toString());
				Log.d("网络", result.toString());
				if (result.getClass().equals(JSONObject.class) == false) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return ok;
				} else {
					array = (JSONObject) result;
				}
			} else {
				return ok;
			}

		}
		ok = parseFeedList(array, true);
		return ok;
	}

	public boolean parseFeedList(JSONObject obj, boolean isFirst) {
		if (isFirst) {
			feadBacks.clear();
		}
		// The counters are taken from the reply before the list array is checked, so a reply
		// without a list still moves them.
		long totalPage = obj.optLong("total");
		long currentPage = obj.optLong("pagenum");
		mCurrentPage = currentPage;
		mTotalPages = totalPage;
		JSONArray questArray = obj.optJSONArray("list");

		if (questArray == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return false;
		}
		for (int i = 0; i < questArray.length(); i++) {
			JSONObject feed = questArray.optJSONObject(i);
			// Non-object entries are skipped; a missing f_id gives 0 and a missing type gives 2.
			if (feed == null) {
				continue;
			}
			FeadBack fd = new FeadBack();
			String content = feed.optString("f_feedback");
			long id = feed.optLong("f_id", 0);
			String createTime = feed.optString("addtime");
			int type = feed.optInt("type", 2);
			fd.setId(id);
			fd.setCreateTime(createTime);
			fd.setContent(content);
			fd.setType(type);

			if (isFirst) {
				feadBacks.add(fd);
			} else {
				feadBacks1.add(fd);
			}
		}
		// older pages go in front of the entries already loaded
		if (!isFirst) {
			// Example: with 10 entries shown and a new page of 5, moerIndex becomes 5. The
			// combined list then holds the new entries at 0 to 4, followed by the older ones at 5
			// to 14.
			moerIndex = feadBacks1.size();
			feadBacks1.addAll(feadBacks);
			feadBacks.clear();
			feadBacks.addAll(feadBacks1);
			feadBacks1.clear();
		}
		return true;
	}
}
