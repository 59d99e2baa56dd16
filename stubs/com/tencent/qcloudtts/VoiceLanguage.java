package com.tencent.qcloudtts;

/**
 * Stand-in for the Tencent Cloud TTS SDK (not served by any registry): the language setting, passed to
 * LongTextTtsController as getNum(). Only the value the app uses is listed.
 */
public enum VoiceLanguage {
    VOICE_LANGUAGE_CHINESE(1);

    private final int mNum;

    VoiceLanguage(int num) {
        mNum = num;
    }

    public int getNum() {
        return mNum;
    }
}
