package com.caldenex.dayima.doc.cache;

import android.content.Context;

import com.caldenex.android.util.CacheFile;

/**
 * Folder and file name are both the fixed "mypluslist", so only one copy exists. It expires after
 * 6 hours.
 */
public class CacheMyPlusList extends CacheFile {

	String mFileName = "mypluslist";
	public CacheMyPlusList(Context context) {
		super(context);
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
