// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI, which no registry serves.
// WeChat is not installed: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
