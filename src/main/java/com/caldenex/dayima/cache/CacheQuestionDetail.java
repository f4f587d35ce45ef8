/*
 * Stores question details as plain files in a per-user directory, with no network access and no
 * expiry. getFilePath reports whether a file exists, ReadContent loads it into a String, and
 * WriteContent overwrites it.
 */
package com.caldenex.dayima.cache;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.UserToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CacheQuestionDetail extends com.caldenex.android.util.CacheFile {
	String mFileName = null;

	public CacheQuestionDetail(Context ctx, String filename) {
		super(ctx);
		mFileName = filename;
	}

	@Override
	public String getCachePath() {
		// Prefixing the user ID keeps each user's cached questions in a separate directory.
		return UserToken.getUserID() + "question";
	}

	@Override
	public String getCacheFileName() {
		return mFileName;
	}

	// 这块不做网络请求，只做本地IO
	@Override
	public String getFilePath() {
		File outFile = new File(getCacheDir(), mFileName);
		Log.d("CacheStaticFile", outFile.getAbsolutePath());
		String path = null;
		if (outFile.exists() == true) {
			path = outFile.getAbsolutePath();
		}
		// Null means nothing has been written under this name yet.
		return path;
	}

	@Override
	public String ReadContent() {
		String result = null;
		File file = new File(getCacheDir(), mFileName);
		if (file.exists() == false) {
			// Returns null both when the file is missing and when reading throws.
			return result;
		}

		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			result = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void WriteContent(String result) {
		File outFile = new File(getCacheDir(), mFileName);
		Log.d("CacheQuestionDetail", outFile.getAbsolutePath());
		try {
			OutputStream out = new FileOutputStream(outFile);
			// Replaces any earlier content, using the platform default charset, the same one
			// ReadContent decodes with.
			out.write(result.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
