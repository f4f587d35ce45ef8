/*
 * Reports free storage in bytes for the data partition and, when mounted, the primary external
 * storage, by asking StatFs for the blocks available to the app and multiplying by the block size.
 */
package com.caldenex.android.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the internal data partition and of the SD card, in bytes.
 */
public class GetFreeMemorySize {

	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	// 获取SD卡根目录
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static long getAvailableInternalMemorySize() {
		return getAvailableSize(Environment.getDataDirectory().getPath());
	}

	/**
	 * -1 when no SD card is mounted.
	 */
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			return getAvailableSize(getSDPath());
		}
		return -1;
	}

	private static long getAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		// Long arithmetic: one million 4096-byte blocks is 4,096,000,000 bytes, past the int
		// range.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
