/*
 * Sends the collected log lines to the statistics endpoint in one request. The constructor fixes
 * the action, and upLoad adds the app key and the JSON array, then submits and returns doSubmit's
 * result.
 */
package com.caldenex.statistics.net;

import android.content.Context;

import com.caldenex.android.util.HttpPost;

/**
 * 上传统计日志（一次上传全部，data 为 JSON 数组）
 */
public class StatisticsPost extends HttpPost {

	public StatisticsPost(Context context) {
		super(context);
		setAction("upload");
	}

	public boolean upLoad(String jsonArray, String appKey) {
		addParam("appkey", appKey);
		addParam("data", jsonArray);
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return "http://stat.example/statistics.php?";
	}
}
