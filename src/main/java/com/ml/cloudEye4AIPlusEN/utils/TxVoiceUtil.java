/*
 * Speaks a piece of text through a long-text speech-synthesis controller as soon as an instance is
 * constructed. The constructor first initialises the controller with account values and voice
 * settings. It then hands the text to txSpeek, which starts synthesis with a handler for request
 * errors and a player callback. Each of these callbacks only logs, so the caller gets nothing
 * back. The error raised when the controller is not initialised is logged and swallowed.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import com.apkfuns.logutils.LogUtils;
import com.tencent.qcloudtts.LongTextTTS.LongTextTtsController;
import com.tencent.qcloudtts.VoiceLanguage;
import com.tencent.qcloudtts.VoiceSpeed;
import com.tencent.qcloudtts.VoiceType;
import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsException;
import com.tencent.qcloudtts.exception.TtsNotInitializedException;

public class TxVoiceUtil {
    private LongTextTtsController rtTtsController;
    /**
     * Speed, voice and language are kept as the library's numeric codes and applied only in
     * initTXTTS, so a changed value takes effect only when initTXTTS runs again.
     */
    private int tts_speed = VoiceSpeed.VOICE_SPEED_NORMAL.getNum();
    private int tts_voice = VoiceType.VOICE_TYPE_AFFNITY_FEMALE.getNum();
    private int tts_language = VoiceLanguage.VOICE_LANGUAGE_CHINESE.getNum();

    /**
     * Request errors reported through this handler reach only the log; nothing is passed back to
     * the caller.
     */
    private final TtsExceptionHandler mTtsExceptionHandler = new TtsExceptionHandler() {
        @Override
        public void onRequestException(TtsException e) {
            LogUtils.e("===ee==" + e.getErrMsg());
        }
    };

    public TxVoiceUtil(String txtvoice) {
        initTXTTS();
        txSpeek(txtvoice);
    }

    /**
     * Must run before txSpeek: it creates the controller that txSpeek checks for null, then sets
     * the voice options on it. Each call replaces the field with a new controller.
     */
    public void initTXTTS() {
        rtTtsController = new LongTextTtsController();
        // app id, secret id, secret key
        rtTtsController.init(0L, "YOUR_SECRET_ID", "YOUR_SECRET_KEY");
        rtTtsController.setVoiceSpeed(tts_speed);
        rtTtsController.setVoiceType(tts_voice);
        rtTtsController.setVoiceLanguage(tts_language);
        rtTtsController.setProjectId(0);
    }

    public void txSpeek(String ttsText) {
        // A null controller, which means initTXTTS has not run, makes the call do nothing.
        if (rtTtsController != null) {
            try {
                // Each playback stage (start, wait, next, resume, stop, end) is only logged, so
                // callers cannot tell from here when speech has finished.
                rtTtsController.startTts(ttsText, mTtsExceptionHandler, new QCloudPlayerCallback() {
                    @Override
                    public void onTTSPlayStop() {
                        LogUtils.d("onPlayStop");
                    }

                    @Override
                    public void onTTSPlayEnd() {
                        LogUtils.d("onPlayEnd");
                    }

                    @Override
                    public void onTTSPlayStart() {
                        LogUtils.d("onPlayStart");
                    }

                    @Override
                    public void onTTSPlayWait() {
                        LogUtils.d("onPlayWait");
                    }

                    @Override
                    public void onTTSPlayResume() {
                        LogUtils.d("onPlayResume");
                    }

                    @Override
                    public void onTTSPlayNext() {
                        LogUtils.d("onPlayNext");
                    }
                });
            } catch (TtsNotInitializedException exception) {
                // Raised when startTts runs on a controller that has not been initialised. Only
                // the message is logged, and no speech plays.
                LogUtils.e(exception.getMessage());
            }
        }
    }

}
