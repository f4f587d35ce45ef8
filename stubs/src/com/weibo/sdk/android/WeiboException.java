// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.WeiboException, which no registry
// serves. The stand-in StatusesAPI reports every post with one.
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
