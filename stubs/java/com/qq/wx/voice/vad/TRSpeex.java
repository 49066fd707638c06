package com.qq.wx.voice.vad;

/**
 * Stand-in for the speech SDK's native Speex encoder. No codec is available here: it passes the
 * 16-bit PCM through unchanged, and the stand-in's loopback connection reads it as such.
 */
public class TRSpeex {
	public int speexInit() {
		return 0;
	}

	public byte[] speexEncode(byte[] pcm, int offset, int length) throws TRSpeexException {
		byte[] out = new byte[length];
		System.arraycopy(pcm, offset, out, 0, length);
		return out;
	}

	public int speexRelease() {
		return 0;
	}
}
