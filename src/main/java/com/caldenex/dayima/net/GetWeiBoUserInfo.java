/*
 * Fetches a Weibo user's profile from the public users/show API with a uid and an access token. It
 * builds its own query URL and sets no sign.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;

/**
 * 通过access_token，获取新浪微博用户信息接口
 */
public class GetWeiBoUserInfo extends HttpGet {
    public GetWeiBoUserInfo(Context context) {
        super(context);
    }

    /**
     * No setSign call is made here; only uid and access_token are added.
     */
    public boolean doGetUserInfo(String uid, String access_token) {
        this.addParam("uid", uid);
        this.addParam("access_token", access_token);

        return doSubmit();
    }

    @Override
    public String getBaseWebPath() {
        return "https://api.weibo.com/2/users/show.json?";
    }

    /**
     * Appends each param as &name=value after the base, with values exactly as stored. For uid 5
     * and token t the URL is base + "&uid=5&access_token=t". No action is ever set, so none
     * appears.
     */
    @Override
    public String getActionURL() {
        String url = getBaseWebPath();
        for (int i = 0; i < params.size(); i++) {
            url += "&" + params.get(i).getName() + "=";
            url += params.get(i).getValue();
        }
        return url;
    }
}
