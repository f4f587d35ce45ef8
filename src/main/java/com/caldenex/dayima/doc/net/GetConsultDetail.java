/*
 * Fetches one consultation's details, sending its id as consid and reusing the id as the sign
 * value.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

import com.caldenex.dayima.R;

/**
 * 获取问答详细信息
 */
public class GetConsultDetail extends HttpDocGet {
	Context mContext = null;
	
	public GetConsultDetail(Context context) {
		super(context);
		this.mContext = context;
		setAction("Get_consdetail_new");
	}

	public boolean doGetDetail(String questionID) {
		addParam("consid", questionID);
		setSign(questionID);
		return doSubmit();
	}
	
	/**
	 * Reads uribasewebdoc from resources on every call instead of using the value HttpDocGet
	 * caches.
	 */
	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribasewebdoc);
	}
}
