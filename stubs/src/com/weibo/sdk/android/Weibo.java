// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.Weibo, which no registry serves.
// It carries nothing; sign-in through SsoHandler always answers cancelled.
package com.weibo.sdk.android;

public class Weibo {

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}
}
