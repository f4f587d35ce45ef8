/*
 * Requests one page of the signed-in user's comments from the news endpoint, with the page chosen
 * by the caller and a fixed page size.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.UserToken;

/**
 * 获取我的评论
 */
public class GetMyCommentList extends NewsHttpGet {
    private String PageSize = "10";

    public GetMyCommentList(Context context) {
        super(context);
        setAction("comment_list");
    }

    /**
     * currentpage is sent as given and is joined into the sign between user id and page size; user
     * 42 with page "3" signs "42310".
     */
    public boolean doGetCommentList(String currentpage) {
        this.addParam("userid", String.valueOf(UserToken.getUserID()));
        this.addParam("pagesize", PageSize);
        this.addParam("page", currentpage);
        this.setSign(String.valueOf(UserToken.getUserID()) + currentpage
                + PageSize);
        return doSubmit();
    }
}
