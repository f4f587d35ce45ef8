/*
 * Requests one page of the article list for a category from the news endpoint, with a fixed page
 * size of 20.
 */
package com.caldenex.dayima.net;

import android.content.Context;

// 文章列表
public class GetNews extends NewsHttpGet {
    static String PageSize = "20";

    public GetNews(Context context) {
        super(context);
        setAction("article_list");
    }

    /**
     * categoryid must not be null, because equals is called on it; the pseudo-category "first"
     * sends first=1 in place of categoryid.
     */
    public boolean doGetNews(String categoryid, String mCurrentPage) {
        if (categoryid.equals("first")) {
            this.addParam("first", "1");
        } else {
            this.addParam("categoryid", categoryid);
        }
        this.addParam("page", mCurrentPage);
        this.addParam("pagesize", PageSize);
        // The raw categoryid still enters the sign even for "first"; "first" with page "2" signs
        // "first220".
        this.setSign(categoryid + mCurrentPage + PageSize);
        return doSubmit();
    }
}
