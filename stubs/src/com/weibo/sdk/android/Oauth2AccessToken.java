// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.Oauth2AccessToken, which no registry
// serves. No Weibo sign-in exists here, so no token is ever a valid session.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	/**
	 * Both arguments are dropped here, whereas the Weibo SDK's token keeps the token and its
	 * expiry time.
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
	}

	public boolean isSessionValid() {
		return false;
	}
}
