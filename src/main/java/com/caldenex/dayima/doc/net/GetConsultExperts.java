/*
 * Requests a page of experts for an illness from the expert-list endpoint, with ten experts per
 * page.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

/**
 * 获取专家问答的专家列表
 */
public class GetConsultExperts extends HttpExpertListGet {
	static String PageSize = "10";
	
	public GetConsultExperts(Context context) {
		super(context);
		setAction("Search_ill_askdoctor");
	}
	
	public boolean doGetExperts(String illid, String PageNum){
		addParam("illid", illid);
		addParam("PageNum", PageNum);
		addParam("pagesize", PageSize);
		// The sign is illid, page and size joined as text, so illid 3 and page 2 give 3210.
		setSign(illid + PageNum + PageSize);
		return doSubmit();
	}
	
}
