/*
 * Deletes a consultation by sending its id as consid, with the same id as the sign value.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

/**
 * 删除问答
 */
public class RemoveConsultation extends HttpDocGet {
	public RemoveConsultation(Context context) {
		super(context);
		setAction("Get_delconsult");
	}	
	
	public boolean doRemove(String consultationID){
		addParam("consid", consultationID);
		setSign(consultationID);
		return doSubmit();
	}
}
