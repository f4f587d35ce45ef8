/*
 * Downloads a URL on a new thread per call and hands the outcome to listeners on the main thread
 * through a Handler bound to the main looper. With no local path the body is buffered in memory
 * and delivered as a UTF-8 String; with a path it is streamed to that file and the path itself is
 * the result. Any exception, including an HTTP error status that makes getInputStream throw, goes
 * to the error listener instead.
 */
package com.caldenex.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载，结果在主线程回调：download(url) 得到内容文字，download(url, localPath) 存成文件后得到路径。
 */
public class DownloadManagerAsync {

	public interface OnDownloadCompleteListener {
		void onDownloadComplete(DownloadManagerAsync manager, Object result);
	}

	public interface OnDownloadUpdateListener {
		void onDownloadUpdate(DownloadManagerAsync manager, int percent);
	}

	public interface OnDownloadErrorListener {
		void onDownloadError(DownloadManagerAsync manager, Exception e);
	}

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private OnDownloadCompleteListener mOnDownloadCompleteListener;
	private OnDownloadErrorListener mOnDownloadErrorListener;

	public DownloadManagerAsync(Context context) {
	}

	public void setOnDownloadCompleteListener(OnDownloadCompleteListener listener) {
		mOnDownloadCompleteListener = listener;
	}

	public void setOnDownloadErrorListener(OnDownloadErrorListener listener) {
		mOnDownloadErrorListener = listener;
	}

	public void download(String url) {
		download(url, null);
	}

	public void download(final String url, final String localPath) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connecting and each read may wait up to 60 seconds before throwing into the
					// error branch.
					conn.setConnectTimeout(60000);
					conn.setReadTimeout(60000);
					InputStream in = conn.getInputStream();
					OutputStream out = localPath == null ? new ByteArrayOutputStream() : new FileOutputStream(localPath);
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
					final Object result = localPath == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : localPath;
					mHandler.post(new Runnable() {
						public void run() {
							// The field is read when the Runnable runs on the main thread, so a
							// listener set after download() started is still called; with none set
							// the result is dropped.
							if (mOnDownloadCompleteListener != null) {
								mOnDownloadCompleteListener.onDownloadComplete(DownloadManagerAsync.this, result);
							}
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						public void run() {
							if (mOnDownloadErrorListener != null) {
								mOnDownloadErrorListener.onDownloadError(DownloadManagerAsync.this, e);
							}
						}
					});
				}
			}
		}.start();
	}
}
