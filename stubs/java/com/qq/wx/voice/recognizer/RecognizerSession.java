package com.qq.wx.voice.recognizer;

import com.qq.wx.voice.util.DataStoreManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the speech SDK's session: one utterance. VoiceRecognizer records its PCM into
 * audioBuffer, the project's RecordThread encodes and sends it, and an in-process loopback
 * connection stands in for the remote recognition service, which is not rebuilt here. The
 * loopback acknowledges each packet and collects the audio. At the end marker it answers with the
 * transcript set in the system property "voice.standin.transcript" (default "卫生间"), but only
 * when the audio held speech energy; silence gives error -301.
 */
final class RecognizerSession {
	/** RMS of a 20 ms frame of 16-bit PCM above which the frame counts as speech. */
	static final int SPEECH_LEVEL = 500;

	String appId;
	int sampleRate = VoiceRecognizer.SAMPLE_RATE;
	int chunkDurationUs = 200000;
	boolean recording = true;
	int flushState = 0;
	int finishState = 1;
	Object bufferLock = new Object();
	NetworkInfo networkInfo = new NetworkInfo();
	ErrorReporter errorReporter = new ErrorReporter();
	AudioBuffer audioBuffer = new AudioBuffer();
	Finalizer finalizer = new Finalizer();

	private VoiceRecognizer owner;
	private Connection connection = new Connection();
	private RecordThread recordThread;

	RecognizerSession(VoiceRecognizer owner, String appId) {
		this.owner = owner;
		this.appId = appId;
	}

	/**
	 * Starts the project's RecordThread. Its record command is acknowledged at once, so a
	 * nonzero result means the session could not start.
	 */
	int start() {
		recordThread = new RecordThread(this);
		int ret = recordThread.start();
		if (ret == 0) {
			new Thread(recordThread).start();
		}
		return ret;
	}

	Connection connection() {
		return connection;
	}

	int getStartIndex() {
		return DataStoreManager.NULLNUM;
	}

	/**
	 * Ends the recording once. Complete is posted before the buffer ends, so the listener gets it
	 * before the answer.
	 */
	synchronized void endRecording() {
		if (!audioBuffer.ended) {
			owner.post(this, VoiceRecognizer.STATE, VoiceRecordState.Complete);
			audioBuffer.end();
		}
	}

	/**
	 * Stops everything after an error or a cancel: no more audio, packets or answers.
	 */
	void stopSession() {
		connection.disconnect();
		audioBuffer.end();
		if (recordThread != null) {
			recordThread.stop();
			recordThread.wakeUp();
		}
	}

	/**
	 * Root mean square of little-endian 16-bit samples.
	 */
	static int level(byte[] pcm, int offset, int length) {
		int samples = length / 2;
		if (samples == 0) {
			return 0;
		}
		long sum = 0;
		for (int i = offset; i < offset + samples * 2; i += 2) {
			int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			sum += sample * sample;
		}
		return (int) Math.sqrt(sum / samples);
	}

	static final class NetworkInfo {
		Object getId() {
			return "loopback";
		}

		/** Never "2g", so RecordThread always takes the Speex path. */
		String getNetwork() {
			return "wifi";
		}
	}

	final class ErrorReporter {
		void report(int errorCode) {
			owner.post(RecognizerSession.this, VoiceRecognizer.ERROR, errorCode);
		}
	}

	final class Finalizer {
		void finish(int code) {
			recordThread.releaseCodecs();
		}
	}

	/**
	 * Recorded PCM. read() blocks until there is data or the recording has ended, and isEnded()
	 * turns true once it has ended and everything was read.
	 */
	static final class AudioBuffer {
		private byte[] data = new byte[32000];
		private int count = 0;
		private int position = 0;
		private boolean ended = false;

		/** Returns false once the recording has ended. */
		synchronized boolean write(byte[] pcm, int length) {
			if (ended) {
				return false;
			}
			if (count + length > data.length) {
				data = Arrays.copyOf(data, Math.max(data.length * 2, count + length));
			}
			System.arraycopy(pcm, 0, data, count, length);
			count += length;
			notifyAll();
			return true;
		}

		synchronized void end() {
			ended = true;
			notifyAll();
		}

		synchronized int available() {
			return count;
		}

		/** Bytes taken out so far. */
		synchronized int position() {
			return position;
		}

		synchronized int read(byte[] dst, int max) {
			while (count == 0 && !ended) {
				try {
					wait();
				} catch (InterruptedException e) {
					return 0;
				}
			}
			int length = Math.min(count, max);
			System.arraycopy(data, 0, dst, 0, length);
			discard(length);
			return length;
		}

		synchronized void discard(int length) {
			length = Math.min(count, length);
			System.arraycopy(data, length, data, 0, count - length);
			count -= length;
			position += length;
		}

		synchronized boolean isEnded() {
			return ended && count == 0;
		}
	}

	/**
	 * The in-process loopback that takes the place of the remote service.
	 */
	final class Connection {
		private RecognitionCallback listener;
		private ByteArrayOutputStream audio = new ByteArrayOutputStream();
		private boolean closed = false;

		void setListener(RecognitionCallback listener) {
			this.listener = listener;
		}

		synchronized int disconnect() {
			closed = true;
			return 0;
		}

		synchronized int receive(byte[] packet, int type) {
			if (closed) {
				return -1;
			}
			if (type == 6) {
				audio.write(packet, 1, packet.length - 1);
				if (packet[0] == 1) {
					answer(audio.toByteArray());
				}
			}
			listener.onAck(type);
			return 0;
		}

		private void answer(byte[] pcm) {
			boolean speech = false;
			for (int i = 0; i + 640 <= pcm.length && !speech; i += 640) {
				speech = level(pcm, i, 640) > SPEECH_LEVEL;
			}
			if (!speech) {
				errorReporter.report(-301);
				return;
			}
			VoiceRecognizerResult.Word word = new VoiceRecognizerResult.Word();
			word.text = System.getProperty("voice.standin.transcript", "卫生间");
			VoiceRecognizerResult result = new VoiceRecognizerResult();
			result.words = new ArrayList<VoiceRecognizerResult.Word>();
			result.words.add(word);
			owner.post(RecognizerSession.this, VoiceRecognizer.RESULT, result);
		}
	}
}
