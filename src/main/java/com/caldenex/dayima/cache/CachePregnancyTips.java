/*
 * Serves the pregnancy tips JSON from a local file, which is seeded on first use from the bundled
 * asset of the same name. getFilePath always returns the local path. When the file is at least 72
 * hours old and the network is up, it also starts cacheTextFileAsync. onDownloadComplete then
 * overwrites the file, which resets its modification time and restarts the 72-hour clock.
 */
package com.caldenex.dayima.cache;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.DownloadManagerAsync;
import com.caldenex.dayima.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CachePregnancyTips extends com.caldenex.android.util.CacheFile {
	/**
	 * The constructor replaces this default, and the name it passes must also match an asset.
	 */
	String mFileName = "pregnancytipslist.json";
	
	public CachePregnancyTips(Context ctx, String filename) {
		super (ctx);
		mFileName = filename;
	}
	@Override
	public String getCacheFileName() {
		return mFileName;
	}

	@Override
	public String getCachePath() {
		return "Tips";
	}
	
	@Override
	public String getCacheFileWebUri() {
		// The sync base address from the string resources, with the fetation tips action appended.
		return mContext.getString(R.string.uribasesync) + "act=tipsFetation";
	}
	
	@Override
	public long getCacheExpireHour() {
		return 72;
	}
	
	@Override
	public String getFilePath() {
		File outFile = new File(getCacheDir(), mFileName);
		Log.d("CacheStaticFile", outFile.getAbsolutePath());
		if(outFile.exists() == false) {
    		try {
	    		// Copies the packaged asset so the first call has content without needing the
	    		// network.
	    		InputStream inp = mContext.getAssets().open(mFileName);
	    		OutputStream out = new FileOutputStream(outFile);
	    		byte[] buf = new byte[1024];
	    		int len;
	    		while ((len = inp.read(buf)) > 0) {
	    			out.write(buf, 0, len);
	    		}
	    		inp.close();
	    		out.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
		}
		// If the copy failed, lastModified is 0, so the computed age is huge and a download starts
		// when online.
		long lastModified = outFile.lastModified();
		long now = System.currentTimeMillis();
		//读取的相差时间
		long diff = (now-lastModified);
		long minutes = diff / 60000;
		long hour = (minutes/60);
		long expirehour = getCacheExpireHour();
		// A file exactly 72 hours old triggers a refresh. The stale file is still returned below,
		// so callers read the old content until the download finishes.
		if(expirehour>=0 && hour >= expirehour) {
			if(new ConnectivityUtil(mContext).hasConnectNetwork() ==true) {
				cacheTextFileAsync();
			}
		}
		return outFile.getAbsolutePath();
	}
	@Override
	public void onDownloadComplete(DownloadManagerAsync downloader,
			Object result) {
		String tmpContent = (String)result;
		File outFile = new File(getCacheDir(), mFileName);
		try
		{
			OutputStream out = new FileOutputStream(outFile);
			out.write(tmpContent.getBytes());
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}	
	
}
