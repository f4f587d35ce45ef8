/*
 * Sends the user's first period settings under "initUpdate" to the uribasesync address, and
 * returns whether doSubmit succeeded.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.model.MyPeroid;

public class UpdateFirstPeriod extends HttpGet {


	Context mContext = null;
	public UpdateFirstPeriod(Context context) {

		super(context);

		this.setAction("initUpdate");
		mContext = context;
	}

	public boolean updateFirstPeroid(MyPeroid peroid)
	{
		this.addParam("userid", String.valueOf(UserToken.getUserID()));
		this.addParam("startperiod", peroid.getStartperoid());
		this.addParam("periodnum", String.valueOf(peroid.getPeriodnum()));
		this.addParam("period", String.valueOf(peroid.getPeriod()));

		// The sign order is user ID, start, period, periodnum, which differs from the parameter
		// order. User 12, start "S", period 28 and periodnum 5 give "12S285".
		this.setSign(UserToken.getUserID() + peroid.getStartperoid() + String.valueOf(peroid.getPeriod()) + String.valueOf(peroid.getPeriodnum()));

		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {

		return mContext.getString(R.string.uribasesync);
	}

}
