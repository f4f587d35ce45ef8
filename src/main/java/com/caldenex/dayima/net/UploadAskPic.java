/*
 * Uploads a picture file as "imgfile" to a fixed upload address that replaces the usual action
 * URL. getFileName then reads the reply data as a string.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpPost;

//upload picture
public class UploadAskPic extends HttpPost {
	
	public UploadAskPic(Context context) {

		super(context);
	}
	
	public boolean doUpload(String picture)
	{
		addFile("imgfile", picture);
		// An empty sign value is passed because this endpoint takes no signed parameters.
		setSign("");

		return doSubmit();
	}
	
	public String getFileName()
	{
		String reply = "";

		try {
			// If the data is not a String, the cast throws, the exception is caught, and the empty
			// string is returned. A null data value passes through the cast and is returned as
			// null.
			reply = (String)this.getData();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return reply;
	}

	@Override
	public String getActionURL() {
		return "http://api.imgupload.example/upload.php?from=app";  
	}
}
