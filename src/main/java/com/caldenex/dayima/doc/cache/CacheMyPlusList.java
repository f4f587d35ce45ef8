package com.caldenex.dayima.doc.cache;

import android.content.Context;

import com.caldenex.android.util.CacheFile;

/**
 * The folder is the fixed "mypluslist" and the file is "mypluslist" followed by the user ID, so
 * each account reads only its own list. It expires after 6 hours.
 */
public class CacheMyPlusList extends CacheFile {

	String mFileName;
	public CacheMyPlusList(Context context, long userId) {
		super(context);
		mFileName = "mypluslist" + userId;
	}

	@Override
	public String getCachePath(){
		return "mypluslist";
	}
	
	@Override
	public String getCacheFileName(){
		return mFileName;
	}
	
	@Override
	public long getCacheExpireHour(){
		return 6;
	}
}
