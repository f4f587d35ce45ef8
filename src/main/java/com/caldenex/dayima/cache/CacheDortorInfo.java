/*
 * Supplies doctor-info cache settings: the caller-given file name, a "docinfo" subdirectory and a
 * 48-hour expiry; validFile returns true for any path.
 */
package com.caldenex.dayima.cache;

import android.content.Context;

public class CacheDortorInfo extends com.caldenex.android.util.CacheFile{
	/**
	 * 48小时
	 */
	String mFileName =null;
	public CacheDortorInfo(Context context,String name) {
		super(context);
		mFileName = name ;
		
	}
	
	@Override
	public String getCachePath() {
	return "docinfo";
	}
	
	@Override
	public long getCacheExpireHour() {
		return 48;
	}
	
	public boolean validFile(String fileNameAndPath  ){
		return  true ;
	}
	
	@Override
	public String getCacheFileName() {
		return  mFileName ;
	}
	
}
