/*
 * Turns a share thumbnail bitmap into PNG bytes and reads the whole body at a URL into memory.
 * Both return a new byte array, and the download reports any failure as null instead of throwing.
 */
package com.caldenex.dayima.wxapi;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Byte helpers for the WeChat share thumbnail.
 */
public class Util {

	/**
	 * PNG bytes of bmp. With needRecycle the bitmap is recycled afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compression has to happen before recycle, because a recycled bitmap can no longer be
		// drawn from. PNG is lossless, so the quality of 100 is ignored.
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * Downloads url. Returns null when the url is null or empty or the download fails.
	 */
	public static byte[] getHtmlByteArray(final String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			in.close();
			return output.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
