/*
 * Reports a reply as a complaint: doComplaints posts the question, reply and replier IDs with the
 * complaint text under action Complaints to a fixed endpoint.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.UserToken;

public class ComplaintReply extends HttpPost{

	public ComplaintReply(Context context) {
		super(context);
		setAction("Complaints");
	}
	
	public boolean doComplaints(String questionID,String replyID,String replyUserID,String content)
	{
		addParam("uid", UserToken.getUserID()+"");
		addParam("qid", questionID);
		addParam("rid", replyID);
		addParam("con", content);
		addParam("ruid", replyUserID);
		// The sign covers the user, question and reply IDs, but not the replier ID or the text.
		setSign(UserToken.getUserID() + questionID+replyID);
		return doSubmit();
	}
	

	@Override
	public String getBaseWebPath() {
		return "http://club.example/mobile_app.php?";
	}
	


}
