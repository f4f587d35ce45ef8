// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushMessage (a pushed message), which
// no registry serves. It travels in PushMessageReceiver's broadcast intents as a Serializable extra.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private String title;
	private String content;
	/** 1: a pass-through message for the app; 0: a notification the host showed. */
	private int passThrough;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPassThrough() {
		return passThrough;
	}

	public void setPassThrough(int passThrough) {
		this.passThrough = passThrough;
	}
}
