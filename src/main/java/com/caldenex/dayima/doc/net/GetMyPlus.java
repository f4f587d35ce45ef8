/*
 * Fetches all of a user's plus records in one request for page 1 with up to 1000 entries.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

/**
 * 获取我的所有Plus情况
 */
public class GetMyPlus extends HttpDocGet {
	static String PageSize = "1000";
	static String PageNum = "1";

	public GetMyPlus(Context context) {
		super(context);
		setAction("Get_expplusinfo");
	}

	public boolean doGetPlus(String userId) {
		addParam("uid", userId);
		addParam("page", PageNum);
		addParam("pagesize", PageSize);
		// For example, uid 55 gives the sign 5511000.
		setSign(userId + PageNum + PageSize);
		return doSubmit();
	}
}
