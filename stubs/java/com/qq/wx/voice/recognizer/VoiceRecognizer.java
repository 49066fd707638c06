package com.qq.wx.voice.recognizer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

/**
 * Stand-in for the speech SDK's recognizer, whose remote recognition service is not rebuilt here.
 * It records 16 kHz mono 16-bit PCM with AudioRecord into a RecognizerSession, whose RecordThread
 * (the project's own) sends it to an in-process loopback that answers; see RecognizerSession.
 * Recording ends on stop() or after the silent time of silence. Record states, volume, the result
 * and errors reach the listener on the main thread.
 */
public class VoiceRecognizer {
	static final int SAMPLE_RATE = 16000;
	static final int STATE = 0;
	static final int VOLUME = 1;
	static final int RESULT = 2;
	static final int ERROR = 3;

	private static VoiceRecognizer instance;

	private Handler handler;
	private VoiceRecognizerListener listener;
	private String appId;
	private int silentTime = 3000;
	private RecognizerSession session;

	public static synchronized VoiceRecognizer shareInstance() {
		if (instance == null) {
			instance = new VoiceRecognizer();
		}
		return instance;
	}

	public void setSilentTime(int silentTime) {
		this.silentTime = silentTime;
	}

	public void setListener(VoiceRecognizerListener listener) {
		this.listener = listener;
	}

	public int init(Context context, String appId) {
		this.handler = new Handler(context.getMainLooper());
		this.appId = appId;
		return 0;
	}

	/**
	 * Starts a new recording, dropping one still live. Returns -1 before init.
	 */
	public int start() {
		if (handler == null) {
			return -1;
		}
		cancel();
		session = new RecognizerSession(this, appId);
		int ret = session.start();
		if (ret != 0) {
			cancel();
			return ret;
		}
		new Thread(new Capture(session, silentTime)).start();
		return 0;
	}

	/**
	 * Ends the recording; the audio taken so far is still recognized.
	 */
	public int stop() {
		if (session == null) {
			return -1;
		}
		session.endRecording();
		return 0;
	}

	public void destroy() {
		cancel();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		listener = null;
	}

	private void cancel() {
		if (session != null) {
			session.stopSession();
			session = null;
		}
	}

	/**
	 * Delivers an event on the main thread, unless its session was dropped in the meantime.
	 */
	void post(final RecognizerSession from, final int what, final Object arg) {
		Handler h = handler;
		if (h == null) {
			return;
		}
		h.post(new Runnable() {
			@Override
			public void run() {
				if (from != session || listener == null) {
					return;
				}
				if (what == STATE) {
					listener.onGetVoiceRecordState((VoiceRecordState) arg);
				} else if (what == VOLUME) {
					listener.onVolumeChanged((Integer) arg);
				} else if (what == RESULT) {
					listener.onGetResult((VoiceRecognizerResult) arg);
				} else {
					listener.onGetError((Integer) arg);
				}
			}
		});
	}

	/**
	 * Records into the session in 20 ms frames until the recording ends.
	 */
	private final class Capture implements Runnable {
		private RecognizerSession session;
		private int silentTime;

		Capture(RecognizerSession session, int silentTime) {
			this.session = session;
			this.silentTime = silentTime;
		}

		@Override
		public void run() {
			byte[] frame = new byte[SAMPLE_RATE / 50 * 2];
			AudioRecord recorder;
			try {
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), frame.length * 10));
			} catch (RuntimeException e) {
				fail(null, -304);
				return;
			}
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				fail(recorder, -304);
				return;
			}
			try {
				recorder.startRecording();
			} catch (IllegalStateException e) {
				fail(recorder, -303);
				return;
			}
			post(session, STATE, VoiceRecordState.Start);
			int quiet = 0;
			while (true) {
				int length = recorder.read(frame, 0, frame.length);
				if (length < 0) {
					fail(recorder, -303);
					return;
				}
				int level = RecognizerSession.level(frame, 0, length);
				if (!session.audioBuffer.write(frame, length)) {
					break;
				}
				post(session, VOLUME, Math.min(100, level / 50));
				quiet = level > RecognizerSession.SPEECH_LEVEL ? 0 : quiet + length * 1000 / (SAMPLE_RATE * 2);
				if (quiet >= silentTime) {
					session.endRecording();
				}
			}
			recorder.stop();
			recorder.release();
		}

		private void fail(AudioRecord recorder, int errorCode) {
			if (recorder != null) {
				recorder.release();
			}
			session.errorReporter.report(errorCode);
			session.stopSession();
		}
	}
}
