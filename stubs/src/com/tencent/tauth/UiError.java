// Stand-in for the Tencent QQ SDK's com.tencent.tauth.UiError, which no registry serves.
// Only its fields are read; the stand-in Tencent never reports one.
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
