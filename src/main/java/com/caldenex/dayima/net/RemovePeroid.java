/*
 * Deletes one synced period entry by its sync id through the syncDelete action on the sync service
 * path.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

// 删除经期时间
public class RemovePeroid extends HttpGet {

	private Context mContext;

	public RemovePeroid(Context context) {
		super(context);
		mContext = context;
		setAction("syncDelete");
	}

	public boolean doRemove(long syncid) {
		this.addParam("userid", String.valueOf(UserToken.getUserID()));
		this.addParam("syncid", String.valueOf(syncid));
		// The sign is user id then sync id; user 42 and syncid 9 sign "429".
		this.setSign(String.valueOf(UserToken.getUserID()) + String.valueOf(syncid));
		return doSubmit();
	}

	/**
	 * Sends the delete to the uribasesync resource path.
	 */
	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribasesync);
	}
}
