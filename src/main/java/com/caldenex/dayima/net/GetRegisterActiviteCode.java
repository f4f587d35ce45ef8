/*
 * Asks the uribasewebnew service to send a registration code to a phone number, through the
 * regcode action.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.dayima.R;

/**
 * 注册验证码获取接口
 */
public class GetRegisterActiviteCode extends HttpGet {
    Context mContext;

    public GetRegisterActiviteCode(Context context) {
        super(context);
        mContext = context;
        setAction("regcode");
    }

    /**
     * The phone number is sent as given and is the entire sign.
     */
    public boolean doActivite(String phoneNumber) {
        this.addParam("phone", phoneNumber);
        this.setSign(phoneNumber);
        return doSubmit();
    }

    /**
     * Uses the same base path as RegisterByPhoneNumber, so requesting the code and registering go
     * to one service path.
     */
    @Override
    public String getBaseWebPath() {
        return mContext.getString(R.string.uribasewebnew);
    }
}
