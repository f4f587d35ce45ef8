/*
 * Two decoders sharing one set of memory-saving BitmapFactory options: one reads a resource by id,
 * the other reads a File. Both return whatever decodeStream gives, which is null for data it
 * cannot decode.
 */
package com.caldenex.dayima.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel and no alpha channel, half the memory of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// Together with inInputShareable, this lets older Android versions drop the pixel memory
		// and decode again from the input when needed.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		// With RGB_565, a 100×100 image takes 20000 bytes rather than 40000.
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 读取图片文件, with the same options. Returns null when the file cannot be opened or decoded.
	 */
	public static Bitmap decodeFile(File f) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		try {
			InputStream is = new FileInputStream(f);
			return BitmapFactory.decodeStream(is, null, opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
