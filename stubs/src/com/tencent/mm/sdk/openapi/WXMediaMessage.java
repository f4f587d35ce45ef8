// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage (a message to share),
// which no registry serves.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;

	/**
	 * The page object is dropped here, whereas WeChat's class keeps it as the message's media
	 * object.
	 */
	public WXMediaMessage(WXWebpageObject object) {
	}
}
