/*
 * Uploads one image file under the field imgfile, then reads the stored file name back from the
 * response data.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

public class UploadPic extends HttpDocPost {
	
	public UploadPic(Context context) {
		super(context);
		setAction("upload_plus_image");
	}
	
	public boolean doUpload(String picture){
		addFile("imgfile",picture);
		setSign("");
		return doSubmit();
	}
	
	/**
	 * Any exception while reading the data, including a result that is not a String, gives an
	 * empty name, which callers treat as a failure.
	 */
	public String getFileName() {
		String data = "";
		try {
			data = (String) this.getData();
		} catch (Exception e) {
			e.printStackTrace();
			data = "";
		}

		return data;
	}
	
	
}
