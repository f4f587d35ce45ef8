/*
 * Requests the home screen's badge counts from the server and copies them into one HomeBadgeInfo
 * that the getters read. Only a JSONObject reply updates it.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.dayima.model.HomeBadgeInfo;
import com.caldenex.dayima.net.GetHomeBadge;

import org.json.JSONObject;

public class GetHomeBadgeDatasource extends GetHomeBadge {
	HomeBadgeInfo hInfo = new HomeBadgeInfo();

	public GetHomeBadgeDatasource(Context context) {
		super(context);
	}

	public int getNews() {
		return hInfo.getNews();
	}

	public String getAsk_num() {
		return hInfo.getAsk_num();
	}

	public String getPlus_num() {
		return hInfo.getPlus_num();
	}

	public String getComment_num() {
		return hInfo.getComment_num();
	}

	public String getConsult_num() {
		return hInfo.getConsult_num();
	}

	public boolean getHomeBadgeFromServer() {
		boolean ok = false;
		if (doGetHomeBadge()) {
			Object result = getData();

			// A null reply, or one whose class is not exactly JSONObject, returns false and leaves
			// the previous values in place.
			if (result == null) {
				return ok;
			} else if (result.getClass().equals(JSONObject.class)) {
				JSONObject data = (JSONObject) result;
				int news = 0;
				String ask_num = "0";
				String plus_num = "0";
				String consult_num = "0";
				String comment_num = "0";
				// Each missing key falls back to 0 or "0", so every setter below runs with a full
				// set of values.
				if (data.has("news")) {
					news = data.optInt("news");
				}
				if (data.has("ask_num")) {
					ask_num = data.optString("ask_num", "0");
				}
				if (data.has("plus_num")) {
					plus_num = data.optString("plus_num", "0");
				}
				if (data.has("consult_num")) {
					consult_num = data.optString("consult_num", "0");
				}
				if (data.has("comment_num")) {
					comment_num = data.optString("comment_num", "0");
				}

				hInfo.setNews(news);
				hInfo.setAsk_num(ask_num);
				hInfo.setPlus_num(plus_num);
				hInfo.setConsult_num(consult_num);
				hInfo.setComment_num(comment_num);

				ok = true;
			}

		}

		return ok;
	}
}
