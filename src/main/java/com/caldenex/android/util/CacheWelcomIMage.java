/*
 * Caches one image whose source URL is passed in, naming the local file by the MD5 hash of that
 * URL under the "images" folder. getFilePath returns a usable path, dawnLoadFile downloads to that
 * path, and deletFile removes it. The instance registers itself as its own error listener so a
 * failed download deletes the cached copy.
 */
package com.caldenex.android.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheWelcomIMage extends CacheFileBase implements CacheFileBase.OnDownloadErrorListener {
	/**
	 * Holds the same Context as the base class field it hides.
	 */
	private Context mContext;
	String mFileName = null ;
	public CacheWelcomIMage(Context context,String imagername) {
		super(context);
		mContext = context ;
		mFileName = imagername;
		this.setOnDownloadErrorListener(this);
	}
	public String getCachePath(){
		return "images";
	}
	
	public String getCacheFileName() {
		MessageDigest digest;
		String cacheString = null;
		try {
			digest = java.security.MessageDigest.getInstance("MD5");
			// Hashes the URL bytes in the platform default charset.
			byte[] utf8_bytes = mFileName.getBytes();
			digest.update(utf8_bytes, 0, utf8_bytes.length);
			byte[] c_bytes = digest.digest();
			StringBuffer tempStringBuffer = new StringBuffer();
			for (int i = 0; i < c_bytes.length; i++) {
		        // Each byte becomes hex without zero padding; byte 0x0a adds "a" and 0xff adds
		        // "ff", so names can be shorter than 32 characters.
		        tempStringBuffer.append(Integer.toHexString((c_bytes[i]&0x000000ff)));
	        }
			cacheString =  tempStringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			// The name stays null if MD5 is unavailable.
			e.printStackTrace();
		}
		return cacheString ;
	}
    
	public String getCacheFileWebUri() {
		return  mFileName;
	}
	public String getFilePath() {
		String fileName = this.getCacheFileName() ;
		
		File outFile = new File(this.getCacheDir(), fileName);
		Log.d("CacheImage", outFile.getAbsolutePath());
		
		if (!outFile.exists())
		{
			return null;
		} else {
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
			Log.d("cacheimage", this.getCacheFileWebUri() + "cached in : " + hourCost + "小时 ");

			long hourExpire = this.getCacheExpireHour();
			// A limit of 0 or less never expires; otherwise the path is returned while the age in
			// hours is below the limit.
			if (hourExpire <= 0 || hourExpire > hourCost)
				return outFile.getAbsolutePath();
		}
		return null ; 
	}
	/**
	 * 开始下载文件
	 */
	public void dawnLoadFile() {
		String fileName = this.getCacheFileName() ;
		final File outFile = new File(this.getCacheDir(), fileName);
		Log.d("开始下载", "*" + outFile.getAbsolutePath());
		// The base class downloads to this absolute path and reports back through
		// onDownloadComplete.
		this.cacheFileAsync(outFile.getAbsolutePath());
		
	}
	/**
	 *删除文件 
	 */
	public void deletFile(){
		String fileName = this.getCacheFileName() ;
		final File outFile = new File(this.getCacheDir(), fileName);
		Log.d("删除", "*" + outFile.getAbsolutePath());
		if (outFile.exists()) 
			outFile.delete();
	}

	@Override
	public void onDownloadComplete(DownloadManagerAsync manager, Object result) {
		if (this.mOnDownloadCompleteListener != null) {
			this.mOnDownloadCompleteListener.onDownloadComplete(this, result);
		}
	}

	@Override
	public void onDownloadError(CacheFileBase manager, Exception e) {
		//下载图片失败时 认为图片已损坏 删除缓存文件
		String Imagepath = getFilePath();
		if (Imagepath != null){
			 File savefile = new File(Imagepath);
			 if (savefile.exists())
				 savefile.delete();
		}	
	}
}
