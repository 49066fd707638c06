package com.qq.wx.voice.recognizer;

/**
 * Stand-in for the speech SDK's listener: what VoiceRecognizer reports, always on the main thread.
 */
public interface VoiceRecognizerListener {
	void onGetError(int errorCode);

	void onGetResult(VoiceRecognizerResult result);

	void onGetVoiceRecordState(VoiceRecordState state);

	void onVolumeChanged(int volume);
}
