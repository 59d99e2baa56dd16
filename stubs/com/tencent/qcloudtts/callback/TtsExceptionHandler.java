package com.tencent.qcloudtts.callback;

import com.tencent.qcloudtts.exception.TtsException;

/**
 * Stand-in for the Tencent Cloud TTS SDK (not served by any registry): receives request failures
 * of LongTextTtsController.startTts.
 */
public interface TtsExceptionHandler {

    void onRequestException(TtsException e);
}
