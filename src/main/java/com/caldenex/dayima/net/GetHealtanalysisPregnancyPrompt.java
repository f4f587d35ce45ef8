/*
 * Fetches the pregnancy prompt for one week from the sync path, building the URL itself with
 * act=partdetail and weekid.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.dayima.R;

public class GetHealtanalysisPregnancyPrompt extends HttpGet{

	String week;
	
	Context mContext;
	public GetHealtanalysisPregnancyPrompt(Context context) {
		super(context);
		mContext = context;
	}
	
	public boolean doGetPrompt(String week){
		// Stored in the field because getActionURL reads it; the week is also the sign input.
		this.week = week;
		setSign(week);
		return doSubmit();
	}

	@Override
	public String getActionURL() {
		return mContext.getString(R.string.uribasesync) + "act=partdetail&weekid=" + week;
	}

}
