/*
 * Stores constellation details in a "Constellation" cache subdirectory with a 3-hour lifetime; the
 * caller reads and writes it synchronously. getFilePath decides whether the stored file is usable.
 * ReadContent goes through it, so an expired file reads as null whenever a network is available,
 * telling the caller to fetch fresh data and pass it to WriteContent. Offline, expired content is
 * still returned.
 */
package com.caldenex.dayima.cache;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.ConnectivityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CacheConstellationDetails extends CacheFile{
	String mFileName = null;
	public CacheConstellationDetails(Context context,String filename) {
		super(context);
		// The base class keeps its context private, so this class holds its own reference for the
		// connectivity check.
		mContext = context ;
		mFileName = filename;
	}
	private Context mContext;
	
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
		// A missing file gives null regardless of network state.
		return null;
	}
	
	@Override
	public String getCacheFileName() {
		return  mFileName;
	}
	@Override
	public String getCachePath() {
		return "Constellation";
	}
	@Override
	public long getCacheExpireHour() {
		return 3;
	}
	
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
		   // The whole file is read in one call sized by available() and decoded with the platform
		   // default charset; any exception yields null, and the finally block closes the stream
		   // on every path.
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
	
	public void WriteContent(String content) {
		File outFile = new File(getCacheDir(),getCacheFileName());
		OutputStream out;
		try {
			if(!outFile.exists())
					outFile.createNewFile();
			// FileOutputStream truncates, so the content replaces what was stored and resets the
			// modification time, which restarts the 3-hour window.
			out = new FileOutputStream(outFile);
			out.write(content.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
