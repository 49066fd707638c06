package com.qq.wx.voice.vad;

/**
 * Stand-in for the speech SDK's Speex codec error, carrying the codec's error code.
 */
public class TRSpeexException extends Exception {
	private int errorCode;

	public TRSpeexException(int errorCode) {
		super("codec error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
