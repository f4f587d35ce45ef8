/*
 * Sorts tips from a JSON list into four static lists by the category string of each group, and
 * hands out a random tip from the list chosen by a kind number. The data is read on the first
 * getTip call from a cached tipslist.json or else from the bundled asset, and the lists are shared
 * by all callers. getTip maps kind 0 to the "安全期" list, 1 to "月经期", 2 to "易孕期", 3 to "排卵日", and
 * any other kind to the same list as 1.
 */
package com.caldenex.dayima.datasource;

import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.cache.CacheTips;
import com.caldenex.dayima.model.Tip;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTipsDatasource {

	/**
	 * Each list holds one category's tips; the digit in the name matches getTip's kind, not the
	 * order of the checks in parseCategoryList.
	 */
	static List<Tip> tips0 = new ArrayList<Tip>();
	static List<Tip> tips1 = new ArrayList<Tip>();
	static List<Tip> tips2 = new ArrayList<Tip>();
	static List<Tip> tips3 = new ArrayList<Tip>();

	static boolean isInit = false;

	public static boolean getCategoryFromCache() {
		CacheTips ct = new CacheTips(MyApplication.getAppContext(),
				"tipslist.json");

		String content = null;
		String contentStr = null;
		contentStr = ct.ReadContent();
		if (contentStr != null) {
			content = contentStr;
		} else {
			try {
				InputStream in = MyApplication.getAppContext().getAssets()
						.open("tipslist.json");
				int len = in.available();
				byte[] buf = new byte[len];
				in.read(buf);

				content = new String(buf);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return parseCategoryList(content);
	}

	public static boolean parseCategoryList(String strjson) {

		JSONObject content;
		try {
			content = new JSONObject(strjson);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}

		JSONArray array = content.optJSONArray("data");

		if (array == null) {
			return false;
		} else {
			// All four lists are cleared only after a data array is found, so content without one
			// leaves the earlier tips in place.
			tips1.clear();
			tips2.clear();
			tips3.clear();
			tips0.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);

				// A group whose category matches none of the four strings is ignored, and two
				// groups with the same category both append to one list. Each tip's link is the
				// group url with the item id appended.
				if (item.optString("category", "").equals("月经期")) {
					String url = item.optString("url");
					JSONArray jdata = item.optJSONArray("data");
					for (int p = 0; p < jdata.length(); p++) {
						JSONObject jitem = jdata.optJSONObject(p);
						String description = jitem.optString("description");
						String id = jitem.optString("id");
						String imgUrl = jitem.optString("imgurl");
						Tip tip = new Tip();
						tip.setContent(description);
						tip.setUrl(url + id);
						tip.setImageUrl(imgUrl);
						tips1.add(tip);
					}
				}

				if (item.optString("category", "").equals("安全期")) {
					String url = item.optString("url");
					JSONArray jdata = item.optJSONArray("data");
					for (int p = 0; p < jdata.length(); p++) {
						JSONObject jitem = jdata.optJSONObject(p);
						String description = jitem.optString("description");
						String id = jitem.optString("id");
						String imgUrl = jitem.optString("imgurl");
						Tip tip = new Tip();
						tip.setContent(description);
						tip.setUrl(url + id);
						tip.setImageUrl(imgUrl);
						tips0.add(tip);
					}
				}

				if (item.optString("category", "").equals("易孕期")) {
					String url = item.optString("url");
					JSONArray jdata = item.optJSONArray("data");
					for (int p = 0; p < jdata.length(); p++) {
						JSONObject jitem = jdata.optJSONObject(p);
						String description = jitem.optString("description");
						String id = jitem.optString("id");
						String imgUrl = jitem.optString("imgurl");
						Tip tip = new Tip();
						tip.setContent(description);
						tip.setUrl(url + id);
						tip.setImageUrl(imgUrl);
						tips2.add(tip);
					}
				}
				if (item.optString("category", "").equals("排卵日")) {
					String url = item.optString("url");
					JSONArray jdata = item.optJSONArray("data");
					for (int p = 0; p < jdata.length(); p++) {
						JSONObject jitem = jdata.optJSONObject(p);
						String description = jitem.optString("description");
						String id = jitem.optString("id");
						String imgUrl = jitem.optString("imgurl");
						Tip tip = new Tip();
						tip.setContent(description);
						tip.setUrl(url + id);
						tip.setImageUrl(imgUrl);
						tips3.add(tip);
					}
				}

			}
			return true;
		}

	}

	public static Tip getTip(int kind) {
		if (!isInit) {
			// Marked before loading, so a failed load is not tried again and the lists stay empty.
			isInit = true;
			getCategoryFromCache();
		}
		Tip tip = null;

		switch (kind) {
		case 0:
			// Math.random() is in [0, 1), so truncating its product with the size gives 0 to
			// size-1; with 5 tips, 0.99 gives 4.95 and index 4. An empty list gives null.
			tip = tips0.isEmpty() ? null : tips0.get((int) (Math.random() * tips0.size()));
			break;
		case 1:
			tip = tips1.isEmpty() ? null : tips1.get((int) (Math.random() * tips1.size()));
			break;
		case 2:
			tip = tips2.isEmpty() ? null : tips2.get((int) (Math.random() * tips2.size()));
			break;
		case 3:
			tip = tips3.isEmpty() ? null : tips3.get((int) (Math.random() * tips3.size()));
			break;
		default:
			tip = tips1.isEmpty() ? null : tips1.get((int) (Math.random() * tips1.size()));
			break;
		}

		return tip;
	}

}
