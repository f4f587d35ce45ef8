/*
 * Base for file caches. Subclasses override getCachePath, getCacheFileName, getCacheFileWebUri and
 * getCacheExpireHour, and the base methods combine them into a path under the Context cache
 * directory. They also decide whether a cached copy is fresh and start DownloadManagerAsync
 * downloads. It listens to DownloadManagerAsync and relays completion and errors to its own
 * listener interfaces, passing itself as the source.
 */
package com.caldenex.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;

public class CacheFileBase implements
		DownloadManagerAsync.OnDownloadCompleteListener,DownloadManagerAsync.OnDownloadUpdateListener,DownloadManagerAsync.OnDownloadErrorListener 
{
	public static interface OnDownloadErrorListener {
		public void onDownloadError(CacheFileBase CacheManager, Exception error);
	}
	public static interface OnDownloadUpdateListener {
		public void onDownloadUpdate(CacheFileBase CacheManager, int downloadnum);
	}
	public static interface OnDownloadCompleteListener {
		public void onDownloadComplete(CacheFileBase CacheManager, Object result);
	}
	public static interface OnDownloadConnectListener {
		public void onDownloadConnect(CacheFileBase CacheManager);
	}

	protected OnDownloadErrorListener mOnDownloadErrorListener;
	protected OnDownloadUpdateListener mOnDownloadUpdateListener;
	protected OnDownloadCompleteListener mOnDownloadCompleteListener;
	protected OnDownloadConnectListener mOnDownloadConnectListener;
	/**
	 * Static and set on first use, so every cache instance shares the root taken from the first
	 * Context.
	 */
	protected static String mRootDir = null;
	protected Context mContext;
	protected static String mBaseWebPath = null;

	
	public boolean hasConnectNetwork() {
		ConnectivityManager cManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	public CacheFileBase(Context context) {
		mContext = context;
		// getCacheDir() calls the overridable getCachePath() during construction, before subclass
		// fields are set, so overrides here must return constants. mkdir creates only the last
		// path level.
		File cachePath = new File(getCacheDir());
		if (!cachePath.exists()) {
			cachePath.mkdir();
		}
		// The returned value is discarded.
		getBaseWebPath();
	}
	public String getBaseWebPath() {
		return "";
	}

	public String getCacheRoot() {
		if (mRootDir == null) {
			
			mRootDir = mContext.getCacheDir().getPath() + "/";
		}
		return mRootDir;
	}

	public String getCachePath() {
		return null;
	}

	public String getCacheDir() {
		String path = getCacheRoot();
		String application = getCachePath();
		// Joins with an extra slash. For example, root ".../cache/" and path "images" give
		// ".../cache//images". With the base getCachePath, the last part is the text "null".
		return path + "/" + application;
	}

	public String getCacheFileName() {
		return null;
	}

	public String getCacheFileWebUri() {
		 
		return null;
	}

	public long getCacheExpireHour() {
		// the defalt expire is 30 day
		return 720;
	}

	/**
	 * Returns the local path when the file exists and is fresh or the device is offline. Otherwise
	 * it starts a download and returns null, and the caller gets the result through the completion
	 * listener.
	 */
	public String getFileAsync() {
		File outFile = new File(this.getCacheDir(), getCacheFileName());
		if (outFile.exists()) {
			ConnectivityUtil connectivityUtil = new ConnectivityUtil(mContext);
			boolean bHasConnectNetwork = connectivityUtil.hasConnectNetwork();
			if (!bHasConnectNetwork)
				return outFile.getAbsolutePath();
			long lastModifyTime = outFile.lastModified();
			long currentTime = System.currentTimeMillis();
			// change to min
			long minuteCost = (currentTime - lastModifyTime) / (1000 * 60);
			// change to hour
			long hourCost = minuteCost / 60;
			Log.d("getFileAsync",getCacheFileWebUri() + "cached in : " + hourCost + "小时 ");

			long hourExpire = this.getCacheExpireHour();
			// A limit of 0 or less means never expire. With a limit of 24, a file 23 hours old is
			// returned, while one 24 hours old is downloaded again.
			if (hourExpire <= 0 || hourExpire > hourCost)
				return outFile.getAbsolutePath();
		}
		String weburl = getCacheFileWebUri();
		DownloadManagerAsync download = new DownloadManagerAsync(mContext);
		download.setOnDownloadCompleteListener(this);
		download.setOnDownloadErrorListener(this);
		download.download(weburl);
		return null;
	}

	/**
	 * Returns the path only when the file does not exist yet, and null when it does.
	 */
	public String getCacheFileNoDownload() {
			File outFile = new File(this.getCacheDir(), getCacheFileName());
			Log.d("CacheFile", outFile.getAbsolutePath());
			if (outFile.exists()) {
				return null ; 
			} else {
				return outFile.getAbsolutePath();
			}
	}

	public String cacheFileAsync(String localpath) {
		
		String weburl = getCacheFileWebUri();
		DownloadManagerAsync download = new DownloadManagerAsync(mContext);
		download.setOnDownloadCompleteListener(this);
		download.setOnDownloadErrorListener(this);
		download.download(weburl, localpath);
		return null;
	}

	public String cacheTextFileAsync() {
		String weburl = getCacheFileWebUri();
		DownloadManagerAsync download = new DownloadManagerAsync(mContext);
		download.setOnDownloadCompleteListener(this);
		download.setOnDownloadErrorListener(this);
		download.download(weburl);
		return null;
	}

	/**
	 * Progress is ignored; mOnDownloadUpdateListener and mOnDownloadConnectListener are only
	 * stored, never called here.
	 */
	public void onDownloadUpdate(DownloadManagerAsync Manager,int downloadnum) {
	}

	@Override
	public void onDownloadError(DownloadManagerAsync Manager, Exception e)
	{
		 if (this.mOnDownloadErrorListener != null) {
			 this.mOnDownloadErrorListener.onDownloadError(this, e);
		}else{
			Log.d("CacheFile", "error but null =this.mOnDownloadErrorListener");
		}
		
	}

	@Override
	public void onDownloadComplete(DownloadManagerAsync Manager, Object result) {
		if (this.mOnDownloadCompleteListener != null) {
			this.mOnDownloadCompleteListener.onDownloadComplete(this, result);
		}else{
			Log.d("CacheFile", "error but null =mOnDownloadCompleteListener");
		}
	}

	public void setOnDownloadConnectListener(
			OnDownloadConnectListener listener) {
		mOnDownloadConnectListener = listener;
	}

	public void setOnDownloadUpdateListener(OnDownloadUpdateListener listener) {
		mOnDownloadUpdateListener = listener;
	}

	public void setOnDownloadCompleteListener(
			OnDownloadCompleteListener listener) {
		mOnDownloadCompleteListener = listener;
	}

	public void setOnDownloadErrorListener(OnDownloadErrorListener listener) {
		mOnDownloadErrorListener = listener;
	}

}
