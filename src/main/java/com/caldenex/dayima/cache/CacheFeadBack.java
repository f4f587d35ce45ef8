/*
 * Caches feedback content in a "feadback" subdirectory for seven days (168 hours). getFilePath
 * returns the stored file's path while it is fresh or while no network is available. It returns
 * null when the file is missing, or expired while a network is present. ReadContent relies on that
 * null to report nothing, and WriteContent replaces the file, which restarts its age.
 */
package com.caldenex.dayima.cache;

import android.content.Context;

import com.caldenex.android.util.ConnectivityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CacheFeadBack extends com.caldenex.android.util.CacheFile {
	/**
	 * 7天
	 */

	String mFileName = null;
	/**
	 * Own context reference, used only for the connectivity check.
	 */
	private Context mContext;

	public CacheFeadBack(Context context, String filename) {
		super(context);
		mContext = context;
		mFileName = filename;
	}

	public String getFilePath() {

		File outFile = new File(getCacheDir(), getCacheFileName());
		if (outFile.exists()) {
			long time = outFile.lastModified();
			long now = System.currentTimeMillis();
			long minutes = ((now - time) / 1000) / 60;
			long hours = minutes / 60;
			long expirehour = this.getCacheExpireHour();
			if (expirehour <= 0) {
				return outFile.getAbsolutePath();
			} else if (hours > expirehour) {
				// 超时且有网络时返回null，需重新获取
				ConnectivityUtil connectUtils = new ConnectivityUtil(mContext);
				// Offline, an expired file is still returned so something can be shown.
				if (!connectUtils.hasConnectNetwork())
					return outFile.getAbsolutePath();
				else
					return null;
			} else {
				return outFile.getAbsolutePath();
			}
		}
		return null;
	}

	@Override
	public String getCacheFileName() {
		return mFileName;
	}

	@Override
	public String getCachePath() {
		return "feadback";
	}

	@Override
	public long getCacheExpireHour() {
		return 7 * 24;
	}

	@Override
	public String ReadContent() {

		String FilePath = getFilePath();
		if (FilePath == null)
			return null;

		File file = new File(FilePath);
		if (!file.exists()) {
			return null;
		}

		FileInputStream fi;
		try {
			fi = new FileInputStream(file);
			byte[] buffer;
			// The whole file is read in one call sized by available() and decoded with the default
			// charset; an exception gives null.
			buffer = new byte[fi.available()];
			fi.read(buffer);
			String str = new String(buffer);
			fi.close();
			return str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void WriteContent(String content) {
		File outFile = new File(getCacheDir(), getCacheFileName());
		OutputStream out;
		try {
			if (!outFile.exists())
				outFile.createNewFile();
			// Opening the stream truncates, so the content fully replaces the old file and resets
			// its modification time.
			out = new FileOutputStream(outFile);
			out.write(content.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
