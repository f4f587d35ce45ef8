/*
 * Reports upload progress for a multipart body: writeTo wraps the target stream so every write
 * passes through unchanged and then tells the listener the running total of bytes sent so far.
 */
package com.caldenex.android.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * multipart 实体，写出时把已发送的字节数报给 ProgressListener
 */
public class CustomMultiPartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;

	public CustomMultiPartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred = 0;

			// Overridden so a block reaches out in one call; FilterOutputStream's own version
			// would push it through write(int) byte by byte.
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				// The listener gets the cumulative count, not len, and is called on every write,
				// so it must not be null.
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}
}
