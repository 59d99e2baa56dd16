package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK (not served by any registry): the result of a tag operation as given
 * to JPushMessageReceiver.onTagOperatorResult.
 */
public class JPushMessage {

    private final int mSequence;
    private final Set<String> mTags;
    private final int mErrorCode;

    JPushMessage(int sequence, Set<String> tags, int errorCode) {
        mSequence = sequence;
        mTags = tags;
        mErrorCode = errorCode;
    }

    public int getSequence() {
        return mSequence;
    }

    public Set<String> getTags() {
        return mTags;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + mSequence + ", tags=" + mTags + ", errorCode=" + mErrorCode + "}";
    }
}
