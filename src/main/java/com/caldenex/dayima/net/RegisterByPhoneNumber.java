/*
 * Registers an account with phone number, password and verification code through the mbreg action
 * on uribasewebnew. The request also carries the device id and is signed over all four values.
 */
package com.caldenex.dayima.net;

import android.content.Context;

import com.caldenex.android.util.HttpPost;
import com.caldenex.android.util.PhoneUtil;
import com.caldenex.dayima.R;

/**
 * 手机号注册接口
 */
public class RegisterByPhoneNumber extends HttpPost {
    private Context mContext;

    public RegisterByPhoneNumber(Context context) {
        super(context);
        mContext = context;
        setAction("mbreg");
    }

    public boolean doRegister(String phoneNumber, String password,
                              String activiteCode) {
        this.addParam("phone", phoneNumber);
        this.addParam("passwd", password);
        this.addParam("code", activiteCode);

        // The device id is sent under the name devid, and a null id is replaced by an empty string
        // before it is used.
        String deviceId = new PhoneUtil(mContext).getUserImei();

        if (null == deviceId) {
            deviceId = "";
        }

        this.addParam("devid", deviceId);

        // The sign order is phone, password, device id, code, which differs from the param order.
        // "p", "pw", "d" and "9" sign "ppwd9".
        String sign = phoneNumber + password + deviceId + activiteCode;

        this.setSign(sign);
        return doSubmit();
    }

    @Override
    public String getBaseWebPath() {
        return mContext.getString(R.string.uribasewebnew);
    }
}
