/*
 * Update check: a GET with action checkUpdate and an app parameter sent to a fixed base path,
 * whose raw reply is then read through getServerReply(); parameters are cleared after each
 * getUpdate call.
 */
package com.caldenex.android.util;

import android.content.Context;

/**
 * 检查升级：按应用名取最新版本，回复不带信封 {versioncode, versionname, apkurl, description}，由子类读 getServerReply()
 */
public class GetUpdate extends HttpGet {
	private String appName;

	public GetUpdate(Context context, String appName) {
		super(context);
		this.appName = appName;
		setAction("checkUpdate");
	}

	public boolean getUpdate() {
		addParam("app", appName);
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return "http://update.example/update.php?";
	}
}
