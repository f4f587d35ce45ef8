/*
 * Fetches the follow-up durations an expert offers, sending the expert id as docid and as the sign
 * value.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

/**
 * 获取专家提供的跟进时长
 */
public class GetExpertPlusTime extends HttpDocGet {
	public GetExpertPlusTime(Context context) {
		super(context);
		setAction("Get_expplus");
	}	
	
	public boolean doExpertPlusTime(long docid){
		addParam("docid", String.valueOf(docid));
		setSign(String.valueOf(docid));
		return doSubmit();
	}
}
