/*
 * Updates the current user's nickname by posting act=upnick, overriding getActionURL with a fixed
 * endpoint instead of setting an action.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.UserToken;

public class ChangeNickName extends HttpPost{

	public ChangeNickName(Context context) {
		super(context);
	}
	
	public boolean doChange(String nickName)
	{
		addParam("act", "upnick");
		addParam("uid", String.valueOf(UserToken.getUserID()));
		addParam("nickname", nickName);
		// Only the user ID is signed; the new nickname is not part of the sign input.
		setSign(String.valueOf(UserToken.getUserID()));
		return doSubmit();
	}
	
	@Override
	public String getActionURL() {
		return "http://passport.example/web_oauth/editOauthInfo.php?";
	}

}
