/*
 * Tests voice input from SearchPatrolStandardActivity through YuYinMainActivity. Robolectric's
 * shadow feeds audio to AudioRecord, and the recognizer's loopback in RecognizerSession answers
 * it. A tone is recorded as speech, and its transcript travels back into the keyword field.
 * Silence ends on the failure view. The transcript property and the audio source are global, so
 * tearDown resets both after each test.
 */
package com.melrolix.wanda.hotel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melrolix.wanda.hotel.AppTestSupport;
import com.melrolix.wanda.hotel.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Voice input through the speech stand-in and the project's RecordThread.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

	@After
	public void tearDown() {
		// The shadow's source and the system property outlive the test, so both are reset for
		// later tests in the same JVM.
		ShadowAudioRecord.clearSource();
		System.clearProperty("voice.standin.transcript");
	}

	@Test
	public void speechFillsTheStandardsKeyword() {
		// RecognizerSession's loopback answers with this property as the transcript when it finds
		// speech in the audio.
		System.setProperty("voice.standin.transcript", "地毯");
		// Half a second of a voiced 300 Hz tone, then silence.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long sample = 0;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Each step writes one two-byte sample and counts it, so sample 8000 comes after
				// half a second at 16 kHz.
				for (int i = offset; i < offset + size; i += 2, sample++) {
					// Amplitude 6000 gives an RMS of about 4243, far above SPEECH_LEVEL 500, so
					// these frames count as speech; the zeros after them let the quiet time build
					// until recording ends.
					short s = sample < 8000 ? (short) (6000 * Math.sin(2 * Math.PI * 300 * sample / 16000)) : 0;
					// Little-endian, low byte first, which is how RecognizerSession.level decodes
					// it.
					data[i] = (byte) s;
					data[i + 1] = (byte) (s >> 8);
				}
				// Every requested byte is filled, so reads never come back short.
				return size;
			}
		});
		SearchPatrolStandardActivity host = Robolectric.buildActivity(SearchPatrolStandardActivity.class).setup().get();
		host.findViewById(R.id.search_standard_yuyin_button).performClick();
		// The voice button must start YuYinMainActivity for a result; its intent is reused below
		// to build that screen.
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(YuYinMainActivity.class.getName(), request.intent.getComponent().getClassName());

		YuYinMainActivity voice = Robolectric.buildActivity(YuYinMainActivity.class, request.intent).setup().get();
		awaitOutcome(voice);
		Intent result = shadowOf(voice).getResultIntent();
		assertEquals("地毯", result.getStringExtra("yuyinResult"));

		// Hands the voice screen's result code and intent back to the host as its activity result,
		// which must fill the keyword field.
		shadowOf(host).receiveResult(request.intent, shadowOf(voice).getResultCode(), result);
		EditText keyword = (EditText) host.findViewById(R.id.search_standard_keyword_edittext);
		assertEquals("地毯", keyword.getText().toString());
	}

	@Test
	public void silenceShowsTheFailureView() {
		// The shadow's own source records silence.
		YuYinMainActivity voice = Robolectric.buildActivity(YuYinMainActivity.class).setup().get();
		// With no speech the loopback reports error -301, so the screen must stay open with the
		// fail hint shown and the help hint gone.
		awaitOutcome(voice);
		assertFalse(voice.isFinishing());
		assertEquals(View.VISIBLE, voice.findViewById(R.id.yuyin_main_failhint_layout).getVisibility());
		assertEquals(View.GONE, voice.findViewById(R.id.yuyin_main_helphint_layout).getVisibility());
	}

	/**
	 * Runs the main looper while recording and recognition go on in the background, until the
	 * screen has finished with a result or shows its failure view.
	 */
	private static void awaitOutcome(final YuYinMainActivity voice) {
		// Looked up once before waiting, so the check relies on this same view being the one the
		// screen shows.
		final View failHint = voice.findViewById(R.id.yuyin_main_failhint_layout);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return voice.isFinishing() || failHint.getVisibility() == View.VISIBLE;
			}
		});
	}
}
