/*
 * Marks feedback or system messages as read for the current user. It sends the user ID as devid
 * with source 5, and signs the request with the two values concatenated. The request goes to the
 * address held in the uribaseweb string resource, which is why the constructor keeps the context.
 */
package com.caldenex.dayima.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

public class SetFeedBackHaveRead extends FeedBackHttpGet {

	private Context mContext = null;
	
	public SetFeedBackHaveRead(Context context) {

		super(context);
		
		this.setAction("Scan");
		
		mContext = context;
	}
	
	//把系统消息设置为已读
	public boolean setHaveRead()
	{
		//获取deviceid
		String deviceid = "";
		try {
			
			PhoneUtil phone = new PhoneUtil(mContext);
			deviceid = phone.getUserImei();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		//如果deviceid获取失败，系统sharedpreference中保存的设备id
		if(deviceid == null || deviceid.equals(""))
		{
			SharedPreferences preferences = mContext.getSharedPreferences("DaYiMa", Activity.MODE_PRIVATE);  
			deviceid = preferences.getString("deviceid", "");
		}
		
		String devid = String.valueOf(UserToken.getUserID());
		this.addParam("devid", devid);
		this.addParam("source", "5");
		
		// With user ID 42 the sign value is "425", matching the devid and source parameters in
		// that order.
		this.setSign(devid+"5");
		
		return doSubmit();
	}
	
	
	@Override
	public String getBaseWebPath() {

		return mContext.getString(R.string.uribaseweb);
	}
}
