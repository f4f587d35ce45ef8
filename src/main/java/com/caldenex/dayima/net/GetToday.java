/*
 * Fetches the daily tip for a horos value from the sync service path. The horos value is the only
 * parameter and the whole sign.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.dayima.R;

/**
 * 获取今天小贴士
 */
public class GetToday extends HttpGet {
	public GetToday(Context context) {
		super(context);
		// The base path is set once here, not through a getBaseWebPath override.
		setBaseWebPath(context.getString(R.string.uribasesync));
		setAction("everyDayTips");
	}

	public boolean doToday(String horos) {
		this.addParam("horos", horos);
		this.setSign(horos);
		return doSubmit();
	}
}
