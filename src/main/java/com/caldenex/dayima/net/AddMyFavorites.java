/*
 * Adds a question to the current user's favorites with a GET under action Favorites, sent to the
 * uribaseweb path.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

public class AddMyFavorites extends HttpGet{
	Context mContext;

	public AddMyFavorites(Context context) {
		super(context);
		setAction("Favorites");
		mContext = context;
	}
	public boolean addFavorites(String questionID){
		addParam("uid", String.valueOf(UserToken.getUserID()));
		addParam("qid", questionID);
		// The long user ID joins the question ID string here, so user 5 and question 88 sign as
		// 588.
		setSign(UserToken.getUserID() + questionID);
		return doSubmit();
	}
	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribaseweb);
	}

}
