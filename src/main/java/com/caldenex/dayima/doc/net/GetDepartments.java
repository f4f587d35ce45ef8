/*
 * Lists a hospital's departments with a GET request whose only parameter, hosid, is also the sign
 * value.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

public class GetDepartments extends HttpDocGet {
	String BaseWebPath;
	
	public GetDepartments(Context context) {
		super(context);
		setAction("Get_hosdepart");
	}
	
	public boolean doGetDepartments(long hosid) {
		addParam("hosid", String.valueOf(hosid));
		setSign(String.valueOf(hosid));
		return doSubmit();
	}
}
