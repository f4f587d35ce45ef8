/*
 * Asks the sync path for the current user's initial period data under action initSelect, sending
 * and signing only the user ID.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

public class GetFirstPeroid extends HttpGet{
	/**
	 * Kept so getBaseWebPath can read the sync path resource.
	 */
	private Context mContext;

	public GetFirstPeroid(Context context) {
		super(context);
		mContext = context;
		setAction("initSelect");
	}
	
	public boolean doGetFirstPeroid(){
		addParam("userid", String.valueOf(UserToken.getUserID()));
		setSign(String.valueOf(UserToken.getUserID()));
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribasesync);
	}

}
