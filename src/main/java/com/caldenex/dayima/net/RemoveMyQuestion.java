/*
 * Deletes one of the signed-in user's questions through the Delques action on the uribaseweb path,
 * signed with user id and question id.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

/**
 * 删除我的提问
 */
public class RemoveMyQuestion extends HttpGet {
    Context mContext;

    public RemoveMyQuestion(Context context) {
        super(context);
        setAction("Delques");
        // The context is stored after setAction; it is first read only when getBaseWebPath builds
        // the URL.
        mContext = context;
    }

    public boolean doRemove(String questionID) {
        this.addParam("uid", String.valueOf(UserToken.getUserID()));
        this.addParam("qid", questionID);
        // The sign is user id followed by question id; user 42 and question "15" sign "4215".
        this.setSign(String.valueOf(UserToken.getUserID()) + questionID);
        return doSubmit();
    }

    @Override
    public String getBaseWebPath() {
        return mContext.getString(R.string.uribaseweb);
    }
}
