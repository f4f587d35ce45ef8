/*
 * POST request that sends params and files as multipart and clears params afterwards, success or
 * not; files are cleared by execute itself.
 */
package com.caldenex.android.util;

import android.content.Context;

/**
 * POST 请求: 参数和 addFile 加入的文件以 multipart 发到 getActionURL()
 */
public class HttpPost extends HttpCommon {

	public HttpPost(Context context) {
		super(context);
	}

	/**
	 * 通过Post方式提交表单，提交后清空参数
	 */
	public boolean doSubmit() {
		boolean rt = doPost();
		params.clear();
		return rt;
	}
}
