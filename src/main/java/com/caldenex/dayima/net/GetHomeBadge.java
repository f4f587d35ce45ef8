/*
 * Checks whether the home screen has new messages by sending the user ID and device ID through
 * HttpApiGet under action checknewmessage.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.api.net.HttpApiGet;

/**
 * 类描述：检查首页是否有新消息
 */
public class GetHomeBadge extends HttpApiGet {

	private Context mcContext;

	public GetHomeBadge(Context context) {
		super(context);
		mcContext = context;
		setAction("checknewmessage");
	}

	/**
	 * Holds the last device ID read; it stays empty until the first call.
	 */
	String deviceID = "";

	// 需要uid和imei
	public boolean doGetHomeBadge() {
		addParam("userid", String.valueOf(UserToken.getUserID()));
		PhoneUtil phone = new PhoneUtil(mcContext);
		deviceID = phone.getUserImei();
		addParam("deviceid", deviceID);
		// No sign is set before submitting here.
		return doSubmit();
	}
}
