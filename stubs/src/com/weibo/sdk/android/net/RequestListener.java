// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.net.RequestListener, which no registry
// serves. The stand-in StatusesAPI only ever calls onError.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
