/*
 * Fetches horoscope details for one sign from the sync path, which is set in the constructor; the
 * horos value is both the parameter and the sign input.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.dayima.R;

public class GetConstellationDetails extends HttpGet{

	public GetConstellationDetails(Context context) {
		super(context);
		setBaseWebPath(context.getString(R.string.uribasesync));
		setAction("horoscopeDetail");
	}
	public boolean doConstellationDetails(String horos){
		addParam("horos", horos);
		setSign(horos);
		return doSubmit();
	}

}
