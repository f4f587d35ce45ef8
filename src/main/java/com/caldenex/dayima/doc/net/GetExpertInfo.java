/*
 * Fetches one expert's details, sending the expert id as docid and reusing it as the sign value.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

/**
 * 获取专家详细信息
 */
public class GetExpertInfo extends HttpDocGet{
	public GetExpertInfo(Context context) {
		super(context);
		setAction("Get_expdetail");
	}	
	
	public boolean doGetDetail(long docID){
		addParam("docid", String.valueOf(docID));
		setSign(String.valueOf(docID));
		return doSubmit();
	}
}
