// Stand-in for the Sina Weibo SDK's com.weibo.sdk.android.WeiboDialogError, which no registry
// serves. Only its type is used; the stand-in SDK never raises it.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
