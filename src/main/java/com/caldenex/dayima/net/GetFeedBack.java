/*
 * Fetches one page of feedback replies through FeedBackHttpGet, which puts every parameter into
 * the GET query string. doGet builds devid, page, page size and source, then signs their
 * concatenation.
 */
package com.caldenex.dayima.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.app.MyApplication;

/**
 * 类描述：用户反馈回复
 */
public class GetFeedBack extends FeedBackHttpGet {
	private Context mContext;

	public GetFeedBack(Context context) {
		super(context);
		mContext = context;
		setAction("FeedbackReply");
	}
	
	/**
	 * The page size is fixed at ten and sent as text.
	 */
	String PageSize="10";
	
	public boolean doGet(long PageNum) {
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
		
		// devid is always the user ID string, whatever the device lookup above returned.
		deviceID=UserToken.getUserID()+"";
		
		addParam("devid", deviceID);
		addParam("page", String.valueOf(PageNum));
		addParam("psize", PageSize);
		
		String source="5";

		addParam("source", source);
		
		// For user 42 on page 3 the sign input is 425310: devid, source 5, page, then size.
		String tempSign=deviceID+source+PageNum+PageSize;
		setSign(tempSign);
		
		return doSubmit();
	}
	
	@Override
	public String getBaseWebPath() {
		return "http://feedback.example/api/reply_feedback_new.php?";
	}
}
