// Stand-in for the iFlytek speech SDK's com.iflytek.speech.SpeechRecognizer, which no registry
// serves. No recognizer engine is installed: it never initialises, hears nothing and calls no
// listener.
package com.iflytek.speech;

import android.content.Context;

public class SpeechRecognizer {

	public SpeechRecognizer(Context context, InitListener listener) {
	}

	public void setParameter(String key, String value) {
	}

	public void startListening(RecognizerListener listener) {
	}

	public void stopListening(RecognizerListener listener) {
	}

	public void cancel(RecognizerListener listener) {
	}

	public void destory() {
	}
}
