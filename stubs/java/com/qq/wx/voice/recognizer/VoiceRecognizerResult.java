package com.qq.wx.voice.recognizer;

import java.util.List;

/**
 * Stand-in for the speech SDK's result: the recognized words, one Word per utterance.
 */
public class VoiceRecognizerResult {
	public List<Word> words;

	public static class Word {
		public String text;
	}
}
