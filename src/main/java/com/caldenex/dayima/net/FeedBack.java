/*
 * Posts user feedback to the uribasewebfeedbackpost endpoint. doFeedBack gathers the text, an
 * optional contact, the app version, the device model and a user label. It then calls the
 * overridden setSign, which MD5-hashes its input and adds the lowercase hex result as the sign
 * parameter before submitting.
 */
package com.caldenex.dayima.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.caldenex.android.util.AppPackageInfoUtil;
import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 类描述：反馈
 */
public class FeedBack extends HttpPost {
	private Context mContext;

	public FeedBack(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * Filled on the first getActionURL call, so the resource lookup runs once per instance.
	 */
	private String actionUrl=null;
	
	@Override
	public String getActionURL() {
		if (null==actionUrl)
		{
			actionUrl=mContext.getString(R.string.uribasewebfeedbackpost);
		}
		return actionUrl;
	}

	@Override
	public void setSign(String signString) {

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// 使用指定的字节数组更新摘要
			byte[] utf8_bytes = signString.getBytes();
			messageDigest.update(utf8_bytes, 0, utf8_bytes.length);
			// 通过执行诸如填充之类的最终操作完成哈希计算，最后输出由字节数组
			byte[] messageDigest_bytes = messageDigest.digest();

			StringBuffer hexString = new StringBuffer();
			// 字节数组转换为十六进制字符串
			for (int i = 0; i < messageDigest_bytes.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending, and %02x pads each
				// byte to two digits, so 16 digest bytes become 32 hex characters.
				hexString.append(String.format("%02x",
						0xFF & messageDigest_bytes[i]));
			}

			String sign = hexString.toString();
			addParam("sign", sign);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 提交反馈；contact 为空时不提交联系方式
	 */
	public boolean doFeedBack(String content,String contact) {
		addParam("feedback", content);

		addParam("num", "YOUR_FEEDBACK_NUM");
		addParam("formto", "姨妈私密答"+new AppPackageInfoUtil(mContext).getVersionName());
		// contact must not be null; an empty string leaves the contact parameter out.
		if(!contact.equals("")){
			addParam("contact", contact);
		}
		addParam("phone", "android型号: " + Build.MODEL 
				+",SDK："+Build.VERSION.SDK+",系统："
				+Build.VERSION.RELEASE);
		String user=UserToken.getUserName();
		
		// A missing or empty user name is sent as the fixed anonymous label.
		if(user==null || user.equals(""))
		{
			user="匿名用户";
		}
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
		// deviceid is always sent as the user ID string, whatever the lookups above found.
		deviceID=UserToken.getUserID()+"";
		addParam("deviceid",deviceID);
		addParam("user",  user);

		
		// The sign input is a fixed string, not built from any request field.
		String sing="YOUR_FEEDBACK_SIGN_KEY";
		setSign(sing);
		
		return doSubmit();
	}

}
