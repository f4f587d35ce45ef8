/*
 * Caches a list as "moreappjson" under "commonjson" and treats it as expired after 168 hours,
 * which is seven days.
 */
package com.caldenex.dayima.cache;

import android.content.Context;

public class CacheMoreApp extends CacheDocFile {
	/**
	 * Fixed name: the constructor's filename goes only to the superclass, and getCacheFileName
	 * ignores it.
	 */
	String mFileName = "moreappjson";
	public CacheMoreApp(Context ctx, String filename) {
		super(ctx, filename);
	}
	
	@Override
	public String getCacheFileName() {
		return mFileName;
	}

	@Override
	public String getCachePath() {
		return "commonjson";
	}

	@Override
	public long getCacheExpireHour() {
		return 168;
	}

	public boolean validFile(String filepath) {
		return true;
	}
	
}
