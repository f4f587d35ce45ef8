// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXWebpageObject (a web page to share),
// which no registry serves.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

	public String webpageUrl;
}
