/*
 * Fetches one doctor's details under action get_docdetail, using the doctor ID as both the
 * parameter and the sign input.
 */
package com.caldenex.dayima.net;

import android.content.Context;

public class GetDoctorInfo extends AskHttpGet{
	private Context mContext;

	public GetDoctorInfo(Context context) {
		super(context);
		mContext = context;
		setAction("get_docdetail");
	}
	
	/**
	 * 获取医生信息
	 */
	public boolean doGetDoctorInfo(String docId){
		addParam("docid", docId);
		setSign(docId);
		return doSubmit();
	}

}
