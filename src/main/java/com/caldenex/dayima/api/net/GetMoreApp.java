/*
 * Sends a GET request with the appShow action; doGetMoreAppJson adds the app parameter and
 * submits, and the base address comes from the uribasesync string resource.
 */
package com.caldenex.dayima.api.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.dayima.R;

public class GetMoreApp extends HttpGet {
    Context mContext;

    public GetMoreApp(Context AContext) {
        super(AContext);
        mContext = AContext;
        setAction("appShow");
    }

    public boolean doGetMoreAppJson() {
        this.addParam("app", "dayima");
        return doSubmit();
    }

    public String getBaseWebPath() {

        return mContext.getString(R.string.uribasesync);
    }
}
