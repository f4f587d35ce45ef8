/*
 * Fetches the detail text for one horoscope sign, named by the horos string, and splits it into
 * two lists of title/value pairs. getConstellationFromServer returns the JSON for that sign, and
 * the caller then passes it to parseConstellation. The reply's info array fills the upper list
 * read by getInfo. Its list array fills the lower list read by getCount, getIndex, getTitle and
 * getValue.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.dayima.cache.CacheConstellationDetails;
import com.caldenex.dayima.model.ConstellationDetailsInfo;
import com.caldenex.dayima.net.GetConstellationDetails;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConstellationDetailsDatasoure extends GetConstellationDetails {

	private String horos;
	private Context mContext;

	private List<ConstellationDetailsInfo> arrayTitle = new LinkedList<ConstellationDetailsInfo>();
	private List<ConstellationDetailsInfo> arrayContent = new LinkedList<ConstellationDetailsInfo>();

	public GetConstellationDetailsDatasoure(Context context, String horos) {
		super(context);
		this.horos = horos;
		mContext = context;
	}

	/**
	 * Cached content for this sign is returned when present, and the server is asked only when
	 * nothing is cached; the raw reply is cached before it is parsed. Returns null when the cached
	 * text does not parse or the request fails.
	 */
	public JSONObject getConstellationFromServer() {

		CacheConstellationDetails cache = new CacheConstellationDetails(
				mContext, "Constellation_" + horos);
		String content = cache.ReadContent();
		JSONObject obj = null;
		if (content != null) {
			try {
				obj = new JSONObject(content);
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}
		} else {
			if (doConstellationDetails(horos)) {
				Object result = getData();
				cache.WriteContent(result.toString());
				Log.d("网络", result.toString());
				try {
					obj = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		return obj;
	}

	public boolean parseConstellation(JSONObject obj) {
		// 上面的文字
		ConstellationDetailsInfo infos;
		JSONObject info = null;
		JSONArray titlejsonArray;
		titlejsonArray = obj.optJSONArray("info");
		// The null test sits in the loop condition, so a reply without an info array adds nothing
		// to the upper list.
		for (int i = 0; titlejsonArray != null && i < titlejsonArray.length(); i++) {
			infos = new ConstellationDetailsInfo();
			info = titlejsonArray.optJSONObject(i);
			try {

				// If title or value is missing, getString throws, and the entry is still added
				// with whatever fields were set before the throw.
				infos.setTitle(info.getString("title"));
				infos.setValue(info.getString("value"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			arrayTitle.add(infos);
		}

		// 下面的文字
		JSONArray contentjsonArray;
		contentjsonArray = obj.optJSONArray("list");
		for (int i = 0; contentjsonArray != null && i < contentjsonArray.length(); i++) {
			infos = new ConstellationDetailsInfo();
			info = contentjsonArray.optJSONObject(i);
			try {
				infos.setTitle(info.getString("title"));
				infos.setValue(info.getString("value"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			arrayContent.add(infos);
		}
		// Returns true for any non-null object; a reply with neither array leaves both lists
		// unchanged. Entries are appended, not replaced.
		return true;
	}

	/**
	 * Counts only the lower list; the size of the upper list is not exposed.
	 */
	public int getCount() {
		return arrayContent.size();
	}

	public ConstellationDetailsInfo getIndex(int index) {
		if (index < 0 || index >= arrayContent.size()) {
			return null;
		}
		return arrayContent.get(index);
	}

	public ConstellationDetailsInfo getInfo(int index) {
		if (index < 0 || index >= arrayTitle.size()) {
			return null;
		}
		return arrayTitle.get(index);

	}

	public String getTitle(int index) {
		if (index < 0 || index >= arrayContent.size()) {
			return null;
		}
		return arrayContent.get(index).getTitle();

	}

	public String getValue(int index) {
		if (index < 0 || index >= arrayContent.size()) {
			return null;
		}
		return arrayContent.get(index).getValue();
	}

}
