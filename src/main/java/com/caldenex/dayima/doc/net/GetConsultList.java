/*
 * Requests one page of an expert's consultations, with twelve entries per page.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

/**
 * 获取问答列表
 */
public class GetConsultList extends HttpDocGet {
	static String PageSize = "12";
	
	public GetConsultList(Context context) {
		super(context);
		setAction("Get_expconsult");
	}
	
	public boolean doGetConsult(long docid, long PageNum){
		addParam("docid", String.valueOf(docid));
		addParam("page", String.valueOf(PageNum));
		addParam("pagesize", PageSize);
		// The sign is docid, page and page size run together, so docid 8 and page 1 give 8112.
		setSign(String.valueOf(docid) + String.valueOf(PageNum) + PageSize);
		return doSubmit();
	}
	
}
