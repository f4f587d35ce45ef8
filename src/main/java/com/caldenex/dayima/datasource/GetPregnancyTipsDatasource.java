/*
 * Keeps one static list of pregnancy tips and returns the tip that matches a week number. The list
 * is loaded on the first getTip call from a cached pregnancytipslist.json or, when there is none,
 * from the bundled asset of the same name.
 */
package com.caldenex.dayima.datasource;

import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.cache.CachePregnancyTips;
import com.caldenex.dayima.model.Tip;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPregnancyTipsDatasource {

	static List<Tip> tips = new ArrayList<Tip>();

	static boolean isInit = false;

	public static boolean getCategoryFromCache() {
		CachePregnancyTips cpt = new CachePregnancyTips(
				MyApplication.getAppContext(), "pregnancytipslist.json");

		String contentStr = null;
		JSONObject content = null;
		contentStr = cpt.ReadContent();
		try {
			if (contentStr != null) {
				content = new JSONObject(contentStr);
			} else {

				InputStream in = MyApplication.getAppContext().getAssets()
						.open("pregnancytipslist.json");
				int len = in.available();
				byte[] buf = new byte[len];
				in.read(buf);
				content = new JSONObject(new String(buf));

			}
		} catch (Exception e) {
			content = null;
			e.printStackTrace();
		}
		if (content == null) {
			return false;
		}

		return parseCategoryList(content);
	}

	public static boolean parseCategoryList(JSONObject content) {

		// Expects an object "data" holding an array also named "data" and a base "url"; each tip's
		// link is that url with the item id appended. The old list is kept when the array is
		// missing.
		JSONObject dataObject = content.optJSONObject("data");
		JSONArray array = dataObject.optJSONArray("data");

		if (array == null) {
			return false;
		} else {
			tips.clear();
			String url = dataObject.optString("url");

			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				String description = item.optString("description");
				String id = item.optString("id");

				Tip tip = new Tip();
				tip.setContent(description);
				tip.setUrl(url + id);
				tips.add(tip);

			}
			return true;
		}

	}

	public static Tip getTip(int mWeek) {
		if (!isInit) {
			getCategoryFromCache();
			// Set after one attempt whether or not loading worked, so a failed load is not
			// retried.
			isInit = true;
		}
		Tip tip = null;
		// Weeks count back from the end of the list: with 40 tips, week 1 gives index 39 and week
		// 40 gives index 0. Week 0 or 41 falls back to the first tip, and an empty list gives
		// null.
		if ((tips.size() - mWeek) >= 0
				&& (tips.size() - mWeek) <= (tips.size() - 1)) {
			tip = tips.get(tips.size() - mWeek);
		} else if (!tips.isEmpty()) {
			tip = tips.get(0);
		}
		return tip;
	}

}
