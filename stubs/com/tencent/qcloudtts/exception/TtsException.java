package com.tencent.qcloudtts.exception;

/**
 * Stand-in for the Tencent Cloud TTS SDK (not served by any registry): a failed speech request.
 */
public class TtsException extends Exception {

    private final String mErrMsg;

    public TtsException(String errMsg) {
        super(errMsg);
        mErrMsg = errMsg;
    }

    public String getErrMsg() {
        return mErrMsg;
    }
}
