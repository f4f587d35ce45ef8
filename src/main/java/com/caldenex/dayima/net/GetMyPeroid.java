/*
 * Fetches the signed-in user's synced period data with the syncSelect action on the uribasesync
 * path, sending and signing with the user id alone.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;

// 获取用户登录的同步接口
public class GetMyPeroid extends HttpGet {

    private Context mContext;

    public GetMyPeroid(Context context) {
        super(context);
        mContext = context;
        setAction("syncSelect");
    }

    public boolean doGetMyPeroid() {
        this.addParam("userid", String.valueOf(UserToken.getUserID()));
        // The sign is just the user id as text; user 42 signs "42".
        this.setSign(String.valueOf(UserToken.getUserID()));
        return doSubmit();
    }

    /**
     * Points this action at the uribasesync resource, so it resolves against the sync service
     * path.
     */
    @Override
    public String getBaseWebPath() {
        return mContext.getString(R.string.uribasesync);
    }
}
