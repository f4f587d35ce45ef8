/*
 * Searches hospitals by name and returns twenty per page.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

import java.net.URLEncoder;

public class SearchHospital extends HttpDocGet {
	static String PageSize = "20";
	
	public SearchHospital(Context context) {
		super(context);
		setAction("Search_hospital_list");
	}
	
	public boolean doSearch(String name, long PageNum){
		// The keyword is URL-encoded but not signed, so page 1 gives the sign 120.
		addParam("keyword", URLEncoder.encode(name));
		addParam("page", String.valueOf(PageNum));
		addParam("pagesize", PageSize);
		setSign(String.valueOf(PageNum) + PageSize);
		return doSubmit();
	}

}
