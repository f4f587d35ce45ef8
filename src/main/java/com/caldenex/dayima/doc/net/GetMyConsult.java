/*
 * Fetches the user's consultations in a single request for page 1 with up to 100 entries.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

/**
 * 获取我的问答列表
 */
public class GetMyConsult extends HttpDocGet {
	static String PageSize = "100";
	static String PageNum = "1";

	public GetMyConsult(Context context) {
		super(context);
		setAction("Get_myconsult");
	}
	
	public boolean doGetConsult(long userid){
		addParam("userid", String.valueOf(userid));
		addParam("page", String.valueOf(PageNum));
		addParam("pagesize", PageSize);
		// For example, userid 55 gives the sign 551100.
		setSign(String.valueOf(userid) + PageNum + PageSize);
		return doSubmit();
	}
	
}
