/*
 * Marks a reply as accepted: doAccept sends the user, question and replier IDs as a GET to the
 * AskHttpGet path.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.UserToken;

public class AcceptReply extends AskHttpGet{
	
	public AcceptReply(Context context) {
		super(context);

		setAction("ques_rate");
	}
	
	public boolean doAccept(String questionID,String ruid)
	{
		addParam("uid", UserToken.getUserID()+"");
		addParam("qid", questionID);
		addParam("ruid", ruid);
		
		// The sign input joins the same three IDs in parameter order.
		setSign(UserToken.getUserID() + questionID+ruid);
		return doSubmit();
	}

}
