// Stand-in for the Tencent QQ SDK's com.tencent.tauth.Tencent, which no registry serves.
// There is no QQ client to sign in with: there is never a session, login and reAuth answer
// cancelled at once, and an API request fails with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
		return 0;
	}

	public int reAuth(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
		return 0;
	}

	public void logout(Context context) {
	}

	public String getOpenId() {
		return null;
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			IRequestListener listener, Object state) {
		listener.onUnknowException(new Exception("QQ is not signed in"), state);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
