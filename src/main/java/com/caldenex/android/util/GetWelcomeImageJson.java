/*
 * Fetches the welcome image description with a GET of action welcomeImage plus a channel
 * parameter, against the same fixed base path as the update check.
 */
package com.caldenex.android.util;

import android.content.Context;

/**
 * 取启动图信息：data {version, imageurl, startDate, endDate}
 */
public class GetWelcomeImageJson extends HttpGet {

	public GetWelcomeImageJson(Context context) {
		super(context);
		setAction("welcomeImage");
	}

	public boolean doGetImageJson(String channel) {
		addParam("channel", channel);
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return "http://update.example/update.php?";
	}
}
