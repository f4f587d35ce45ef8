/*
 * Caches today's content in the "Today" directory with a three-hour lifetime. getFilePath returns
 * null for a missing file, and also for an expired file when online, which tells callers to fetch
 * fresh data. Offline, a stale file is still served. ReadContent goes through getFilePath, so it
 * returns null in the same cases, and WriteContent stores fetched text back into the file.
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

public class CacheToday extends CacheFile
{

	/**
	 * Kept for the connectivity check in getFilePath.
	 */
	private Context mContext;
	String mFileName = null;
	
	public CacheToday(Context ctx, String filename)
	{
		super(ctx);
		mContext = ctx;
		mFileName = filename;
	}	
	
	
	public String getFilePath()
	{
		File outFile = new File(getCacheDir(), this.getCacheFileName());
		Log.d("CacheStaticFile", outFile.getAbsolutePath());
		if (outFile.exists() == false) return null;
		long lastModified = outFile.lastModified();
		long now = System.currentTimeMillis();
		//读取的相差时间
		long diff = (now - lastModified);
		long minutes = diff / 60000;
		long hour = (minutes / 60);
		long day = hour / 24;
		// Logs the total days, hours and minutes separately, so a file 190 minutes old logs 0
		// days, 3 hours and 190 minutes.
		Log.d("CacheStaticFile", mFileName + "write in : " + day + "天 " + hour + "小时 " + minutes + "分");
		long expirehour = getCacheExpireHour();
		// The comparison is strict: with 3, a file 3h59m old (hour 3) is still served, but at 4
		// hours it is dropped when online. A value of 0 or less never expires.
		if (expirehour > 0 && hour > expirehour)
		{
			if (new ConnectivityUtil(mContext).hasConnectNetwork() == true)
			{
				return null;
			}
		}		
		return outFile.getAbsolutePath();
	}

	@Override
	public String getCacheFileName()
	{
		return mFileName;
	}

	@Override
	public String getCachePath()
	{
		return "Today";
	}

	@Override
	public long getCacheExpireHour()
	{
		return 3;
	}

	public String ReadContent()
	{
		String result = null;
		String filePath = this.getFilePath();
		// Null here also covers an expired file while online.
		if (filePath == null) return null;
		File file = new File(filePath);
		if (file.exists() == false)
		{
			return result;
		}

		try
		{
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			result = new String(buffer);
			fis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public void WriteContent(String result)
	{
		File outFile = new File(getCacheDir(), this.getCacheFileName());
		try
		{
			if (outFile.exists() == false) outFile.createNewFile();
			OutputStream out = new FileOutputStream(outFile);
			// Overwrites the old content and resets the modification time that starts the
			// three-hour lifetime.
			out.write(result.getBytes());
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}


}
