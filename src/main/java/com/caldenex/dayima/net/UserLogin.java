/*
 * Logs a user in against a fixed passport address and fills the shared static UserToken state from
 * the reply. doLogin and autoLogin both send user, password and the device IMEI, signed with the
 * three concatenated. On a JSONObject reply they read userid, nickname and photo into UserToken
 * and register the user ID as the push alias through MiPushClient. Both return true only when
 * doSubmit succeeds and the reply data is a JSONObject.
 */
package com.caldenex.dayima.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.util.UserInfo;

import org.json.JSONObject;

public class UserLogin extends HttpGet {
	private Context mContext;
	public UserLogin(Context context) {

		super(context);
		mContext= context;
		this.setAction("UserLogin");
	}

	@Override
	public String getBaseWebPath() {

		return "https://api.passport.example/web_oauth/oauthLogin.php?";
	}

	public boolean doLogin(String username,String password,boolean autologin,boolean savepass)
	{
		PhoneUtil phone = new PhoneUtil(mContext);
		String deviceid = phone.getUserImei();
		
		
	
		// These credentials are stored before the request is made, so they stay set even when the
		// login fails.
		UserToken.setUserName(username);
		UserToken.setUserPassWord(password);
		UserToken.setSavePassword(savepass);
		
		this.addParam("user", username);
		this.addParam("passwd", password);
		this.addParam("deviceid", deviceid);
		
	
		this.setSign(username+password+deviceid);
		
		boolean result = false;
		if (doSubmit())
		{
			Object data = getData();

			// Only data whose class is exactly JSONObject counts as success. Any other type is
			// recorded as SERVER_REPLY_FORMAT_ERROR and false is returned.
			if (data.getClass().equals(JSONObject.class)) {
				JSONObject json = (JSONObject) data;


				long userid = json.optLong("userid");
				String nickname = json.optString("nickname");
				String photo = json.optString("photo");
				
				UserToken.setStatus(UserToken.StatusAuth);
				UserToken.setUserID(userid);
				UserToken.setAutoLogin(autologin);
				UserToken.setNickName(nickname);
				UserToken.setPhoto(photo);
				
	
				//重置用户设置隐私功能
				UserInfo.setPrivacy(false);
				UserInfo.setPrivacyPassword("");
				UserInfo.rememberPref();

				//登录时检测如果小米推送设置开启则将小米推送别名设置为userid
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("dayimaTuisong", Context.MODE_PRIVATE);
				// The alias is set only when the "openTuisong" preference is on, and a preference
				// that was never saved counts as on.
				boolean openTuisong = sharedPreferences.getBoolean("openTuisong", true);
				if(openTuisong){
					MiPushClient.setAlias(MyApplication.getAppContext(), String.valueOf(UserToken.getUserID()), null);
				}

				result = true;
			}
			else
			{
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			}
		}
		else
		{
			// A rejected user name or password turns off auto login and marks the token
			// unauthenticated. Other failures leave UserToken as it was.
			if(this.getError()==Errors.SERVER_REPLY_USERNAMEERROR||this.getError()==Errors.SERVER_REPLY_PASSWORDERROR)
			{
				UserToken.setAutoLogin(false);
				UserToken.setStatus(UserToken.StatusUnAuth);
			}
			
		}
		return result;
	}
	
	//自动重新登陆
	public boolean autoLogin(String username,String password,boolean autologin,boolean savepass)
	{
		// Unlike doLogin, this writes the credentials and flags to UserToken only after a
		// successful reply. It does not reset the privacy settings, and it sets the push alias
		// without checking the preference. On failure it leaves UserToken unchanged.
		PhoneUtil phone = new PhoneUtil(mContext);
		String deviceid = phone.getUserImei();
		
		this.addParam("user", username);
		this.addParam("passwd", password);
		this.addParam("deviceid", deviceid);
		
		this.setSign(username+password+deviceid);

		
		boolean result = false;
		if (doSubmit())
		{
			Object data = getData();

			if (data.getClass().equals(JSONObject.class)) {
				JSONObject json = (JSONObject) data;

				long userid = json.optLong("userid");
				String nickname = json.optString("nickname");
				String photo = json.optString("photo");
				
				UserToken.setStatus(UserToken.StatusAuth);
				UserToken.setUserName(username);
				UserToken.setUserPassWord(password);
				UserToken.setUserID(userid);
				
				UserToken.setSavePassword(savepass);
				UserToken.setAutoLogin(autologin);
				
				UserToken.setNickName(nickname);
				UserToken.setPhoto(photo);

				//将小米推送别名设置为userid
				MiPushClient.setAlias(MyApplication.getAppContext(), String.valueOf(UserToken.getUserID()), null);

				result = true;
			}
			else
			{
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			}
		}
		return result;
	}
	

}
