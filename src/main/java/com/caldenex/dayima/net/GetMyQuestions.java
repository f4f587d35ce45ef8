/*
 * Requests every question the signed-in user asked, through the AskHttpGet base with the
 * Myques_new action. It always asks for page 1 at the fixed size, signed with user id, page and
 * size.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.UserToken;

/**
 * 获取我的提问
 */
public class GetMyQuestions extends AskHttpGet {
    static String PageSize = "10000";
    static String PageNum = "1";
    Context mContext;

    public GetMyQuestions(Context context) {
        super(context);
        mContext = context;
        setAction("Myques_new");
    }

    public boolean doGetQuestions() {
        this.addParam("uid", String.valueOf(UserToken.getUserID()));
        this.addParam("pagenum", PageNum);
        this.addParam("pagesize", PageSize);
        // The sign order matches the param order; user 42 signs "42110000".
        this.setSign(String.valueOf(UserToken.getUserID()) + PageNum
                + PageSize);
        return doSubmit();
    }
}
