/*
 * Fetches the day's content for one horoscope value. It prefers a CacheToday file named "Today_"
 * plus that value, and otherwise asks the server through the inherited doToday and getData and
 * caches the reply. parseConsultationHistory turns the JSON into one constellation record from
 * "lucky" and one column record per entry of "tips", which the index getters then expose. Callers
 * fetch first and pass the result to the parser. The column list is never cleared, so parsing
 * twice on one instance adds the columns again.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.cache.CacheToday;
import com.caldenex.dayima.model.TodayColumnInfo;
import com.caldenex.dayima.model.TodayConstellationInfo;
import com.caldenex.dayima.net.GetToday;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTodayDatasoure extends GetToday {
	private Context mContext;
	/**
	 * Filled only by parseConsultationHistory, one entry per tips element, in reply order.
	 */
	private List<TodayColumnInfo> arrayColumn = new LinkedList<TodayColumnInfo>();
	/**
	 * Null until parseConsultationHistory runs or setConstellationInfo is called.
	 */
	private TodayConstellationInfo constellation;
	private String horos;

	public GetTodayDatasoure(Context context, String horos) {
		super(context);
		this.horos = horos;
		mContext = context;
	}

	public JSONObject getTodayFromServer() {

		JSONObject content = null;
		CacheToday ct = new CacheToday(mContext, "Today" + "_" + horos);
		String contentStr = null;

		contentStr = ct.ReadContent();

		// Despite the method name, any cached text is used without a network call; cached text
		// that is not valid JSON gives null.
		if (contentStr != null) {
			try {
				content = new JSONObject(contentStr);
			} catch (Exception e) {
				content = null;
				e.printStackTrace();
			}
		} else {

			if (doToday(horos)) {

				Object result = getData();
				// 将返回的json字符串信息写入缓存文件
				ct.WriteContent(result.toString());
				Log.d("网络", result.toString());
				try {
					// The reply's string form is parsed into a fresh JSONObject; a parse failure
					// leaves the result null.
					content = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return content;
	}

	public boolean parseConsultationHistory(JSONObject data) {

		JSONObject lucky = data.optJSONObject("lucky");

		constellation = new TodayConstellationInfo();
		constellation.setImage(lucky.optString("image"));
		constellation.setHos(lucky.optString("hos"));
		// Each "&nbsp;" becomes a space; replaceAll treats the pattern as a regex, which here has
		// no special characters.
		constellation.setContent(lucky.optString("content").replaceAll("&nbsp;", " "));

		JSONArray tips = data.optJSONArray("tips");

		// A missing tips array records a format error and returns false; the constellation set
		// above is kept.
		if (tips == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			return false;
		} else {

			for (int i = 0; i < tips.length(); i++) {
				JSONObject tipsData = tips.optJSONObject(i);

				JSONArray tlist = tipsData.optJSONArray("list");
				JSONObject info = tipsData.optJSONObject("info");

				// A tips entry without a list stops parsing with false, but columns added for
				// earlier entries stay in arrayColumn.
				if (tlist == null) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return false;
				} else {

					TodayColumnInfo ColumnInfo = new TodayColumnInfo();
					// Only the first two list entries are read, into the plain and the 2-suffixed
					// fields. Further entries are ignored, and with a single entry the second
					// fields are not set.
					for (int j = 0; j < tlist.length(); j++) {
						if (j == 0) {

							JSONObject listData = tlist.optJSONObject(0);
							// CR and LF are dropped and three entities replaced. For example,
							// "a&nbsp;&ldquo;b&rdquo;\r\n" becomes a "b" with a space after the a.
							ColumnInfo
									.setContent(listData
											.optString("content")
											.replaceAll("\r", "")
											.replaceAll("\n", "")
											.replaceAll("&nbsp;", " ")
											.replaceAll("&ldquo;","\"")
											.replaceAll("&rdquo;","\""));
							ColumnInfo.setId(listData.optString("id"));
							ColumnInfo.setImgurl(listData.optString("imgurl"));
							ColumnInfo.setRead_num(listData
									.optString("read_num"));
							ColumnInfo.setTitle(listData.optString("title"));
							ColumnInfo.setShow_time(listData
									.optString("show_time"));
						}
						if (j == 1) {

							JSONObject listData2 = tlist.optJSONObject(1);
							ColumnInfo.setContent2(listData2.optString(
									"content").replaceAll("\r", "")
									.replaceAll("\n", "").replaceAll("&nbsp;", " ").replaceAll("&ldquo;","\"")
									.replaceAll("&rdquo;","\""));
							ColumnInfo.setId2(listData2.optString("id"));
							ColumnInfo.setImgurl2(listData2.optString("imgurl"));
							ColumnInfo.setRead_num2(listData2
									.optString("read_num"));
							ColumnInfo.setTitle2(listData2.optString("title"));
							ColumnInfo.setShow_time2(listData2
									.optString("show_time"));
						}

					}
					// Name and image come from the entry's info object, not from the list items.
					ColumnInfo.setImage(info.optString("image"));
					ColumnInfo.setName(info.optString("name"));

					arrayColumn.add(ColumnInfo);

				}

			}
			return true;
		}
	}

	public int getCount() {
		return arrayColumn.size();
	}

	public TodayColumnInfo getInfo(int index) {
		// Out-of-range indexes give null here and in each getter below.
		if (index >= 0 && index < arrayColumn.size()) {
			return arrayColumn.get(index);
		} else {
			return null;
		}
	}

	public String getInfoId(int index) {
		if (index >= 0 && index < arrayColumn.size()) {
			return arrayColumn.get(index).getId();
		} else {
			return null;
		}
	}

	public String getInfoContent(int index) {
		if (index >= 0 && index < arrayColumn.size()) {
			return arrayColumn.get(index).getContent();
		} else {
			return null;
		}
	}

	public String getInfoContent2(int index) {
		if (index >= 0 && index < arrayColumn.size()) {
			return arrayColumn.get(index).getContent2();
		} else {
			return null;
		}
	}

	public String getInfoImagePath(int index) {
		if (index >= 0 && index < arrayColumn.size()) {
			return arrayColumn.get(index).getImgurl();
		} else {
			return null;
		}
	}

	public String getInfoImagePath2(int index) {
		if (index >= 0 && index < arrayColumn.size()) {
			return arrayColumn.get(index).getImgurl2();
		} else {
			return null;
		}
	}

	public String getInfoTitle(int index) {
		if (index >= 0 && index < arrayColumn.size()) {
			return arrayColumn.get(index).getTitle();
		} else {
			return null;
		}
	}

	public String getInfoTitle2(int index) {
		if (index >= 0 && index < arrayColumn.size()) {
			return arrayColumn.get(index).getTitle2();
		} else {
			return null;
		}
	}

	public String getInfoId2(int index) {
		if (index >= 0 && index < arrayColumn.size()) {
			return arrayColumn.get(index).getId2();
		} else {
			return null;
		}
	}

	public String getName(int index) {
		if (index >= 0 && index < arrayColumn.size()) {
			return arrayColumn.get(index).getName();
		} else {
			return null;
		}
	}

	public TodayConstellationInfo getConstellationInfo() {
		return constellation;
	}

	public void setConstellationInfo(TodayConstellationInfo constellation) {
		this.constellation = constellation;
	}

}
