package com.qq.wx.voice.vad;

/**
 * Stand-in for the speech SDK's native AMR encoder. No codec is available here: it passes the
 * 16-bit PCM through unchanged. reset() has nothing to clear, so it is safe before init().
 */
public class TRAmr {
	public int init() {
		return 0;
	}

	public byte[] encode(byte[] pcm, int offset, int length) throws TRAmrException {
		byte[] out = new byte[length];
		System.arraycopy(pcm, offset, out, 0, length);
		return out;
	}

	public void reset() {
	}

	public int release() {
		return 0;
	}
}
