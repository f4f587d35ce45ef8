/*
 * Fetches the details of one plus record, sending its id as plusid and as the sign value.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

/**
 * 获取Plus详细信息
 */
public class GetPlusDetail extends HttpDocGet {
	public GetPlusDetail(Context context) {
		super(context);
		setAction("Get_plusdetail_new");
	}	
	
	public boolean doGetDetail(String plusId){
		addParam("plusid", plusId);
		setSign(plusId);
		return doSubmit();
	}
}
