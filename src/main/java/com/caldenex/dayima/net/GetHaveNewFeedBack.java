/*
 * Checks whether feedback has new replies: doCheck sends devid and a fixed source through
 * FeedBackHttpGet and signs devid followed by source.
 */
package com.caldenex.dayima.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.app.MyApplication;

/**
 * 类描述：检查用户反馈处是否有新回复
 */
public class GetHaveNewFeedBack extends FeedBackHttpGet {
	private Context mContext;

	public GetHaveNewFeedBack(Context context) {
		super(context);
		mContext = context;
		setAction("IsNewreply");
	}
	
	public boolean doCheck() {
		String deviceID = "";

		try {
			PhoneUtil phone = new PhoneUtil(mContext);
			deviceID = phone.getUserImei();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (deviceID == null || deviceID.equals("")) {
			SharedPreferences preference = MyApplication.getInstance()
					.getSharedPreferences("DaYiMa", Context.MODE_PRIVATE);
			deviceID = preference.getString("deviceid", "");
		}
		// devid ends up as the user ID string whatever the device lookup returned.
		deviceID=UserToken.getUserID()+"";

		addParam("devid", deviceID);

		String source = "5";
		addParam("source", source);
		
		// User 42 with source 5 gives the sign input 425.
		String tempSign=deviceID+source;

		setSign(tempSign);

		return doSubmit();
	}
	

}
