// Stand-in for the iFlytek speech SDK's com.iflytek.speech.SpeechUtility, which no registry
// serves. No recognizer engine is installed: queryAvailableEngines answers an empty list, and no
// component download address is ever given.
package com.iflytek.speech;

import android.content.Context;

public class SpeechUtility {

	public interface RequestComponentUrlListener {
		void onResult(String url, int errorcode);
	}

	public static SpeechUtility getUtility(Context context) {
		return new SpeechUtility();
	}

	public String[] queryAvailableEngines() {
		return new String[0];
	}

	public void requestComponentUrl(ISpeechModule module, RequestComponentUrlListener listener) {
	}
}
