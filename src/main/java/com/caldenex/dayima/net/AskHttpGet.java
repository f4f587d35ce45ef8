/*
 * Base GET request for the question-and-answer actions: subclasses set an action, and every
 * request resolves against the uribasewebnew path.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.dayima.R;

public class AskHttpGet extends HttpGet{
	
	private Context mContext;

	public AskHttpGet(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribasewebnew);
	}
	
}
