/*
 * Requests a password-reset code for a phone number through the ResetCode action on the uribaseweb
 * path.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpGet;
import com.caldenex.dayima.R;

/**
 * 重置密码验证码获取接口
 */
public class GetResetPasswordActiveCode extends HttpGet {
    Context mContext;

    public GetResetPasswordActiveCode(Context context) {
        super(context);
        mContext = context;
        setAction("ResetCode");
    }

    /**
     * The phone number is both the only parameter and the whole sign.
     */
    public boolean doGetActiveCode(String phoneNumber) {
        this.addParam("phone", phoneNumber);
        this.setSign(phoneNumber);
        return doSubmit();
    }

    /**
     * Uses the same uribaseweb path that ResetPassword uses to submit the code.
     */
    @Override
    public String getBaseWebPath() {
        return mContext.getString(R.string.uribaseweb);
    }
}
