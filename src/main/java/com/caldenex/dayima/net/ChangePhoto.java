/*
 * Uploads a new avatar by posting act=upphoto with the image as a file part to the same fixed
 * endpoint as nickname changes, then reads the new photo address from the JSON reply.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.UserToken;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoto  extends HttpPost{

	public ChangePhoto(Context context) {
		super(context);
	}
	
	public boolean doChange(String Photo)
	{
		addParam("act", "upphoto");
		addParam("uid", String.valueOf(UserToken.getUserID()));
		addFile("__FILES__", Photo);
		setSign(String.valueOf(UserToken.getUserID()));
		return doSubmit();
	}
	
	@Override
	public String getActionURL() {
		return "http://passport.example/web_oauth/editOauthInfo.php?";
	}

	/**
	 * Call only after doChange: it parses getServerReply as a JSON object, throws JSONException
	 * when the reply is not valid JSON, and returns an empty string when photo is absent.
	 */
	public String getNewPhoto() throws JSONException
	{
		JSONObject myJsonObject = new JSONObject(getServerReply());
		return myJsonObject.optString("photo");
	}
}
