/*
 * Marks one question as read by the current user under the "Mark" action. The base address comes
 * from the uribaseweb resource.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

public class SetQuestionHaveRead extends HttpGet {

	Context mContext = null;
	
	public SetQuestionHaveRead(Context context) {

		super(context);
		
		mContext = context;
		this.setAction("Mark");
	}
	
	public boolean setHaveRead(String questionid)
	{
		this.addParam("qid", questionid);
		this.addParam("uid", String.valueOf(UserToken.getUserID()));
		
		// The sign is the question ID followed by the user ID, so qid "q7" and user 42 give
		// "q742".
		this.setSign(questionid+String.valueOf(UserToken.getUserID()));
		
		return doSubmit();
	}
	
	@Override
	public String getBaseWebPath() {

		return mContext.getString(R.string.uribaseweb);
	}
}
