// Stand-in for the iFlytek speech SDK's com.iflytek.speech.ISpeechModule, which no registry
// serves. Only its type is used.
package com.iflytek.speech;

public interface ISpeechModule {
}
