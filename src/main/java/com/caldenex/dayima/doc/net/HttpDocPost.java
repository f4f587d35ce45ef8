/*
 * Base class for POST requests to the uribasewebdoc endpoint. doSubmit posts the added values and
 * then clears the parameter list, whatever the result.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

import com.caldenex.android.util.HttpCommon;
import com.caldenex.dayima.R;

public class HttpDocPost extends HttpCommon {
	Context context;
	
	public HttpDocPost(Context context) {
		super(context);
		this.context = context;
	}
	
	public boolean doSubmit(){
		boolean rt = this.doPost();
		params.clear();
		return rt;
	}	
	
	@Override
	public String getBaseWebPath() {
		// The resource string is looked up on the first call and cached after that.
		if (BaseWebPath == null) {
			BaseWebPath = context.getString(R.string.uribasewebdoc);
		}
		return BaseWebPath;
	}
	
}
