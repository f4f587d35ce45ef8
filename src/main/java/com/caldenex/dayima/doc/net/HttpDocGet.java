/*
 * Base class for GET requests to the uribasewebdoc endpoint. Subclasses set an action and add
 * parameters, then doSubmit builds the URL, performs the GET and empties the parameter list so the
 * next call starts fresh.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

import com.caldenex.android.util.HttpCommon;
import com.caldenex.dayima.R;

public class HttpDocGet extends HttpCommon {
	private String BaseWebPath = null;
	private Context mContext = null;
	
	public HttpDocGet(Context context) {
		super(context);		
		this.mContext = context;
	}	
	
	@Override
	public String getActionURL() {
		// Nothing is inserted between the base path and act=, and values go in unencoded, for
		// example base + act=Get_expdetail&docid=42.
		String url = getBaseWebPath() + "act=" + getAction();
		for (int i = 0; i < params.size(); i++) {
			url += "&" + params.get(i).getName() + "=";
			url += params.get(i).getValue();
		}
		return url;
	}
	
	public boolean doSubmit(){
		boolean rt = this.doGet();
		// The list is cleared even when the GET fails, so parameters never carry over into the
		// next request.
		params.clear();
		return rt;
	}

	@Override
	public String getBaseWebPath() {
		if (BaseWebPath == null) {
			BaseWebPath = mContext.getString(R.string.uribasewebdoc);
		}
		return BaseWebPath;
	}
}
