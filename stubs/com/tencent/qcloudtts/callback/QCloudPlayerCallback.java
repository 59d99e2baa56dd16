package com.tencent.qcloudtts.callback;

/**
 * Stand-in for the Tencent Cloud TTS SDK (not served by any registry): playback events of
 * LongTextTtsController.startTts.
 */
public interface QCloudPlayerCallback {

    void onTTSPlayStart();

    void onTTSPlayWait();

    void onTTSPlayResume();

    void onTTSPlayNext();

    void onTTSPlayStop();

    void onTTSPlayEnd();
}
