/*
 * Posts a follow-up question on an existing reply, with optional images, to the uribasewebnew
 * path. doAskAppend adds the IDs and text, attaches each image as a file part, signs and submits.
 */
package com.caldenex.dayima.net;

import android.content.Context;
import android.util.Log;

import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

import java.util.ArrayList;

/**
 * 类描述：追问
 */
public class AskAppend  extends HttpPost {
	private Context mContext;

	public AskAppend(Context context) {
		super(context);
		mContext = context;
		setAction("zhuiwen_new");
	}

	/**
	 * 追问，可附带图片（imgfile, imgfile1, imgfile2...）
	 */
	public boolean doAskAppend(String questionID, String replyID,
			String replyUserID, String content, ArrayList<String> imagePath) {
		addParam("uid", String.valueOf(UserToken.getUserID()));
		addParam("qid", questionID);
		addParam("rid", replyID);
		addParam("ruid", replyUserID);
		addParam("con", content);
		
		if(imagePath!=null)
		{
			for(int i=0;i<imagePath.size();i++)
			{
				// The first image has no index, so three paths map to imgfile, imgfile1 and
				// imgfile2.
				String canshu="imgfile";
		        if (i!=0) canshu=canshu+i;
				addFile(canshu, imagePath.get(i));
			}
		}
		// The sign order is user, question, replier, then reply ID, which differs from the
		// parameter order above.
		setSign(UserToken.getUserID() + questionID+replyUserID+replyID);
		Log.d("sign", UserToken.getUserID() + questionID+replyUserID+replyID);
		 
		return doSubmit();
	}


	/*
	 * 接口地址
	 */
	@Override
	public String getBaseWebPath() {
		return mContext.getString(R.string.uribasewebnew);
	}
}
