/*
 * Posts a new consultation. Each picture is first uploaded with its own UploadPic and the returned
 * names are joined with '|'. The patient, contact, location and target-expert fields are then
 * posted in one request.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

public class SubmitConsult extends HttpDocPost {
	Context mContext = null;
	
	public SubmitConsult(Context context) {
		super(context);
		mContext = context;
		setAction("Get_insertcons");
	}
	
	/**
	 * Becomes true once a clinic id is sent; nothing in this class sets it back to false.
	 */
	boolean isYizhen = false;
	
	public boolean doSubmit(String title, String ill, String illdetail, List<String> upload_img, 
			String name, String tphone, String birthday, int sex, String province, String city, 
			int relation, long club_id, String login_user, long docid, String questionID, String yizhenID){
		//上传图片
		String pictures = "";
		List<String> fileNames = new LinkedList<String>();
		
		// upload_img must not be null, and an empty list sends an empty upload_img. A failed
		// upload or an empty returned name makes the method return false before any field is
		// added.
		for(int i=0; i<upload_img.size(); i++){
			UploadPic up = new UploadPic(mContext);
			if(!up.doUpload(upload_img.get(i)))
				return false;
			String fileName = up.getFileName();
			if(fileName.length()>0)
				fileNames.add(fileName);				
			else
				return false;
		}
		
		for(int i=0; i<fileNames.size(); i++){
			pictures += fileNames.get(i);
			if(i<fileNames.size()-1)
				pictures += "|";
		}
		//链接各项参数
		addParam("title", title);
		addParam("ill", ill);
		addParam("illdetail", illdetail);
		addParam("province", province);
		addParam("city", city);
		// A value containing '&' is replaced by guest plus club_id, so club 7 gives guest7;
		// login_user below follows the same rule.
		addParam("name", (name.contains("&")?"guest"+club_id: name));
		addParam("tphone", tphone);
		addParam("birthday", birthday);
		addParam("sex", String.valueOf(sex));
		addParam("upload_img", pictures);
		addParam("login_user", (login_user.contains("&")?"guest"+club_id: login_user));
		addParam("relation", String.valueOf(relation));
		addParam("club_id", String.valueOf(club_id));
		addParam("docid", String.valueOf(docid));
		addParam("distinguish", "android");
		// questionID and yizhenID must be non-null, and an empty string leaves qid or clinic_id
		// out of the request.
		if(!questionID.equals("")){
			addParam("qid", questionID);
		}
		if(!yizhenID.equals("")){
			isYizhen = true;
			addParam("clinic_id", yizhenID);
		}
		setSign("");
		//请求服务器
		return doSubmit();
	}
}
