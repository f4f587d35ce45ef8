// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient, which no registry serves.
// There is no push server: registering does nothing, and the subscribed topics and set aliases are
// kept in memory for this process, so subscribe/unsubscribe/setAlias/unsetAlias change what
// getAllTopic/getAllAlias answer. The category argument is not used.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {

	private static final List<String> topics = new ArrayList<String>();
	private static final List<String> aliases = new ArrayList<String>();

	public static void registerPush(Context context, String appID, String appKey) {
	}

	public static void subscribe(Context context, String topic, String category) {
		if (!topics.contains(topic)) {
			topics.add(topic);
		}
	}

	public static void unsubscribe(Context context, String topic, String category) {
		topics.remove(topic);
	}

	public static void setAlias(Context context, String alias, String category) {
		if (!aliases.contains(alias)) {
			aliases.add(alias);
		}
	}

	public static void unsetAlias(Context context, String alias, String category) {
		aliases.remove(alias);
	}

	/** A copy, so callers may unsubscribe while walking it. */
	public static List<String> getAllTopic(Context context) {
		return new ArrayList<String>(topics);
	}

	/** A copy, so callers may unset aliases while walking it. */
	public static List<String> getAllAlias(Context context) {
		return new ArrayList<String>(aliases);
	}
}
