/*
 * Activates an account by phone and code: doActivite adds both as parameters, signs their
 * concatenation and submits to the uribaseweb path.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.dayima.R;

public class ActiveUser extends HttpGet{

	/**
	 * Kept so getBaseWebPath can read the string resource on each call.
	 */
	Context mContext;
	public ActiveUser(Context context) {
		super(context);
		mContext = context;
		setAction("ActivateUser");
	}
	public boolean doActivite(String fphone,String code){
		addParam("phone", fphone);
		addParam("code", code);
		String sign = fphone + code;
		setSign(sign);
		return doSubmit();
	}
	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribaseweb);
	}

}
