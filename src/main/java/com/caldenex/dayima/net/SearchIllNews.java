/*
 * Searches article titles on a fixed search endpoint, one page at a time, and builds its own query
 * URL from the params. No sign is set.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;

import java.net.URLEncoder;

// 文章查询
public class SearchIllNews extends HttpGet {
    /**
     * Public and mutable; whatever value it holds when doSearch runs is sent as pageSize, 10 by
     * default.
     */
    public long PageSize = 10;

    public SearchIllNews(Context context) {
        super(context);
    }

    /**
     * The keyword is URL-encoded because values go into the URL as stored. Page 2 adds
     * "&pageNum=2&pageSize=10&cache=false" after the keyword.
     */
    public boolean doSearch(String keyword, long PageNum) {
        this.addParam("keyword", URLEncoder.encode(keyword));
        this.addParam("pageNum", String.valueOf(PageNum));
        this.addParam("pageSize", String.valueOf(PageSize));
        this.addParam("cache", "false");
        return doSubmit();
    }

    /**
     * Joins the base and each &name=value pair in the order the params were added.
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
        return "http://api.so.sample.example/so/appart/title?";
    }
}
