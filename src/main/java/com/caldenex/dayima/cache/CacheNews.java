/*
 * Caches a file named by the caller in the "news" directory and treats it as expired after six
 * hours. The rest of the behaviour comes from CacheFile.
 */
package com.caldenex.dayima.cache;

import android.content.Context;

public class CacheNews extends com.caldenex.android.util.CacheFile {
	String mFileName = null;
	
	public CacheNews(Context ctx, String filename) {
		super (ctx);
		mFileName = filename;
	}
	@Override
	public String getCacheFileName() {
		return mFileName;
	}

	@Override
	public String getCachePath() {
		return "news";
	}
	
	
	@Override
	public long getCacheExpireHour() {
		return 6;
	}	
}
