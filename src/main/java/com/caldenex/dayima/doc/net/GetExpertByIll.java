/*
 * Requests a page of experts for an illness, twenty per page, filtered by province and area.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

import java.net.URLEncoder;

public class GetExpertByIll extends HttpExpertListGet {
	static String PageSize = "20";
	
	public GetExpertByIll(Context context) {
		super(context);
		setAction("Get_illdoctor");
	}
	
	public boolean doGetExpert(long illId, long PageNum, String province, String city){
		addParam("illid", String.valueOf(illId));
		addParam("page", String.valueOf(PageNum));
		addParam("pagesize", PageSize);
		// Values are appended to the URL as given, so the free-text place names are URL-encoded
		// here with the platform default charset.
		addParam("province", URLEncoder.encode(province));
    	addParam("area", URLEncoder.encode(city));
		// Province and area are left out of the sign, so illid 4 and page 2 give 4220.
		setSign(String.valueOf(illId) + String.valueOf(PageNum) + PageSize);
		return doSubmit();
	}
}
