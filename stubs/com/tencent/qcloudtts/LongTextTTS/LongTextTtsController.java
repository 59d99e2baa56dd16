package com.tencent.qcloudtts.LongTextTTS;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsNotInitializedException;

/**
 * Stand-in for the Tencent Cloud TTS SDK (not served by any registry): speech is a local stand-in
 * that reaches no server and plays no sound. After init, startTts reports start and then end of
 * playback to the player callback on the main thread; before init it throws
 * TtsNotInitializedException. For tests: spoken() lists the texts started, oldest first.
 */
public class LongTextTtsController {

    private static final java.util.List<String> SPOKEN = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static java.util.List<String> spoken() {
        return SPOKEN;
    }

    private boolean mInited;
    private long mAppId;
    private String mSecretId;
    private String mSecretKey;
    private long mProjectId;
    private int mVoiceSpeed;
    private int mVoiceType;
    private int mVoiceLanguage;

    public void init(long appId, String secretId, String secretKey) {
        mAppId = appId;
        mSecretId = secretId;
        mSecretKey = secretKey;
        mInited = true;
    }

    public void setVoiceSpeed(int voiceSpeed) {
        mVoiceSpeed = voiceSpeed;
    }

    public void setVoiceType(int voiceType) {
        mVoiceType = voiceType;
    }

    public void setVoiceLanguage(int voiceLanguage) {
        mVoiceLanguage = voiceLanguage;
    }

    public void setProjectId(long projectId) {
        mProjectId = projectId;
    }

    public void startTts(String text, TtsExceptionHandler exceptionHandler, final QCloudPlayerCallback playerCallback)
            throws TtsNotInitializedException {
        if (!mInited) {
            throw new TtsNotInitializedException("LongTextTtsController is not initialized");
        }
        SPOKEN.add(text);
        if (playerCallback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                playerCallback.onTTSPlayStart();
                playerCallback.onTTSPlayEnd();
            }
        });
    }
}
