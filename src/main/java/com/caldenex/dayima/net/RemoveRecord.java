/*
 * Deletes one daily record through the dayDelete action on the sync service path, signed with user
 * id and record id.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

/**
 * 删除我的记录
 */
public class RemoveRecord extends HttpGet {

	private Context mContext;

	public RemoveRecord(Context context) {
		super(context);
		mContext = context;
		setAction("dayDelete");
	}

	public boolean doRemove(long syncid) {
		this.addParam("userid", String.valueOf(UserToken.getUserID()));
		// The syncid argument is sent under the param name id, not syncid as in RemovePeroid.
		this.addParam("id", String.valueOf(syncid));
		this.setSign(String.valueOf(UserToken.getUserID()) + String.valueOf(syncid));
		// User 42 removing record 9 signs "429".
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribasesync);
	}

}
