/*
 * Builds GET requests on the base address from the urlApiServer string resource. getActionURL
 * appends act and then each accumulated parameter. doSubmit runs the GET and then clears the
 * parameters. The base path is read on first use and cached.
 */
package com.caldenex.dayima.api.net;

import android.content.Context;

import com.caldenex.android.util.HttpCommon;
import com.caldenex.dayima.R;

public class HttpApiGet extends HttpCommon {

    private String BaseWebPath = null;
    private Context mContext;

    public HttpApiGet(Context context) {
        super(context);
        mContext = context;
    }

    public String getActionURL() {
        String value = this.getBaseWebPath() + "act=" + getAction();
        // Parameters are appended in list order, so action foo with a=1 then b=2 gives base +
        // act=foo&a=1&b=2.
        for (int i = 0; i < params.size(); i++) {
            value = value + "&";
            value = value + params.get(i).getName() + "=";
            value = value + params.get(i).getValue();
        }
        return value;
    }

    public boolean doSubmit() {
        boolean rt = this.doGet();
        // The list is cleared after each GET, whatever it returned, so parameters never carry over
        // into the next submit.
        params.clear();
        return rt;
    }

    public String getBaseWebPath() {
        if (BaseWebPath == null) {
            BaseWebPath = mContext.getString(R.string.urlApiServer);
        }
        return BaseWebPath;
    }

}
