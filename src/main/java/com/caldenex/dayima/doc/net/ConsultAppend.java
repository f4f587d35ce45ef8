/*
 * Appends a message to an existing consultation. Any pictures are uploaded first, one UploadPic
 * request each, and the returned file names are then posted together with the signed-in user,
 * question, expert and text.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

import com.caldenex.android.util.UserToken;

import java.util.LinkedList;
import java.util.List;

public class ConsultAppend extends HttpDocPost {
	private Context mContext = null;
	public ConsultAppend(Context context) {
		super(context);
		mContext = context;
		setAction("Get_addcons");
	}
	public boolean doAskAppend(String questionID, String expertID, String content, List<String> upload_img)
	{
		//上传图片
		String pictures = "";
		// A null list skips uploading, and an empty upload_img value is sent.
		if(upload_img != null){
			List<String> fileNames = new LinkedList<String>();
			for(int i=0; i<upload_img.size(); i++){
				UploadPic up = new UploadPic(mContext);
				// If any upload fails or returns an empty name, the method returns false before
				// the append request is built.
				if(!up.doUpload(upload_img.get(i)))
					return false;
				String fileName = up.getFileName();
				if(fileName.length()>0)
					fileNames.add(fileName);				
				else
					return false;
			}
			
			// Names are joined with '|', so a.jpg and b.jpg become a.jpg|b.jpg.
			for(int i=0; i<fileNames.size(); i++){
				pictures += fileNames.get(i);
				if(i<fileNames.size()-1)
					pictures += "|";
			}
		}
		//链接各项参数
		addParam("uid", String.valueOf(UserToken.getUserID()));
		addParam("uname", UserToken.getUserName());
		addParam("qid", questionID);
		addParam("expert", expertID);
		addParam("upload_img", pictures);
		addParam("con", content);
		setSign("");
		//请求服务器
		return doSubmit();
	}
}
