/*
 * Supplies a comment cache's settings to its base class: the caller-given file name, a "Commet"
 * subdirectory and a 6-hour expiry.
 */
package com.caldenex.dayima.cache;

import android.content.Context;

public class CacheComment extends com.caldenex.android.util.CacheFile {
	/**
	 * 6小时
	 */
	String mFileName = null;

	public CacheComment(Context context, String filename) {
		super(context);
		mFileName = filename;
	}

	@Override
	public String getCacheFileName() {
		return mFileName;
	}

	@Override
	public String getCachePath() {
		return "Commet";
	}
	
	@Override
	public long getCacheExpireHour() {
		return 6;
	}
}
