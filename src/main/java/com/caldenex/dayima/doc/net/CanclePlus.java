/*
 * Cancels an expert's follow-up by sending the plus id as a GET request, with the same id also
 * used as the sign value.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

/**
 * 取消专家后续跟进
 */
public class CanclePlus extends HttpDocGet{
	public CanclePlus(Context context) {
		super(context);
		setAction("Get_canplus");
	}	
	
	public boolean doRemove(String plusid){
		addParam("plusid", plusid);
		setSign(plusid);
		return doSubmit();
	}
}
