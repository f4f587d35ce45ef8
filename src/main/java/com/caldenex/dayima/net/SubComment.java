/*
 * Posts a comment on a news item under "comment_add", sending the item ID, the current user's ID,
 * the nickname and the text.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.UserToken;

public class SubComment extends NewsHttpPost {

	public SubComment(Context context) {

		super(context);
		
		this.setAction("comment_add");
	}
	
	
	public boolean doSub(String nid,String content,String commentid)
	{
		this.addParam("healthid", nid);
		this.addParam("userid", UserToken.getUserID()+"");
		this.addParam("username", UserToken.getNickName());
		this.addParam("content", content);
		// A null or empty commentid sends no commentid key at all.
		if(commentid!=null&&!commentid.equals(""))
		{
			this.addParam("commentid", commentid);
		}
		
		// Only the user ID and the item ID are signed, not the content; user 42 and item "9" give
		// "429".
		String value = UserToken.getUserID() + nid;
		
		this.setSign(value);

		return doSubmit();
	}
}
