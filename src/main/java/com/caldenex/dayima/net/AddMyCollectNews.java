/*
 * Adds a news item to the current user's collection through NewsHttpGet under action collect_add.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.UserToken;

public class AddMyCollectNews extends NewsHttpGet{

	public AddMyCollectNews(Context context) {
		super(context);
		setAction("collect_add");
	}
	public boolean addNews(String healthid){
		addParam("userid", String.valueOf(UserToken.getUserID()));
		addParam("healthid", healthid);

		// The sign is the user ID followed by the item ID, so user 12 and item 7 give 127.
		setSign(String.valueOf(UserToken.getUserID()) + healthid);
		return doSubmit();
	}

}
