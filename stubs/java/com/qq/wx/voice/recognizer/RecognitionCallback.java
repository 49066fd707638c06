package com.qq.wx.voice.recognizer;

/**
 * Stand-in for the speech SDK's protocol side of RecordThread. The real one talks to a remote
 * recognition service; this one frames each chunk as one packet (the end flag in the first byte,
 * then the encoded audio), hands commands and packets to the session's in-process loopback
 * connection, and on each acknowledgement lets RecordThread go on.
 */
final class RecognitionCallback {
	private RecordThread recordThread;
	private RecognizerSession session;

	void init(RecordThread recordThread, RecognizerSession session) {
		this.recordThread = recordThread;
		this.session = session;
	}

	/**
	 * Type 1 is the record command (no data), type 6 a packet made by sendChunk.
	 */
	int send(byte[] data, int type) {
		return session.connection().receive(data, type);
	}

	byte[] sendChunk(byte[] data, int length, int time, int endFlag) {
		int size = data == null ? 0 : data.length;
		byte[] packet = new byte[size + 1];
		packet[0] = (byte) endFlag;
		if (size > 0) {
			System.arraycopy(data, 0, packet, 1, size);
		}
		return packet;
	}

	/**
	 * Sessions here never resume (getStartIndex is always NULLNUM), so there is nothing to skip.
	 */
	void setStartIndex(int startIndex) {
	}

	/**
	 * The loopback's acknowledgement: the record command connects, a packet frees the sender for
	 * the next chunk.
	 */
	void onAck(int type) {
		if (type == 1) {
			recordThread.state = 1;
		} else {
			synchronized (recordThread.lock) {
				recordThread.sendStatus = -1;
			}
		}
		recordThread.wakeUp();
	}
}
