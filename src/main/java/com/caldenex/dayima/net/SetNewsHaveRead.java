/*
 * Marks news as read for this device. It sends type=read and the phone's IMEI as deviceid, signs
 * the request with the IMEI alone, and returns whether doSubmit succeeded.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.PhoneUtil;

//设置资讯已读
public class SetNewsHaveRead extends NewsHttpGet {

	Context mContext = null;
	public SetNewsHaveRead(Context context) {

		super(context);
		
		mContext = context;
		this.setAction("notify");
	}

	
	public boolean doGetNews()
	{
		PhoneUtil phoneUtil = new PhoneUtil(mContext);
		String deviceID = phoneUtil.getUserImei();
		
		this.addParam("type", "read");
		this.addParam("deviceid", deviceID);
		
		this.setSign(deviceID);
		
		return doSubmit();
	}
}
