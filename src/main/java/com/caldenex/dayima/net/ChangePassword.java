/*
 * Changes the user's password by posting the old and new passwords under action UpdPassword to the
 * uribaseweb path.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

public class ChangePassword extends HttpPost{
	private Context mContext;

	public ChangePassword(Context context) {
		super(context);
		mContext = context;
		setAction("UpdPassword");
	}
	
	public boolean doChange(String password,String newpassword)
	{
		addParam("uid", UserToken.getUserID()+"");
		addParam("password", password);
		addParam("newpassword", newpassword);
		
		// The sign is the user ID, old password and new password joined in that order.
		setSign(UserToken.getUserID() + password+newpassword);
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribaseweb);
	}
}
