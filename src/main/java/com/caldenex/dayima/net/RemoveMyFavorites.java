/*
 * Deletes one of the user's favorites with the DelFavorites action on uribaseweb. It works either
 * from a known favorite id or from a question id that is first mapped to a favorite id through the
 * local SqlUtilMyFavorites store.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilMyFavorites;

/**
 * 删除我的收藏
 */
public class RemoveMyFavorites extends HttpGet {

    private Context mContext;

    public RemoveMyFavorites(Context context) {
        super(context);
        mContext = context;
        setAction("DelFavorites");
    }

    /**
     * This method gets the favorite id from getFavorID on the local store. A result of 0 means no
     * mapping, so it returns false without any request, and callers see the same false as a failed
     * submit.
     */
    public boolean doRemove(String questionID) {
        SqlUtilMyFavorites sqlUtilFavorities = new SqlUtilMyFavorites(mContext);
        long id = sqlUtilFavorities.getFavorID(questionID, "");
        if (id == 0) {
            return false;
        }

        this.addParam("uid", String.valueOf(UserToken.getUserID()));
        this.addParam("fid", String.valueOf(id));
        this.setSign(String.valueOf(UserToken.getUserID()) + String.valueOf(id));
        return doSubmit();
    }

    /**
     * This method uses a favorite id the caller already knows. The sign is user id then favorite
     * id, so 42 and 7 sign "427".
     */
    public boolean doRemove(long favorid) {
        this.addParam("uid", String.valueOf(UserToken.getUserID()));
        this.addParam("fid", String.valueOf(favorid));
        this.setSign(String.valueOf(UserToken.getUserID()) + String.valueOf(favorid));
        return doSubmit();
    }

    @Override
    public String getBaseWebPath() {
        return mContext.getString(R.string.uribaseweb);
    }
}
