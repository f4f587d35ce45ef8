/*
 * Requests the signed-in user's favorites through the MyFavorites action on the uribaseweb path.
 * It always asks for page 1 at the fixed page size, and signs with user id, page and size.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

/**
 * 获取我的收藏
 */
public class GetMyFavorites extends HttpGet {
    static String PageSize = "10000";
    static String PageNum = "1";
    /**
     * Held only so getBaseWebPath can read the string resource when the request is built.
     */
    private Context mContext;

    public GetMyFavorites(Context context) {
        super(context);
        mContext = context;
        setAction("MyFavorites");
    }

    public boolean doGetFavorites() {
        this.addParam("uid", String.valueOf(UserToken.getUserID()));
        this.addParam("pagenum", PageNum);
        this.addParam("pagesize", PageSize);
        // The sign order is user id, page, size; user 42 signs "42110000".
        this.setSign(String.valueOf(UserToken.getUserID()) + PageNum
                + PageSize);
        return doSubmit();
    }

    @Override
    public String getBaseWebPath() {
        return mContext.getString(R.string.uribaseweb);
    }

}
