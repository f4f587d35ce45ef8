/*
 * Keeps the general tips JSON in the "Tips" directory, the same directory CachePregnancyTips uses,
 * so only distinct file names keep the two apart. The first access copies the bundled asset. After
 * that, each getFilePath call compares the file's age with 72 hours and, when online, starts a
 * background refresh. onDownloadComplete writes the refresh result back over the file.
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

public class CacheTips extends com.caldenex.android.util.CacheFile {
	String mFileName = "tipslist.json";
	
	public CacheTips(Context ctx, String filename) {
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
		// The sync base address plus the general tips action.
		return mContext.getString(R.string.uribasesync) + "act=tipsGenneral";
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
	    		// The asset is looked up under the same name as the cache file.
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
		long lastModified = outFile.lastModified();
		long now = System.currentTimeMillis();
		//读取的相差时间
		long diff = (now-lastModified);
		long minutes = diff / 60000;
		// For example, a file written 75 hours ago gives an hour value of 75, which meets 72 and
		// starts cacheTextFileAsync when a network is present.
		long hour = (minutes/60);
		long expirehour = getCacheExpireHour();
		if(expirehour>=0 && hour >= expirehour) {
			if(new ConnectivityUtil(mContext).hasConnectNetwork() ==true) {
				cacheTextFileAsync();
			}
		}
		// Returned whether or not a refresh was started; if the asset copy failed, the path names
		// a file that does not exist.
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
			// Writing the new content updates the modification time, so the next refresh waits
			// another 72 hours.
			out.write(tmpContent.getBytes());
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}	
	
}
