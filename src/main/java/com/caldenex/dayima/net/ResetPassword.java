/*
 * Resets a password with a phone number, the verification code from GetResetPasswordActiveCode and
 * a new password, through the ResetPasswd action on uribaseweb. The device id is also sent.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.PhoneUtil;
import com.caldenex.dayima.R;

/**
 * 重置密码接口
 */
public class ResetPassword extends HttpPost {
    private Context mContext;

    public ResetPassword(Context context) {
        super(context);
        mContext = context;
        setAction("ResetPasswd");
    }

    public boolean doChangepassword(String phoneNumber, String activeCode,
                                    String newPassword) {
        this.addParam("phone", phoneNumber);
        this.addParam("passwd", newPassword);
        this.addParam("code", activeCode);
        PhoneUtil phone = new PhoneUtil(mContext);
        String deviceID = phone.getUserImei();
        // The device id goes out as a parameter but is not part of the sign, and it is passed to
        // addParam without a null check.
        this.addParam("deviceid", deviceID);
        // The sign order is phone, new password, code, which is not the argument order; "p", "c",
        // "n" sign "pnc".
        String sign = phoneNumber + newPassword + activeCode;
        this.setSign(sign);
        return doSubmit();
    }

    @Override
    public String getBaseWebPath() {
        return mContext.getString(R.string.uribaseweb);
    }
}
