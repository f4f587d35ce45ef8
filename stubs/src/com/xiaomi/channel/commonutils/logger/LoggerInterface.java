// Stand-in for the Xiaomi push SDK's com.xiaomi.channel.commonutils.logger.LoggerInterface, which
// no registry serves. The stand-in SDK writes no log through it.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

	void setTag(String tag);

	void log(String content, Throwable t);

	void log(String content);
}
