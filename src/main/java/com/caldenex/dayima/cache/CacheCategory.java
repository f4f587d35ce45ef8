/*
 * Caches the category list as a file in a "category" subdirectory, seeding it from a bundled asset
 * of the same name when the file is missing. getFilePath returns that local path at once. When the
 * file is 24 hours or older and a network is available, it also starts an asynchronous text
 * download through cacheTextFileAsync. onDownloadComplete later overwrites the same file with the
 * downloaded string, so the call that triggers a refresh still returns the older content.
 */
package com.caldenex.dayima.cache;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.DownloadManagerAsync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheCategory extends com.caldenex.android.util.CacheFile{
	/**
	 * 24小时
	 */
    String mFileName =null;
    public CacheCategory(Context context,String filename) {
		super(context);
		mFileName = filename;
	}
	@Override
	public String getCacheFileName() {
		return  mFileName;
	}
	@Override
	public String getCachePath() {
		return "category";
	}
	@Override
	public String getCacheFileWebUri() {
		return "http://api.club.example/mobile_app_article.php?act=category_list";//返回网络地址
	}
	
	@Override
	public long getCacheExpireHour(){
		return 24;
	}
	public String getFilePath() {
		
		//直接从assets目录拷贝出来
		File outFile = new File(getCacheDir(),mFileName);
		Log.d("CacheStaticFile", outFile.getAbsolutePath());
		// An existing file is left untouched; only a missing one is copied from the asset, 1 KB at
		// a time.
		if(outFile.exists())
		{}
		else
		{
			try{
				InputStream in = mContext.getAssets().open(mFileName);
				OutputStream out = new FileOutputStream(outFile);
				int len = 0;
				byte buf[] = new byte[1024];
				while ((len = in.read(buf)) > 0)   
				    out.write(buf, 0, len);   
				in.close();
				out.close(); 
			}
			catch(IOException e){
				e.printStackTrace();
			}
		}
		// 判断文件时间
		long time = outFile.lastModified();
		long now =  System.currentTimeMillis();
		long minutes =   ((now - time)/1000)/60;
		// Age is truncated to whole hours, e.g. 25 h 59 min gives 25, which meets the 24-hour
		// limit below because the test is >=.
		long hours = minutes/60;
		
		long expirehour = this.getCacheExpireHour();
		
		if(expirehour<0){}//ignore
		else
		if(hours>=expirehour)
		{
			//超时且有网络时异步重新下载
			ConnectivityUtil connectUtils = new ConnectivityUtil(mContext);
			if ( connectUtils.hasConnectNetwork() )
				this.cacheTextFileAsync();
		}
		return outFile.getAbsolutePath();
	}
	
	@Override
	public void onDownloadComplete(DownloadManagerAsync dm, Object object) {
		// The result is cast to String, so it must come from a text download; it is written with
		// the platform default charset and replaces the whole file.
		String tmpContent = (String) object;
		File outFile = new File(getCacheDir(),mFileName);
		OutputStream out;
		try {
			out = new FileOutputStream(outFile);
			out.write(tmpContent.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
