/*
 * Fetches one page of the user's daily records with the daySelect action on the uribasesync path.
 * The page number comes from the caller and the page size is fixed at 20.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

/**
 * 获取我的记录
 */
public class GetRecord extends HttpGet {
	static String PageSize = "20";
	private Context mContext;

	public GetRecord(Context context) {
		super(context);
		mContext = context;
		setAction("daySelect");
	}

	/**
	 * pageNum is sent unchanged and placed between user id and size in the sign; user 42 with page
	 * "2" signs "42220".
	 */
	public boolean doGetRecord(String pageNum) {
		this.addParam("userid", String.valueOf(UserToken.getUserID()));
		this.addParam("pagenum", pageNum);
		this.addParam("pagesize", PageSize);
		this.setSign(String.valueOf(UserToken.getUserID()) + pageNum
				+ PageSize);
		return doSubmit();
	}

	/**
	 * Sends this action to the sync service path from resources.
	 */
	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribasesync);
	}
}
