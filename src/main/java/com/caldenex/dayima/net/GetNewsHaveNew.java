/*
 * Asks the news endpoint whether new articles exist for this device, identifying the device by the
 * id PhoneUtil returns.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.PhoneUtil;

/**
 * 获取是否有新文章的通知
 */
public class GetNewsHaveNew extends NewsHttpGet {
    Context mContext;

    public GetNewsHaveNew(Context context) {
        super(context);
        mContext = context;
        setAction("notify");
    }

    public boolean doGetNews() {
        // The device id is the only parameter and also the whole sign.
        PhoneUtil phone = new PhoneUtil(mContext);
        String deviceID = phone.getUserImei();
        this.addParam("deviceid", deviceID);
        this.setSign(deviceID);
        return doSubmit();
    }
}
