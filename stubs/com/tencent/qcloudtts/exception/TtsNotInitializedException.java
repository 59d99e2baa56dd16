package com.tencent.qcloudtts.exception;

/**
 * Stand-in for the Tencent Cloud TTS SDK (not served by any registry): thrown by startTts before
 * init.
 */
public class TtsNotInitializedException extends Exception {

    public TtsNotInitializedException(String message) {
        super(message);
    }
}
