/*
 * Updates one synced period entry under "syncUpdate" to the uribasesync address. It sends the sync
 * ID, the start day, the length values and a derived stop day. The request is signed with the user
 * ID, sync ID, start, period and periodnum concatenated.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.model.MyPeroid;

import hirondelle.date4j.DateTime;

public class UpdateMyPeriod extends HttpGet {

	Context mContext = null;
	
	public UpdateMyPeriod(Context context) {


		super(context);
		
		this.setAction("syncUpdate");
		mContext = context;
	}

	public boolean updateMyPeroid(MyPeroid peroid)
	{
		this.addParam("userid", String.valueOf(UserToken.getUserID()));
		this.addParam("syncid",String.valueOf(peroid.getSyncid()));
		this.addParam("startperoid",peroid.getStartperoid());
		this.addParam("periodnum",String.valueOf(peroid.getPeriodnum()));
		this.addParam("period",String.valueOf(peroid.getPeriod()));
		// The stop day is the start plus periodnum minus one days, so the start day counts as day
		// one. A periodnum of 5 ends four days after the start.
		this.addParam("stopperoid",new DateTime(peroid.getStartperoid()).plusDays(peroid.getPeriodnum() - 1).toString());
		
		// The sign puts period before periodnum, the reverse of the parameter order.
		this.setSign(UserToken.getUserID() + String.valueOf(peroid.getSyncid()) + peroid.getStartperoid() + String.valueOf(peroid.getPeriod()) + String.valueOf(peroid.getPeriodnum()));
		
		return doSubmit();
	}
	
	@Override
	public String getBaseWebPath() {

		return mContext.getString(R.string.uribasesync);
	}

}
