/*
 * Posts extra text for a question to the uribasewebnew path under action supply.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

public class AskSupply extends HttpPost{
	Context mContext;

	public AskSupply(Context context) {
		super(context);
		mContext = context;
		setAction("supply");
	}
	
	public boolean doAskAppend(String questionID, String supply) {
		addParam("uid", String.valueOf(UserToken.getUserID()));
		addParam("qid", questionID);
		addParam("supply", supply);
		// The sign covers only the user ID and question ID; the supply text is not part of it.
		setSign(String.valueOf(UserToken.getUserID()) + questionID);
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribasewebnew);
	}

}
