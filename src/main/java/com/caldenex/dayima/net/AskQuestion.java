/*
 * Posts a new question with optional images and location to the uribaseweb path under action Ask.
 * doAsk fills all the content parameters first, then branches on login state. A signed-out asker
 * sends the device ID as deviceid and signs with it. A logged-in asker sends it as imei and signs
 * with the user ID. In both cases the sign ends with anonymous, subject, subject_pid, sex and age,
 * in that order.
 */
package com.caldenex.dayima.net;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;

import java.util.ArrayList;

/**
 * 类描述：提问
 */
public class AskQuestion extends HttpPost {
	private Context mContext;

	public AskQuestion(Context context) {
		super(context);
		mContext = context;
		setAction("Ask");
	}

	/*
	 * 接口地址
	 */
	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribaseweb);
	}

	/**
	 * 提问；未登录时以设备号签名，已登录时以用户UID签名
	 */
	public boolean doAsk(String content, long anonymous, long subject_pid,
			long subject, String age, int sex, 
			ArrayList<String> imagePath,
			String longitude, String latitude, String province, String city,
			String town, String did) {
		addParam("anonymous", String.valueOf(anonymous));
		addParam("con", content);
		addParam("subject", String.valueOf(subject));//科室ID
		addParam("subject_pid", String.valueOf(subject_pid));//科室父ID
		addParam("sex", String.valueOf(sex));
		addParam("age", age);
		addParam("longitude", longitude);
		addParam("latitude", latitude);
		addParam("province", province);
		addParam("city", city);
		addParam("town", town);
		// Tags the request with the market name from MyApplication.
		addParam("fromurl", "dayima_"+MyApplication.getMarketName());
		// did is sent only when it is non-null and non-empty.
		if(did!=null&&!did.equals(""))
			addParam("did", did);

		
		if(imagePath!=null)
		{
			for(int i=0;i<imagePath.size();i++)
			{
				// Index 0 maps to imgfile; later images get imgfile1, imgfile2 and so on.
				String canshu="imgfile";
		        if (i!=0) canshu=canshu+i;
				addFile(canshu, imagePath.get(i));
			}
		}
		
		if(UserToken.isUnAuthed())//未登录
		{
			PhoneUtil phone=new PhoneUtil(mContext);
			String deviceID=phone.getUserImei();
			addParam("deviceid", deviceID);
			String sign = deviceID + String.valueOf(anonymous) + String.valueOf(subject)+
					String.valueOf(subject_pid)+String.valueOf(sex)+age;
			Log.d("sign", sign);
			setSign(sign);
			
		}
		else  //已登录
		{
			PhoneUtil phone=new PhoneUtil(mContext);
			String deviceID=phone.getUserImei();
			addParam("imei", deviceID);
			// uid is added only for a nonzero ID, but the sign below still starts with the ID.
			if(UserToken.getUserID()!=0)
			{
				addParam("uid", String.valueOf(UserToken.getUserID()));
			}
			// User 0, anonymous 1, subject 20, parent 3, sex 2 and age 25 give the sign input
			// 01203225.
			String sign = String.valueOf(UserToken.getUserID()) + String.valueOf(anonymous) + String.valueOf(subject)+String.valueOf(subject_pid)+String.valueOf(sex)+age;
			Log.d("sign", sign);
			setSign(sign);
		}
		return doSubmit();
	}
}
