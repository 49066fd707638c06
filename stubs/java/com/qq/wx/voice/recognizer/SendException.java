package com.qq.wx.voice.recognizer;

/**
 * Stand-in for the speech SDK's send failure, which RecordThread catches around its sends. The
 * stand-in's loopback connection cannot fail to send, so nothing throws it.
 */
class SendException extends RuntimeException {
}
