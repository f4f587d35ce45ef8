/*
 * Caches hot-question data in a "HotQuestion" subdirectory with a 72-hour lifetime, seeded on
 * first use from an asset of the same name. getFilePath always returns the local path. Once the
 * file is 72 hours or older and a network is present, it also triggers cacheTextFileAsync against
 * an address built from the uribasesync string resource plus "act=hotquestion". onDownloadComplete
 * writes the returned text over the file, so later calls see the refreshed data.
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

public class CacheHotQuestion extends com.caldenex.android.util.CacheFile {
	/**
	 * The constructor overwrites this default with its argument, even when that argument is null.
	 */
	String mFileName = "hotquestion.json";

	public CacheHotQuestion(Context context, String filename) {
		super(context);
		mFileName = filename;
	}

	@Override
	public String getCacheFileName() {
		return mFileName;
	}
	
	@Override
	public String getCachePath() {
		return "HotQuestion";
	}

	@Override
	public String getCacheFileWebUri() {
		return mContext.getString(R.string.uribasesync) + "act=hotquestion";
	}

	@Override
	public long getCacheExpireHour() {
		return 72;
	}

	public String getFilePath() {

		// 直接从assets目录拷贝出来
		File outFile = new File(getCacheDir(), mFileName);
		Log.d("CacheStaticFile", outFile.getAbsolutePath());
		if (!outFile.exists()) {
			try {
				// The asset is copied in 1 KB chunks; on an IOException the file may be absent or
				// partial, and the path is still returned.
				InputStream in = mContext.getAssets().open(mFileName);
				OutputStream out = new FileOutputStream(outFile);
				int len = 0;
				byte buf[] = new byte[1024];
				while ((len = in.read(buf)) > 0)
					out.write(buf, 0, len);
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 判断文件时间
		long time = outFile.lastModified();
		long now = System.currentTimeMillis();
		long minutes = ((now - time) / 1000) / 60;
		long hours = minutes / 60;

		long expirehour = this.getCacheExpireHour();
		// A negative expiry disables refreshing; otherwise the test is >=, so a file aged exactly
		// 72 h 0 min already triggers a download.
		if (expirehour < 0) {
		} // ignore
		else if (hours >= expirehour) {
			// 超时且有网络时异步重新下载
			ConnectivityUtil connectUtils = new ConnectivityUtil(mContext);
			if (connectUtils.hasConnectNetwork())
				this.cacheTextFileAsync();
		}
		return outFile.getAbsolutePath();
	}

	@Override
	public void onDownloadComplete(DownloadManagerAsync dm, Object object) {
		// The download result is cast to String and written with the default charset, replacing
		// the whole cached file.
		String tmpContent = (String) object;
		File outFile = new File(getCacheDir(), mFileName);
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
