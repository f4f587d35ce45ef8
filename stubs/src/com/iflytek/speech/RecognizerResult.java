// Stand-in for the iFlytek speech SDK's com.iflytek.speech.RecognizerResult, which no registry
// serves. The stand-in SpeechRecognizer never produces one.
package com.iflytek.speech;

public class RecognizerResult {

	/**
	 * This always gives null, whereas the iFlytek SDK's result returns the recognised text.
	 */
	public String getResultString() {
		return null;
	}
}
