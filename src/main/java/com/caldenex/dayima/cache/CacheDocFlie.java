/*
 * Keeps document files in a cache that expires after 720 hours and has no web address. getFilePath
 * returns the local path for a fresh file, for any existing file while offline, and null for a
 * missing file or one older than 720 hours while online. ReadContent returns null whenever
 * getFilePath does. WriteContent and onDownloadComplete overwrite the file. The two async methods
 * start a DownloadManagerAsync with this object as listener and return null immediately.
 */
package com.caldenex.dayima.cache;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.DownloadManagerAsync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CacheDocFlie extends com.caldenex.android.util.CacheFile{
	String mFileName =null;
	/**
	 * Context reference used for the network check and for building download managers.
	 */
	private Context mContext;
	public CacheDocFlie(Context context,String filename) {
		super(context);
		mContext = context ;
		mFileName = filename;
	}
	public String getFilePath() {
		
		File outFile = new File(getCacheDir(),getCacheFileName());
		Log.d("CacheStaticFile", outFile.getAbsolutePath());
		if(outFile.exists())
		{
			long time = outFile.lastModified();
			long now =  System.currentTimeMillis();
			long minutes = ((now - time)/1000)/60;
			long hours = minutes/60;
			long days = hours/ 24;
			Log.d("CacheStaticFile", mFileName + "write in : " + days +"天 "+hours+"小时 " + minutes+"分" );
			long expirehour = this.getCacheExpireHour();
			if(expirehour <= 0)
				return outFile.getAbsolutePath();
			else
			if(hours > expirehour)
			{
				//超时且有网络时返回null，需重新获取
				ConnectivityUtil connectUtils = new ConnectivityUtil(mContext);
				if ( !connectUtils.hasConnectNetwork() )
					return outFile.getAbsolutePath();
				else
					return null;
			}
			else
			{
				return outFile.getAbsolutePath();
			}
		}
		// A file that does not exist gives null even offline.
		return null;
		 
	}
	@Override
	public String getCacheFileWebUri() {
		return null;//无网络地址
	}
	@Override
	public long getCacheExpireHour() {
		return 720;
	}
	@Override
	public String ReadContent() {
		
		String FilePath = getFilePath();
		  if(FilePath ==null )
			  return null ;
		  
		  File file = new File(FilePath);
		  if(!file.exists()){
		   return null;
		  }
		  
		  FileInputStream fi = null;
		  try {
		   fi = new FileInputStream(file);
		   byte[] buffer;
		   // Loads the file in one read of available() bytes; on any exception null is returned,
		   // and the finally block closes the stream whether or not reading succeeded.
		   buffer = new byte[fi.available()];
		   fi.read(buffer);
		   return new String(buffer);
		  } catch
		  (Exception e) {
		   e.printStackTrace(); 
		  } finally {
		   if (fi != null) {
		    try {
		     fi.close();
		    } catch (IOException e) {
		     e.printStackTrace();
		    }
		   }
		  }
		return null;
	}
	@Override
	public void WriteContent(String content) {
	File outFile = new File(getCacheDir(),getCacheFileName());
		OutputStream out;
		try {
			if(!outFile.exists())
					outFile.createNewFile();
			// The stream truncates existing content, so each write fully replaces the file and
			// restarts its age.
			out = new FileOutputStream(outFile);
			out.write(content.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onDownloadComplete(DownloadManagerAsync dm, Object object) {
		// Expects the download result as a String; the text is written over the cached file in the
		// platform default charset.
		String tmpContent = (String) object;
		File outFile = new File(getCacheDir(),getCacheFileName());
		Log.d("CacheIllness", outFile.getAbsolutePath());
		OutputStream out;
		try {
			out = new FileOutputStream(outFile);
			out.write(tmpContent.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Completion and errors come back through this object's callbacks; the return value is always
	 * null.
	 */
	public String cacheFileAsync(String savePath){
		String weburl = getCacheFileWebUri();
		final DownloadManagerAsync download = new DownloadManagerAsync(mContext);
		download.setOnDownloadCompleteListener(this);
		download.setOnDownloadErrorListener(this);
		download.download(weburl, savePath);
		return null;
	}
	
	/**
	 * Text download: the result arrives as a String in onDownloadComplete, which writes it to the
	 * cache file.
	 */
	public String cacheTextFileAsync(){
		String weburl = getCacheFileWebUri();
		final DownloadManagerAsync download = new DownloadManagerAsync(mContext);
		download.setOnDownloadCompleteListener(this);
		download.setOnDownloadErrorListener(this);
		download.download(weburl);
		return null;
	}
}
