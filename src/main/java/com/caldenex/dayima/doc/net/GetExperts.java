/*
 * Lists experts twenty per page by area, by hospital or by hospital department. Each method sets
 * its own action before adding parameters, so one instance can run the three queries in turn.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

import java.net.URLEncoder;

public class GetExperts extends HttpExpertListGet {
	static String PageSize = "20";
	
	public GetExperts(Context context) {
		super(context);		
	}
	
	//获取某地区下的专家列表
	public boolean doGetExpertsFromArea(String province, String city, long PageNum){
		setAction("Get_areadoctor");
		addParam("province", URLEncoder.encode(province));
    	addParam("area", URLEncoder.encode(city));
		addParam("page", String.valueOf(PageNum));
		addParam("pagesize", PageSize);
		// PageNum is a long and PageSize is a String, so + concatenates them: page 3 gives sign
		// 320, and the place names are not part of it.
		setSign(PageNum + PageSize);
		return doSubmit();
	}
	
	//获取某医院下的专家列表
	public boolean doGetExpertsFromHospital(long id, long PageNum){
		setAction("Get_hosdoctor");
		addParam("hosid", String.valueOf(id));
		addParam("page", String.valueOf(PageNum));
		addParam("pagesize", PageSize);
		// Concatenation runs left to right as text, so hospital 5 and page 2 give 5220.
		setSign(String.valueOf(id) + PageNum + PageSize);
		return doSubmit();
	}
	
	//获取某医院某科室下的专家列表
	public boolean doGetExpertsFromDepartment(long hosid, long depid, long PageNum){
		setAction("Get_hosdepdoctor");
		addParam("hosid", String.valueOf(hosid));
		addParam("depid", String.valueOf(depid));
		addParam("page", String.valueOf(PageNum));
		addParam("pagesize", PageSize);
		// For example, hospital 5, department 9 and page 1 give 59120.
		setSign(String.valueOf(hosid) + String.valueOf(depid) + PageNum + PageSize);
		return doSubmit();
	}
	
}
