// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.util.AccessTokenKeeper, which no
// registry serves. Sign-in never completes here, so nothing is kept and the token read back is
// never a valid session.
package com.weibo.sdk.android.util;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		return new Oauth2AccessToken("", "0");
	}
}
