// Stand-in for the Tencent QQ SDK's com.tencent.tauth.IUiListener, which no registry serves.
// The stand-in Tencent only ever calls onCancel().
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
