/*
 * Fetches the certificate for one plus record, sending its id as plusid and as the sign value.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

/**
 * 获取Plus凭证
 */
public class GetPlusCertificate extends HttpDocGet {
	public GetPlusCertificate(Context context) {
		super(context);
		setAction("Get_getplus");
	}	
	
	public boolean doGetDetail(String plusId){
		addParam("plusid", plusId);
		setSign(plusId);
		return doSubmit();
	}
}
