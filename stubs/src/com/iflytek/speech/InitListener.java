// Stand-in for the iFlytek speech SDK's com.iflytek.speech.InitListener, which no registry
// serves. The stand-in SpeechRecognizer never calls it: with no engine nothing initialises.
package com.iflytek.speech;

public interface InitListener {

	void onInit(ISpeechModule module, int code);
}
