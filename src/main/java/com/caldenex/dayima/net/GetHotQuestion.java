/*
 * Builds the hot-question request URL by appending a fixed action query to the sync base path read
 * from string resources.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.dayima.R;

public class GetHotQuestion extends HttpGet {

    Context mContext;

    public GetHotQuestion(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Overridden, so this URL is only the resource text plus the action; it carries no added
     * params.
     */
    @Override
    public String getActionURL() {
        String url = mContext.getString(R.string.uribasesync);
        url += "act=hotquestion";
        return url;
    }

}
