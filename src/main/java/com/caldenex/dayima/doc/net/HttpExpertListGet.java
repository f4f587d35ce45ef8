/*
 * Same GET flow as HttpDocGet, but against the uribasewebexpertlist resource. The URL is the base
 * path, then act=action, then each parameter in the order it was added; doSubmit runs the GET and
 * clears the parameters.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

import com.caldenex.android.util.HttpCommon;
import com.caldenex.dayima.R;

public class HttpExpertListGet extends HttpCommon {
	private String BaseWebPath = null;
	Context context;
	
	public HttpExpertListGet(Context context) {
		super(context);
		this.context = context;
	}	
	
	@Override
	public String getActionURL() {
		String url = getBaseWebPath() + "act=" + getAction();
		for (int i = 0; i < params.size(); i++) {
			url += "&" + params.get(i).getName() + "=";
			url += params.get(i).getValue();
		}
		return url;
	}
	
	public boolean doSubmit(){
		boolean rt = this.doGet();
		params.clear();
		return rt;
	}

	@Override
	public String getBaseWebPath() {
		// Looked up once and then cached.
		if (BaseWebPath == null) {
			BaseWebPath = context.getString(R.string.uribasewebexpertlist);
		}
		return BaseWebPath;
	}
}
