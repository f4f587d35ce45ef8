// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.api.StatusesAPI, which no registry
// serves. There is no Weibo service: posting a status always reports an error.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {

	public StatusesAPI(Oauth2AccessToken token) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		listener.onError(new WeiboException("Weibo is not available"));
	}
}
