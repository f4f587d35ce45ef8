/*
 * Loads the pregnancy prompt for a given week, first from a cache entry named week_<week> and
 * otherwise from the server. parsePrompt then stores the two text sections and the image path that
 * the getters return.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.cache.CacheHealtanalysisPregnancyPrompt;
import com.caldenex.dayima.net.GetHealtanalysisPregnancyPrompt;

import org.json.JSONObject;

public class GetHealtanalysisPregnancyPromptDatasource extends GetHealtanalysisPregnancyPrompt {
	private Context mContext;
	/**
	 * All three fields stay null until a parse succeeds.
	 */
	private String content_taier;
	private String content_change;
	private String imagePath;

	public GetHealtanalysisPregnancyPromptDatasource(Context context) {
		super(context);
		mContext = context;
	}

	public String getContent_taier() {
		return content_taier;
	}

	public String getContent_change() {
		return content_change;
	}

	public String getImage() {
		return imagePath;
	}

	public boolean getNewsFromCache(String Week) {
		boolean ok = false;

		CacheHealtanalysisPregnancyPrompt cache = new CacheHealtanalysisPregnancyPrompt(mContext, "week_" + Week);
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
			// When the request fails, array stays null and parsePrompt returns false.
			if (doGetPrompt(Week)) {
				Object result = getData();

				// Only a reply whose class is exactly JSONObject is cached; any other type returns
				// false as a format error.
				if (result.getClass().equals(JSONObject.class) == false) {
					setError(Errors.SERVER_REPLY_FORMAT_ERROR);
					return ok;
				} else {
					array = (JSONObject) result;
					cache.WriteContent(result.toString());

				}
			}

		}

		ok = parsePrompt(array);

		return ok;
	}

	public boolean parsePrompt(JSONObject obj) {
		if (obj != null) {
			// Only the &nbsp;, &ldquo; and &rdquo; entities are converted; any other markup stays
			// in the text.
			content_taier = obj.optString("shape_content").replace("&nbsp;", " ");
			content_taier = content_taier.replace("&ldquo;", "“");
			content_taier = content_taier.replace("&rdquo;", "”");

			content_change = obj.optString("change_content").replace("&nbsp;", " ");
			content_change = content_change.replace("&ldquo;", "“");
			content_change = content_change.replace("&rdquo;", "”");

			imagePath = obj.optString("pic_path");
		} else {
			return false;
		}
		return true;
	}

}
