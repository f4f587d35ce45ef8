/*
 * A text-file cache built on CacheFileBase. Subclasses supply the folder and file name, and every
 * method here builds the same path from getCacheDir() and getCacheFileName(). getFilePath decides
 * whether the cached copy may be used; ReadContent returns the whole file as a string;
 * WriteContent and onDownloadComplete write strings to that path. Unlike the base class, download
 * completion writes the result to disk rather than notifying mOnDownloadCompleteListener.
 */
package com.caldenex.android.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheFile extends CacheFileBase{
	public CacheFile(Context context) {
		super(context);
	}
	
	public String getFilePath(){
		String fileName = this.getCacheFileName() ;
		File outFile = new File(this.getCacheDir(), fileName);
		Log.d("CacheStaticFile", outFile.getAbsolutePath());
		
		// A missing file yields null, and ReadContent then returns null.
		if (!outFile.exists())
		{
			return null;
		} else {
			long lastModifyTime = outFile.lastModified();
			long currentTime = System.currentTimeMillis();
			// change to min
			long minuteCost = (currentTime - lastModifyTime) / (1000 * 60);
			// change to hour
			long hourCost = minuteCost / 60;
			long dayCost = hourCost / 24;
			Log.d("CacheStaticFile",this.getCacheFileName() + String.format("write in : %s天 %s小时 %s分", dayCost, hourCost, minuteCost));

			long hourExpire = this.getCacheExpireHour();
			// Age beyond the limit only matters while online. With limit 720, a file 800 hours old
			// returns null online but its path offline; a limit of 0 or less never expires.
			if (hourExpire > 0 && hourCost > hourExpire) {
				ConnectivityUtil connectivityUtil = new ConnectivityUtil(mContext);
				boolean bHasConnectNetwork = connectivityUtil.hasConnectNetwork();
				if (bHasConnectNetwork){
					return null;
				}
			}
		}
		return outFile.getAbsolutePath();
	}
	
	public String ReadContent() {
		String fileNameString = getFilePath();
		if (fileNameString == null){
			return null;
		}else{
			File file = new File(fileNameString);
			if (!file.exists()){
				return null;
			}else{
				try {
					FileInputStream inputStream = new FileInputStream(file);
					// The buffer is sized from available(), and one read call fills it.
					byte[] bytes = new byte[inputStream.available()]; // 请根据文本文件的大小来分配
					inputStream.read(bytes);
					inputStream.close();
					// Decodes with the platform default charset, matching the getBytes() used when
					// writing.
					return new String(bytes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		return null;
	}
	
	public void WriteContent(String content)
	{
		File outFile = new File(getCacheDir(), getCacheFileName());
		try {
			if (!outFile.exists()) {
				outFile.createNewFile();
			}
			java.io.OutputStream stream = new FileOutputStream(outFile);
			stream.write(content.getBytes());
			stream.close();
		} catch (IOException e1) {
			
			e1.printStackTrace();
		}
	}

	@Override
	public String getCacheFileWebUri() {
		return null;
	}
	
	@Override
	public long getCacheExpireHour() {
		
		return 720;
	}
	
	@Override
	public void onDownloadComplete(DownloadManagerAsync Manager, Object result) {
	
		// The download result is cast to String, so this handler expects a text download such as
		// the one cacheTextFileAsync starts.
		String tmpContent = (String)result ;
		File outFile = new File(this.getCacheDir(), getCacheFileName());
		Log.d("CacheIllness", outFile.getAbsolutePath());
		try {
			java.io.OutputStream stream = new FileOutputStream(outFile);
			stream.write(tmpContent.getBytes());
			stream.close();
		} catch (IOException e1) {
			
			e1.printStackTrace();
		}
	}
	
	@Override
	public String cacheFileAsync(String localpath) {
		String weburl = getCacheFileWebUri();
		DownloadManagerAsync download = new DownloadManagerAsync(mContext);
		download.setOnDownloadCompleteListener(this);
		download.setOnDownloadErrorListener(this);
		download.download(weburl, localpath);
		return null;
	}
	
	@Override
	public String cacheTextFileAsync() {
		String weburl = getCacheFileWebUri();
		DownloadManagerAsync download = new DownloadManagerAsync(mContext);
		download.setOnDownloadCompleteListener(this);
		download.setOnDownloadErrorListener(this);
		download.download(weburl);
		return null;
	}

}
