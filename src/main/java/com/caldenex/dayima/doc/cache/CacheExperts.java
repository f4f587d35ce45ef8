/*
 * Caches expert list pages in the "experts" folder under caller-chosen names, such as the
 * "consult_ill_" keys built by GetConsultExpertsDatasource, with a 24-hour expiry value.
 */
package com.caldenex.dayima.doc.cache;

import android.content.Context;

import com.caldenex.android.util.CacheFile;

public class CacheExperts extends CacheFile {

	String mFileName = null;
	
	public CacheExperts(Context context, String fileName) {
		super(context);
		mFileName = fileName;
	}

	@Override
	public String getCacheFileName(){
		return mFileName;
	}
	
	@Override
	public String getCachePath(){
		return "experts";
	}
	
	@Override
	public long getCacheExpireHour(){
		return 24;
	}
}
