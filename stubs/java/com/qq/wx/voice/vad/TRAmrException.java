package com.qq.wx.voice.vad;

/**
 * Stand-in for the speech SDK's Amr codec error, carrying the codec's error code.
 */
public class TRAmrException extends Exception {
	private int errorCode;

	public TRAmrException(int errorCode) {
		super("codec error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
