/*
 * Requests the signed-in user's article collection list from the news endpoint, always asking for
 * the first page at this class's page size, and signs it with user id, page and size.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.UserToken;

/**
 * 获取我的文章收藏
 */
public class GetMyCollectNews extends NewsHttpGet {
    static String PageSize = "10000";
    static String PageNum = "1";

    public GetMyCollectNews(Context context) {
        super(context);
        setAction("collect_list");
    }

    public boolean doGetNews() {
        this.addParam("userid", String.valueOf(UserToken.getUserID()));
        this.addParam("page", PageNum);
        this.addParam("pagesize", PageSize);
        // The sign joins user id, page and size in that order; user 42 gives "42110000".
        this.setSign(String.valueOf(UserToken.getUserID()) + PageNum
                + PageSize);
        return doSubmit();
    }
}
