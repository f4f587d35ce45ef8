/*
 * Performs a third-party login. It posts profile fields, openid, channel and device id to a fixed
 * OAuth registration URL. On a JSON object reply it stores the returned identity in UserToken,
 * turns off privacy protection in UserInfo and saves it, and, when the push preference allows,
 * registers the user id as a MiPush alias. On failure it clears auto-login and auth status only
 * for username or password errors.
 */
package com.caldenex.dayima.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.PhoneUtil;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.util.UserInfo;

import org.json.JSONObject;

public class OtherLogin extends HttpPost {
	private Context mContext;

	public OtherLogin(Context context) {
		super(context);
		mContext = context;
	}

	public boolean doLogin(String nickname, String photo, String sex,
			String openid, String channel) {
		this.addParam("nickname", nickname);
		this.addParam("photo", photo);
		this.addParam("sex", sex);
		this.addParam("openid", openid);
		this.addParam("channel", channel);
		this.addParam("usersource", "dayima");

		String deviceId = new PhoneUtil(mContext).getUserImei();

		// A null device id becomes empty, so neither the param nor the sign holds the text "null";
		// with an empty id and openid "abc" the sign is "abc".
		if (null == deviceId) {
			deviceId = "";
		}
		this.addParam("deviceid", deviceId);

		String sign = deviceId + openid;

		this.setSign(sign);

		if (doSubmit()) {
			Object result = getData();
			// Only a JSONObject counts as success; any other data type is reported as a format
			// error even though the submit itself succeeded.
			if (result.getClass().equals(JSONObject.class)) {
				JSONObject jsonObject = (JSONObject) result;
				// optLong yields 0 when userid is missing, so the token would then store id 0.
				long userID = jsonObject.optLong("userid");
				String nickName = jsonObject.optString("nickname");
				String photoUrl = jsonObject.optString("photo");

				UserToken.setNickName(nickName);
				// The user name is built from the returned id, so id 42 becomes "sample42"; the
				// stored password is empty because this login has none.
				UserToken.setUserName("sample" + userID);
				UserToken.setUserPassWord("");
				UserToken.setPhoto(photoUrl);
				UserToken.setStatus(UserToken.StatusAuth);
				UserToken.setUserID(userID);
				UserToken.setAutoLogin(true);

				// 隐私保护
				UserInfo.setPrivacy(false);
				UserInfo.setPrivacyPassword("");
				UserInfo.rememberPref();

				SharedPreferences prefers = mContext.getSharedPreferences(
						"dayimaTuisong", Context.MODE_PRIVATE);
				// Push defaults to on when the preference was never written. The alias reads
				// getUserID after setUserID above, so it uses the new id.
				boolean openTuisong = prefers.getBoolean("openTuisong", true);
				if (openTuisong) {
					MiPushClient.setAlias(MyApplication.getAppContext(),
							String.valueOf(UserToken.getUserID()), null);
				}

				return true;
			} else {
				setError(Errors.SERVER_REPLY_FORMAT_ERROR);
				return false;
			}
		} else {
			// Only username or password errors drop auto-login and mark the token unauthenticated;
			// other errors leave the token's state as it was.
			if (this.getError() == Errors.SERVER_REPLY_USERNAMEERROR
					|| this.getError() == Errors.SERVER_REPLY_PASSWORDERROR) {
				UserToken.setAutoLogin(false);
				UserToken.setStatus(UserToken.StatusUnAuth);
			}
			return false;
		}
	}

	/**
	 * Returns the full URL directly, so no base path or action takes part.
	 */
	@Override
	public String getActionURL() {
		return "http://api.passport.sample.example/web_oauth/oauthReg.php";
	}
}
