/*
 * Stores consult detail text in a file named by the caller, inside a folder named after the
 * current user's ID followed by "consult", so accounts do not share entries. Reads and writes go
 * straight to that file. getFilePath and ReadContent return null when the file does not exist.
 */
package com.caldenex.dayima.doc.cache;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.CacheFile;
import com.caldenex.android.util.UserToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CacheConsultDetail extends CacheFile {

	String mFileName = null;
	
	public CacheConsultDetail(Context context,String fileName) {
		super(context);
		mFileName = fileName;
	}

	@Override
	public String getCachePath(){
		return UserToken.getUserID() + "consult";
	}
	
	@Override
	public String getCacheFileName(){
		return mFileName;
	}
	
	@Override
	public String getFilePath(){
    	File file = new File(getCacheDir(), mFileName);
    	Log.d("CacheStaticFile", file.getAbsolutePath());
    	if (!file.exists()) {
    		return null;
    	}
    	return file.getAbsolutePath();
    }
	
	@Override
	public String ReadContent() {
		String content = null;
		File file = new File(getCacheDir(), mFileName);
		if (!file.exists()) {
    		return null;
    	}

		try {
			FileInputStream fin = new FileInputStream(file);
			// available() sizes the buffer and a single read fills it. The bytes are decoded with
			// the platform default charset, which matches the getBytes() call in WriteContent.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			content = new String(buffer);
			fin.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			content = null;
		}
		return content;
	}
	
	@Override
	public void WriteContent(String result) {
		File file = new File(getCacheDir(), mFileName);
		Log.d("CacheConsultDetail", file.getAbsolutePath());
		try {
			// FileOutputStream replaces any earlier content of the file.
			OutputStream out = new FileOutputStream(file);
			out.write(result.getBytes());
			out.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
