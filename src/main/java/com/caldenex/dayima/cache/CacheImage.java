/*
 * Keeps remote images as local files under the "images" cache directory, each named by the MD5 hex
 * of its web address. getFilePath and getFilePathList check the file's age and the network state.
 * They then either return the local path or start a background download through cacheFileAsync and
 * return null. The download callbacks pass completion on to the registered listener, or delete the
 * file after an error so a later lookup downloads it again.
 */
package com.caldenex.dayima.cache;

import android.content.Context;

import com.caldenex.android.util.CacheFileBase;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.DownloadManagerAsync;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheImage extends CacheFileBase
{
	private Context mContext;
	/**
	 * Holds the image's web address, which is both the download source and the input to the hashed
	 * file name.
	 */
	String mFileName = null;
	
	public CacheImage(Context ctx, String filename)
	{
		super(ctx);
		mContext = ctx;
		mFileName = filename;
	}	
	
	/**
	 * Arbitrary value a caller can attach; nothing in this class reads it.
	 */
	Object mObject = null;
	
	public void setObject(Object ob) {
		mObject = ob;
	}
	
	public Object getObject() {
		return mObject;
	}

	@Override
	public String getCachePath()
	{
		return "images";
	}

	@Override
	public String getCacheFileName()
	{
		MessageDigest m;
		String tmpfilename = null;
		try
		{
			m = MessageDigest.getInstance("MD5");
			// Encodes with the platform default charset, which is UTF-8 on Android.
			byte[] utf8_bytes = mFileName.getBytes();
			m.update(utf8_bytes, 0, utf8_bytes.length);
			byte[] messageDigest = m.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
			{
				// Masking with 0xFF turns the signed byte into the range 0 to 255 before the hex
				// conversion.
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			tmpfilename = hexString.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		// Stays null if MD5 is unavailable.
		return tmpfilename;		
	}

	@Override
	public String getCacheFileWebUri()
	{
		return mFileName;
	}

	@Override
	public long getCacheExpireHour()
	{
		// 720 hours, about thirty days.
		return 24*30;
	}
	
	//得到路径列表
	public String getFilePathList() {
		File outFile = new File(getCacheDir(), getCacheFileName());
		String path = null;
		
		// Offline, the path is returned even if the file has never been downloaded.
		if(new ConnectivityUtil(mContext).hasConnectNetwork() == false) {
			path = outFile.getAbsolutePath();
		}
		else if( new ConnectivityUtil(mContext).isWifi())  {
			if(outFile.exists() == false) {
		    		
			}
			else {
				if(new ConnectivityUtil(mContext).hasConnectNetwork() ==false) {
					path = outFile.getAbsolutePath();
					return path;
				}
				long lastModified = outFile.lastModified();
				long now = System.currentTimeMillis();
				// Counts whole hours since the last write, rounded down: 90 minutes is 5,400,000
				// ms, which gives 90 minutes and then 1 hour.
				long hour = (now-lastModified)/60000/60;
				long expirehour = getCacheExpireHour();
				// With 720, a file 719 hours old is served, while at 720 hours it falls through to
				// a new download.
				if(expirehour <=0 || expirehour > hour) { //小于等于0表示一直缓存不用刷新
					path = outFile.getAbsolutePath();
					return path;
				}
			}
			// Reached on Wi-Fi when the file is missing or expired; path is still null, so the
			// caller gets null while the download runs.
			cacheFileAsync(outFile.getAbsolutePath());
		}
		else if( new ConnectivityUtil(mContext).isMobile())  {
			// On mobile data an existing file is used whether or not it has expired, and nothing
			// is downloaded.
			if(outFile.exists() == true) {
				path = outFile.getAbsolutePath();
			}
		}
		// Also null when the connection is neither Wi-Fi nor mobile.
		return path;
	}	
	
	//得到路径
	public String getFilePath() {
		// Unlike getFilePathList, this downloads on any connection type, and returns null after
		// starting the download for a missing or expired file.
		File outFile = new File(getCacheDir(), getCacheFileName());
		String path = null;
		
		if(outFile.exists() == false) {
    		
		}
		else {
			if(new ConnectivityUtil(mContext).hasConnectNetwork() ==false) {
				path = outFile.getAbsolutePath();
				return path;
			}
			long lastModified = outFile.lastModified();
			long now = System.currentTimeMillis();
			long hour = (now-lastModified)/60000/60;
			long expirehour = getCacheExpireHour();
			if(expirehour <=0 || expirehour > hour) { //小于等于0表示一直缓存不用刷新
				path = outFile.getAbsolutePath();
				return path;
			}
		}
		cacheFileAsync(outFile.getAbsolutePath());
		return path;
	}

	@Override
	public void onDownloadUpdate(DownloadManagerAsync downloader, int progress)
	{
		
	}

	@Override
	public void onDownloadComplete(DownloadManagerAsync downloader, Object result)
	{
		String tmpContent = (String)result;
		
		if(mOnDownloadCompleteListener != null)  {
			// The listener receives this CacheImage, so it can read the attached object or the
			// path.
			mOnDownloadCompleteListener.onDownloadComplete(this, result);
		}
	}

	@Override
	public void onDownloadError(DownloadManagerAsync downloader, Exception e)
	{
		// Rebuilds the same hashed path that the download was writing to.
		File outFile = new File(getCacheDir(), getCacheFileName());
		
		if(outFile.exists() == true) {
			outFile.delete();//删除垃圾文件
		}
		
	}
	
	
	public boolean validFile(String filepath) {
		// Accepts every path.
		return true;
	}

}
