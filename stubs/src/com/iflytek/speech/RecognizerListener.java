// Stand-in for the iFlytek speech SDK's com.iflytek.speech.RecognizerListener, which no registry
// serves. The stand-in SpeechRecognizer never calls it.
package com.iflytek.speech;

import android.os.RemoteException;

public interface RecognizerListener {

	void onVolumeChanged(int volume) throws RemoteException;

	void onResult(RecognizerResult result, boolean isLast) throws RemoteException;

	void onError(int errorCode) throws RemoteException;

	void onEndOfSpeech() throws RemoteException;

	void onBeginOfSpeech() throws RemoteException;

	abstract class Stub implements RecognizerListener {
	}
}
