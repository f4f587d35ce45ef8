/*
 * Fetches an expert's outpatient schedule, sending the expert id as docid and reusing it as the
 * sign value.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

public class GetOutpatientSchedule extends HttpDocGet {
	String BaseWebPath;
	
	public GetOutpatientSchedule(Context context) {
		super(context);
		setAction("Get_schedule");
	}
	
	public boolean doGetOutpatientSchedule(long docid) {
		addParam("docid", String.valueOf(docid));
		setSign(String.valueOf(docid));
		return doSubmit();
	}
}
