package com.qq.wx.voice.util;

/**
 * Stand-in for the speech SDK's store of unsent audio. Sessions here never resume, so only the
 * "no stored index" mark that RecordThread compares with is kept.
 */
public class DataStoreManager {
	public static final int NULLNUM = -1;
}
