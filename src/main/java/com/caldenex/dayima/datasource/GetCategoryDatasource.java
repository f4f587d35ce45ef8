/*
 * Builds the list of news categories as two parallel lists of names and ids, seeded with one fixed
 * entry. getCategoryFromCache reads category.json from the cache, or from the bundled assets when
 * no cached copy exists. It hands the JSON to parseCategoryList, which appends each item, and the
 * index-based getters then read both lists.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.cache.CacheCategory;
import com.caldenex.dayima.net.GetCategory;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCategoryDatasource extends GetCategory {

	public List<String> categorys = new LinkedList<String>();
	public List<String> categoryIds = new LinkedList<String>();

	Context mContext;

	public GetCategoryDatasource(Context context) {
		super(context);
		mContext = context;
		// The constructor puts a fixed headline entry whose id is first at index 0; parsed
		// categories are appended after it.
		categorys.add("头条");
		categoryIds.add("first");
	}

	public int getCount() {
		return categorys.size();
	}

	public List<String> getCategoryList() {
		return categorys;
	}

	public List<String> getCategoryIdList() {
		return categoryIds;
	}

	public String getCategory(int index) {
		if (index < 0 || index >= categorys.size()) {
			return "";
		}
		return categorys.get(index);
	}

	public String getCategoryId(int index) {
		// The bound uses the size of categorys; both lists are appended together, so their sizes
		// match.
		if (index < 0 || index >= categorys.size()) {
			return "";
		}
		return categoryIds.get(index);
	}

	public boolean getCategoryFromCache() {
		CacheCategory cache = new CacheCategory(mContext, "category.json");
		String content = cache.ReadContent();
		JSONObject array = null;
		if (content != null) {
			try {
				array = new JSONObject(content);
			} catch (Exception e) {
				array = null;
				e.printStackTrace();
			}
		} else {
			// no cached copy yet: fall back to the bundled asset
			try {
				InputStream is = mContext.getAssets().open("category.json");
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				array = new JSONObject(new String(buffer));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return parseCategoryList(array);
	}

	/**
	 * Expects a data object holding a list array whose items carry category and categoryid.
	 * Entries are appended, so a second call adds them again after the existing ones.
	 */
	public boolean parseCategoryList(JSONObject obj) {
		JSONObject data = obj.optJSONObject("data");
		JSONArray items = data.optJSONArray("list");
		if (items == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return false;
		}

		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			String category = item.optString("category");
			String categoryid = item.optString("categoryid");
			categorys.add(category);
			categoryIds.add(categoryid);
			Log.d("category" + category, categoryid + "+categoryid");
		}
		return true;
	}

}
