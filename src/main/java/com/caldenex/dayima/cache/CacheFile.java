/*
 * Base for file caches kept under the app's cache directory. Subclasses name a subdirectory, a
 * file name, a web address and an expiry in hours, and the methods here combine them into paths
 * and freshness checks. getFileAsync returns a usable local path, or starts a download and returns
 * null. Download events from DownloadManagerAsync arrive at this object and are forwarded, through
 * the nested interfaces, to the listener set for that kind of event. The root cache path and base
 * web path sit in static fields that are filled on first use and shared by every instance.
 */
package com.caldenex.dayima.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.DownloadManagerAsync;
import com.caldenex.dayima.R;

import java.io.File;

public class CacheFile implements 
			DownloadManagerAsync.OnDownloadCompleteListener,
			DownloadManagerAsync.OnDownloadUpdateListener,
			DownloadManagerAsync.OnDownloadErrorListener{
	/**
	 * Static, so the first instance to resolve these values fixes them for all caches in the
	 * process.
	 */
	protected static String mRootDir = null;
	protected static String mBaseWebPath = null;
	protected  OnDownloadUpdateListener 	mOnDownloadUpdateListener;
	protected  OnDownloadCompleteListener 	mOnDownloadCompleteListener;
	protected  OnDownloadErrorListener 		mOnDownloadErrorListener;
	protected  OnDownloadConnectListener 	mOnDownloadConnectListener;
	
	private Context mContext = null;
	public CacheFile(Context context)
	{
		mContext = context ;
		
		// Runs during construction, so a getCachePath override must not rely on subclass fields,
		// which are not yet assigned; mkdir creates only the last path level.
		File file = new File(getCacheDir());//如果不存在，则创建
		if(!file.exists())
		{
			getCachePath();
			file.mkdir();
		}
		getBaseWebPath();
	}

	public boolean hasConnectNetwork(){
		ConnectivityManager cManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo(); // 获取活动网络连接信息
		// Counts as connected only when an active network exists and reports itself available.
		if (info != null && info.isAvailable()) { // 判断是否有网络连接
			return true ;
		}
		return false ;
	}
	

	public String getBaseWebPath() {
		if(mBaseWebPath ==null)
			mBaseWebPath = mContext.getString(R.string.uribaseweb);
			return mBaseWebPath;
	}
	
	public String getCacheRoot() {
		if(mRootDir == null){
			// The root ends with "/", and getCacheDir adds another, giving a doubled separator
			// that java.io.File normalises.
			mRootDir = mContext.getCacheDir().getPath()+"/";
		}
		return mRootDir;
	}
	
	public String getCachePath() {
		return null;
	}

	/**
	 * 返回缓存目录所在路径
	 * */
	public String getCacheDir() {
		
		String root = getCacheRoot();
		String path = getCachePath();
		
		return root + "/" + path;
	}

	/**
	 * 返回文件名
	 * */
	public String getCacheFileName() {
		return null;
	}
	
	/**
	 * 返回缓存文件网络路径
	 * */
	public String getCacheFileWebUri() {
		return null;
	}

	/**
	 * 以小时为单位，返回缓存文件超时长度，默认720小时
	 * */
	public long getCacheExpireHour() {
		return 720;
	}

	/**
	 * 异步获取本地文件路径。
	 * 首次调用返回本地路径，如超过cache时间，则返回null，并获取网络文件
	 * */
	public String getFileAsync() {
		File file = new File(getCacheDir(), getCacheFileName());
		// A missing file skips straight to a download, whatever the network state.
		if (file.exists()) {
			ConnectivityUtil connectUtils = new ConnectivityUtil(mContext);
			// Offline, any existing file is returned regardless of age.
			if ( !connectUtils.hasConnectNetwork() ) {
				return file.getAbsolutePath();
			}
			long time = file.lastModified();
			long now =  System.currentTimeMillis();
			long hours =   (now - time)/1000/60/60;
			Log.d("getFileAsync", getCacheFileWebUri() + "cached in : " + hours + "小时 " );
			long expirehour = this.getCacheExpireHour();
			// Online, the file is kept when expiry is non-positive or the age is below it; e.g.
			// with a 24-hour expiry, a file 30 hours old falls through to a new download and the
			// caller gets null.
			if (expirehour <= 0 || expirehour > hours) {
				return file.getAbsolutePath();
			}
			// 否则再次获取
		}
		// 从网络获取
		String weburl = getCacheFileWebUri();
		final DownloadManagerAsync download = new DownloadManagerAsync(mContext);
		download.setOnDownloadCompleteListener(this);
		download.setOnDownloadErrorListener(this);
		download.download(weburl);
		return null;
	}
	/**
	 * 文件不存在时返回本地文件路径，不下载
	 * */
	public String getCacheFileNoDownload() {
		File file = new File(getCacheDir(), getCacheFileName());
		Log.d("CacheFile", file.getAbsolutePath());
		// Gives the path only when the file does not yet exist, and null when it already exists.
		if (!file.exists()) {
				return file.getAbsolutePath();
		}
		return null ;
	}
	
	public String cacheFileAsync(String savePath){
		String weburl = getCacheFileWebUri();
		final DownloadManagerAsync download = new DownloadManagerAsync(mContext);
		download.setOnDownloadCompleteListener(this);
		download.setOnDownloadErrorListener(this);
		download.download(weburl, savePath);
		return null;
	}
	public String cacheTextFileAsync(){
		String weburl = getCacheFileWebUri();
		final DownloadManagerAsync download = new DownloadManagerAsync(mContext);
		download.setOnDownloadCompleteListener(this);
		download.setOnDownloadErrorListener(this);
		download.download(weburl);
		return null;
	}
	
	public interface OnDownloadConnectListener{
		void onDownloadConnect(CacheFile cachefile);
	}
	public interface OnDownloadUpdateListener{
		public void onDownloadUpdate(CacheFile cachefile, int percent);
	}
	public interface OnDownloadCompleteListener{
		public void onDownloadComplete(CacheFile cachefile, Object result);
	}
	public interface OnDownloadErrorListener{
		public void onDownloadError(CacheFile cachefile, Exception e);
	}
	/**
	 * Progress is dropped; this class never invokes the update listener that
	 * setOnDownloadUpdateListener stores.
	 */
	@Override
	public void onDownloadUpdate(DownloadManagerAsync dm, int percent) {
		
	}
	
	@Override
	public void onDownloadError(DownloadManagerAsync dm, Exception e) {

		// Forwards the error with this cache as the source; without a listener it is only logged.
		if(mOnDownloadErrorListener != null)
			mOnDownloadErrorListener.onDownloadError(this, e);
		else
			Log.d("CacheFile", "error but null =this.mOnDownloadErrorListener");
	}
	
	@Override
	public void onDownloadComplete(DownloadManagerAsync dm, Object object) {
		// Passes the raw download result to the listener unchanged.
		if(mOnDownloadCompleteListener != null)
			mOnDownloadCompleteListener.onDownloadComplete(this,object);
		else
			Log.d("CacheFile", "error but null =mOnDownloadCompleteListener");
	}
	
	/**
	 * Each setter holds a single listener per event kind, so a later call replaces the earlier
	 * one.
	 */
	public void setOnDownloadConnectListener(OnDownloadConnectListener l){
		this.mOnDownloadConnectListener = l;
	}
	
	public void setOnDownloadUpdateListener(OnDownloadUpdateListener l) {
		this.mOnDownloadUpdateListener = l;
	}
	
	public void setOnDownloadCompleteListener(OnDownloadCompleteListener l) {
		this.mOnDownloadCompleteListener = l;
	}
	
	public void setOnDownloadErrorListener(OnDownloadErrorListener l) {
		this.mOnDownloadErrorListener = l;
	}
	
}
