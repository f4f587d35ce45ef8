/*
 * Posts a plus request. Pictures are uploaded one at a time and their names joined with '|'. The
 * patient, diagnosis, goal and expert fields are then posted together with the signed-in user
 * taken from UserToken.
 */
package com.caldenex.dayima.doc.net;

import android.content.Context;

import com.caldenex.android.util.UserToken;

import java.util.LinkedList;
import java.util.List;

public class SubmitPlus extends HttpDocPost {
	private Context mContext = null;
	public SubmitPlus(Context context) {
		super(context);
		mContext = context;
		setAction("Get_insertplus");
	}
	public boolean doSubmit(String name, int sex, String birthday,
			String IDcard, String province, String city, String movephone, String illname,
			int isdiagnosis, String lasthospital, String lastresult, List<String> picture,
			int objective, String todate, long pdid, long plusid, long docid)
	{
		//上传图片
		String pictures = "";
		List<String> fileNames = new LinkedList<String>();
		
		// picture must not be null, and an empty list sends an empty picture value. Any failed
		// upload or empty name makes the method return false before the plus request is built.
		for(int i=0; i<picture.size(); i++){
			UploadPic up = new UploadPic(mContext);
			if(!up.doUpload(picture.get(i)))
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
		addParam("uid", String.valueOf(UserToken.getUserID()));
		addParam("username", UserToken.getUserName());
		addParam("uname", name);
		addParam("sex", String.valueOf(sex));
		addParam("birthday", birthday);
		// The ID card number is sent under the key papersnum.
		addParam("papersnum", IDcard);
		addParam("province", province);
		addParam("city", city);
		addParam("movephone", movephone);
		addParam("ill", illname);
		addParam("isdiagnosis", String.valueOf(isdiagnosis));
		addParam("lasthospital", lasthospital);
		addParam("lastresult", lastresult);
		addParam("picture", pictures);
		addParam("objective", String.valueOf(objective));
		addParam("todate", todate);
		addParam("pdid", String.valueOf(pdid));
		addParam("plusid", String.valueOf(plusid));
		addParam("docid", String.valueOf(docid));
		addParam("distinguish", "android");
		// Like the other posts, the sign is empty here.
		setSign("");
		//请求服务器
		return doSubmit();
	}
}
