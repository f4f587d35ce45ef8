/*
 * Deletes one article from the user's collection through the news endpoint's collect_del action.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.UserToken;

/**
 * 删除文章收藏
 */
public class RemoveMyCollect extends NewsHttpGet {
    public RemoveMyCollect(Context context) {
        super(context);
        setAction("collect_del");
    }

    public boolean doRemove(String id) {
        this.addParam("userid", String.valueOf(UserToken.getUserID()));
        // The collection id is sent as given; the sign is user id then id, so user 42 with id "7"
        // signs "427".
        this.addParam("id", String.valueOf(id));
        this.setSign(String.valueOf(UserToken.getUserID()) + id);
        return doSubmit();
    }
}
