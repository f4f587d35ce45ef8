/*
 * Fixed set of request errors compared by identity: the private constructor allows only these six
 * instances, and their text is what getMessage and toString return.
 */
package com.caldenex.android.util;

/**
 * 请求错误。调用方用 == 与这些常量比较；OPERATION_FAILURE 的文字由 HttpCommon 换成服务器返回的文字。
 */
public class Errors {
	public static final Errors NETWORK_NOT_CONNECT_ERROR = new Errors("网络未连接");
	public static final Errors SERVER_REPLY_FORMAT_ERROR = new Errors("服务器返回数据格式错误");
	public static final Errors OPERATION_FAILURE = new Errors("操作失败");
	public static final Errors USER_AUTHOR_ERROR = new Errors("用户验证失败");
	public static final Errors SERVER_REPLY_USERNAMEERROR = new Errors("用户名错误");
	public static final Errors SERVER_REPLY_PASSWORDERROR = new Errors("密码错误");

	private String message;

	private Errors(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Package-private, so only code in this package, HttpCommon's reply handling, can replace a
	 * constant's text, and every holder of that constant sees the change.
	 */
	void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
