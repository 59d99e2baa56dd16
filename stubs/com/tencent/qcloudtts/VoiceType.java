package com.tencent.qcloudtts;

/**
 * Stand-in for the Tencent Cloud TTS SDK (not served by any registry): the voice setting, passed to
 * LongTextTtsController as getNum(). Only the value the app uses is listed.
 */
public enum VoiceType {
    VOICE_TYPE_AFFNITY_FEMALE(0);

    private final int mNum;

    VoiceType(int num) {
        mNum = num;
    }

    public int getNum() {
        return mNum;
    }
}
