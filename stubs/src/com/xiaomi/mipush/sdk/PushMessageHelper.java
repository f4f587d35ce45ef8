// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageHelper, which no registry
// serves. Only the name of the intent extra that carries a message to PushMessageReceiver.
package com.xiaomi.mipush.sdk;

public class PushMessageHelper {

	/** Extra holding the MiPushMessage (or, for com.xiaomi.mipush.ERROR, the MiPushCommandMessage). */
	public static final String KEY_MESSAGE = "key_message";
}
