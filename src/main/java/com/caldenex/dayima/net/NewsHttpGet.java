/*
 * Common base for the article-service GET requests. It fixes only the base web path, and
 * subclasses set the action and params.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;

public class NewsHttpGet extends HttpGet {
    public NewsHttpGet(Context context) {
        super(context);
    }

    @Override
    public String getBaseWebPath() {
        return "http://api.club.sample.example/mobile_app_article.php?";
    }
}
