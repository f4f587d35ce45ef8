/*
 * Supplies settings for a pregnancy-prompt cache: the caller-given file name, a
 * "HealtanalysisPregnancyPrompt" subdirectory and a 72-hour expiry.
 */
package com.caldenex.dayima.cache;

import android.content.Context;

public class CacheHealtanalysisPregnancyPrompt extends com.caldenex.android.util.CacheFile{
	/**
	 * 72小时
	 */
	String mFileName =null;
	public CacheHealtanalysisPregnancyPrompt(Context context,String filename) {
		super(context);
		mFileName = filename;
	}
	
	
	public String getCacheFileName() {
		return  mFileName ;
	}
	public String getCachePath() {
		return "HealtanalysisPregnancyPrompt";
	}
	@Override
	public long getCacheExpireHour() {
		return 72;
	}
}
