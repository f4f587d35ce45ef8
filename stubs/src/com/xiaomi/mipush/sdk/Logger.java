// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.Logger, which no registry serves.
// The stand-in SDK has nothing to log, so the given logger is not kept.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

	public static void setLogger(Context context, LoggerInterface logger) {
	}
}
