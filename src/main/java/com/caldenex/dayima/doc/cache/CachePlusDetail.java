/*
 * Caches the detail for one pid, using the pid itself as the file name in the "plusdatail" folder,
 * with a 6-hour expiry value.
 */
package com.caldenex.dayima.doc.cache;

import android.content.Context;

import com.caldenex.android.util.CacheFile;

public class CachePlusDetail extends CacheFile {
	String mFileName = null;
	public CachePlusDetail(Context context,String pid) {
		super(context);
		mFileName = pid;
	}
	@Override
	public String getCachePath(){
		return "plusdatail";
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
