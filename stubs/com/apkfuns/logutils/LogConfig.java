package com.apkfuns.logutils;

/**
 * Stand-in for the apkfuns LogUtils library (not served by any registry): the logcat settings
 * returned by LogUtils.getLogConfig(), set in a chain.
 */
public class LogConfig {

    private volatile boolean mAllowLog = true;
    private volatile boolean mShowBorders = false;
    private volatile int mLevel = LogUtils.TYPE_VERBOSE;

    LogConfig() {
    }

    public LogConfig configAllowLog(boolean allowLog) {
        mAllowLog = allowLog;
        return this;
    }

    public LogConfig configShowBorders(boolean showBorders) {
        mShowBorders = showBorders;
        return this;
    }

    /**
     * Lowest level written to logcat (LogUtils.TYPE_VERBOSE … TYPE_WTF).
     */
    public LogConfig configLevel(int level) {
        mLevel = level;
        return this;
    }

    public boolean isAllowLog() {
        return mAllowLog;
    }

    public boolean isShowBorders() {
        return mShowBorders;
    }

    public int getLevel() {
        return mLevel;
    }
}
