/*
 * Holds the hot-question list in a static field shared by every instance. The list is filled by
 * static methods from a cached hotquestion.json or, when no cache exists, from the bundled asset
 * of that name. Instance getters read entries by index and return an empty string when the index
 * is out of range.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.cache.CacheHotQuestion;
import com.caldenex.dayima.model.HotQuestionInfo;
import com.caldenex.dayima.net.GetHotQuestion;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotQuestionDatasource extends GetHotQuestion {

	/**
	 * Static, so a parse through any instance or the static methods replaces what every instance
	 * sees.
	 */
	public static List<HotQuestionInfo> arrayQuestions = new LinkedList<HotQuestionInfo>();

	public int getCount() {
		return arrayQuestions.size();
	}

	public String getName(int index) {
		if (index >= 0 && index < arrayQuestions.size()) {
			return arrayQuestions.get(index).getName();
		}
		return "";
	}

	public String getID(int index) {
		if (index >= 0 && index < arrayQuestions.size()) {
			return arrayQuestions.get(index).getID();
		}
		return "";
	}

	public String getInclude(int index) {
		if (index >= 0 && index < arrayQuestions.size()) {
			return arrayQuestions.get(index).getInclude();
		}
		return "";
	}

	public HotQuestionDatasource(Context context) {
		super(context);

	}

	public static boolean getCategoryFromCache() {
		CacheHotQuestion chq = new CacheHotQuestion(
				MyApplication.getAppContext(), "hotquestion.json");

		String content = null;
		String contentStr = null;
		contentStr = chq.ReadContent();
		if (contentStr != null) {
			content = contentStr;
		} else {
			try {
				InputStream in = MyApplication.getAppContext().getAssets()
						.open("hotquestion.json");
				int len = in.available();
				byte[] buf = new byte[len];
				in.read(buf);

				content = new String(buf);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return parseHotQuestion(content);
	}

	public static boolean parseHotQuestion(String content) {

		// Cleared before parsing, so unreadable or list-less content leaves the list empty and
		// returns false.
		arrayQuestions.clear();
		JSONArray questArray = null;
		try {
			JSONObject data;
			data = new JSONObject(content);
			questArray = data.optJSONArray("data");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		if (questArray == null) {
			return false;
		}

		for (int i = 0; i < questArray.length(); i++) {
			JSONObject question = questArray.optJSONObject(i);

			// Non-object entries are skipped; missing fields become empty strings through
			// optString.
			if (question != null) {
				String name = question.optString("name");

				String ID = question.optString("id");
				String include = question.optString("include");

				HotQuestionInfo q = new HotQuestionInfo();
				q.setName(name);
				q.setID(ID);
				q.setInclude(include);

				arrayQuestions.add(q);
			}
		}

		return true;
	}

}
