/*
 * Caches expert detail text under a caller-chosen file name in the "expertdetail" folder, with a
 * 24-hour expiry value; reading and writing come from the inherited CacheFile methods.
 */
package com.caldenex.dayima.doc.cache;

import android.content.Context;

import com.caldenex.android.util.CacheFile;

public class CacheExpertDetail extends CacheFile {

	String mFileName = null;
	
	public CacheExpertDetail(Context context, String fileName) {
		super(context);
		mFileName = fileName;
	}

	@Override
	public String getCacheFileName(){
		return mFileName;
	}
	
	@Override
	public String getCachePath(){
		return "expertdetail";
	}
	
	@Override
	public long getCacheExpireHour(){
		return 24;
	}
}
