// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.WeiboAuthListener, which no registry
// serves. The stand-in SsoHandler only ever calls onCancel().
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(WeiboDialogError e);

	void onCancel();
}
