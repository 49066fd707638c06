package com.qq.wx.voice.recognizer;

/**
 * Stand-in for the speech SDK's record states. The stand-in reports Start and Complete; it has no
 * cancel, so Canceling and Canceled are never sent.
 */
public enum VoiceRecordState {
	Start, Complete, Canceling, Canceled
}
