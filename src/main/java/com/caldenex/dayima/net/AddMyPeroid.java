/*
 * Uploads one period record for the current user to the sync path: addMyPeroid copies the MyPeroid
 * fields into parameters, derives an end date, signs and submits.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.model.MyPeroid;

import hirondelle.date4j.DateTime;

public class AddMyPeroid extends HttpGet{

	Context mContext;
	public AddMyPeroid(Context context) {
		super(context);
		setAction("syncAdd");
		mContext = context;
	}
	public boolean addMyPeroid(MyPeroid peroid){
		addParam("userid", String.valueOf(UserToken.getUserID()));
		addParam("startperoid", peroid.getStartperoid());
		addParam("period", String.valueOf(peroid.getPeriod()));
		addParam("periodnum", String.valueOf(peroid.getPeriodnum()));
		// The end date is the start plus periodnum minus one days, because the start day counts: a
		// 5-day period starting on day D ends on D plus 4.
		addParam("stopperoid", new DateTime(peroid.getStartperoid()).
				plusDays(peroid.getPeriodnum() - 1).toString());
		
		// stopperoid is left out of the sign input; only user ID, start, period and periodnum are
		// joined, in that order.
		setSign(String.valueOf(UserToken.getUserID()) + 
				peroid.getStartperoid() +
				String.valueOf(peroid.getPeriod())+
				String.valueOf(peroid.getPeriodnum()));
		return doSubmit();
	}
	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribasesync);
	}
}
