/*
 * Searches experts by name and returns twenty per page.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

import java.net.URLEncoder;

public class SearchExpert extends HttpExpertListGet {
	static String PageSize = "20";
	
	public SearchExpert(Context context) {
		super(context);
		setAction("Search_expert_list");
	}
	
	public boolean doSearch(String name, long PageNum){
		// The keyword is URL-encoded but left out of the sign, so page 1 gives 120.
		addParam("keyword", URLEncoder.encode(name));
		addParam("page", String.valueOf(PageNum));
		addParam("pagesize", PageSize);
		setSign(String.valueOf(PageNum) + PageSize);
		return doSubmit();
	}
}
