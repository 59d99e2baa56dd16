package com.tencent.qcloudtts;

/**
 * Stand-in for the Tencent Cloud TTS SDK (not served by any registry): the speed setting, passed to
 * LongTextTtsController as getNum(). Only the value the app uses is listed.
 */
public enum VoiceSpeed {
    VOICE_SPEED_NORMAL(0);

    private final int mNum;

    VoiceSpeed(int num) {
        mNum = num;
    }

    public int getNum() {
        return mNum;
    }
}
