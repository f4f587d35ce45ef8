/*
 * Searches disease information on a fixed search endpoint and builds its own query URL. Two forms
 * exist: one with just a keyword and knife=true, and one with a keyword and a type and
 * knife=false. Neither sets a sign.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;

import java.net.URLEncoder;

/**
 * 查找疾病信息
 */
public class SearchIllDetail extends HttpGet {
    public SearchIllDetail(Context context) {
        super(context);
    }

    /**
     * The keyword is URL-encoded before it is stored, because getActionURL appends values as
     * stored; "a b" becomes "a+b".
     */
    public boolean doSearch(String keyword) {
        this.addParam("keyword", URLEncoder.encode(keyword));
        this.addParam("knife", "true");
        this.addParam("code", "YOUR_SEARCH_APP_CODE");
        return doSubmit();
    }

    /**
     * The type is encoded the same way as the keyword.
     */
    public boolean doSearch(String keyword, String type) {
        this.addParam("keyword", URLEncoder.encode(keyword));
        this.addParam("type", URLEncoder.encode(type));
        this.addParam("knife", "false");
        this.addParam("code", "YOUR_SEARCH_APP_CODE");
        return doSubmit();
    }

    /**
     * Every param is appended as &name=value after the base; the one-argument form yields base +
     * "&keyword=a+b&knife=true&code=...". No action appears.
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

    @Override
    public String getBaseWebPath() {
        return "http://api.so.sample.example/so/app/jib/search?";
    }
}
