/*
 * GET request whose URL carries the parameters: for base "s?", action "a" and params b=1, c=2,
 * getActionURL gives "s?act=a&b=1&c=2".
 */
package com.caldenex.android.util;

import android.content.Context;

/**
 * GET 请求: getBaseWebPath() + "act=" + action + "&name=value"...（参数按加入顺序，不做编码）
 */
public class HttpGet extends HttpCommon {

	public HttpGet(Context context) {
		super(context);
	}

	@Override
	public String getActionURL() {
		String url = getBaseWebPath() + "act=" + getAction();
		for (int i = 0; i < params.size(); i++) {
			url += "&" + params.get(i).getName() + "=";
			url += params.get(i).getValue();
		}
		return url;
	}

	/**
	 * 通过Get方式提交表单，提交后清空参数
	 */
	public boolean doSubmit() {
		boolean rt = doGet();
		// Cleared even when the send failed, so a retry must add the parameters again.
		params.clear();
		return rt;
	}
}
