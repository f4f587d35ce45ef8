/*
 * Cache entry for one JSON text file under the "commonjson" folder, treated as stale after 24
 * hours; reading, writing and downloading come from CacheFile, and validFile accepts any content.
 */
package com.caldenex.android.util;

import android.content.Context;

public class CacheImageJson  extends CacheFile {

	String mFileName = "welcomepicturejson" ;
	public CacheImageJson(Context context){
				super(context);
	}
	/**
     * 下载的文件名
     * @return
     */
    public String getCacheFileName() {
    	return  mFileName ;
    }
    
    @Override
	public String getCachePath(){
		return "commonjson";
	}
    
    /**
     * 过期时间 单位小时
     */
    @Override
	public long getCacheExpireHour() {
		return 24 * 1;
	}
    /**
     * 验证下载的文件是否有效 
     * @param content
     * @return false 无效 true 有效
     */
    public boolean validFile(String content){
    	return true;
    }
    
    
}
