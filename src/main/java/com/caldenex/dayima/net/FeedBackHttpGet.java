/*
 * GET base for the feedback services. getActionURL builds the full query from the base path, the
 * act value and each parameter. doSubmit clears the parameters after each request, so the instance
 * can be reused.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpCommon;
import com.caldenex.dayima.R;

public class FeedBackHttpGet extends HttpCommon {
	private Context mContext;
	public FeedBackHttpGet(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public String getActionURL() {
		// Values are appended as given, with no encoding: action X and parameter a=1 give base
		// plus act=X&a=1.
		String url = getBaseWebPath() + "act=" +getAction();
		for (int i = 0; i < params.size(); i++) {
			url += "&" + params.get(i).getName() + "=";
			url += params.get(i).getValue();
		}
		return url;
	}

	/**
	 * 通过Get方式提交表单
	 * 
	 * @return boolean
	 */
	public boolean doSubmit() {

		boolean rt = doGet();
		params.clear();
		return rt;
	}
	
	@Override
	public String getBaseWebPath() {
		// Read from resources once and then reused.
		if (null==BaseWebPath)
		{
			BaseWebPath=mContext.getString(R.string.uribasewebfeedback);
		}
		return BaseWebPath;
	}
}
