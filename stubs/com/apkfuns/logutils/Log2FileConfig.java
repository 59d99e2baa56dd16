package com.apkfuns.logutils;

/**
 * Stand-in for the apkfuns LogUtils library (not served by any registry): the log-to-file settings
 * returned by LogUtils.getLog2FileConfig(), set in a chain. Nothing is written until it is
 * enabled and has a path and an engine.
 */
public class Log2FileConfig {

    private volatile boolean mEnable = false;
    private volatile String mPath;
    private volatile String mNameFormat = "%d{yyyyMMdd}.txt";
    private volatile int mLevel = LogUtils.TYPE_VERBOSE;
    private volatile LogFileEngine mEngine;

    Log2FileConfig() {
    }

    public Log2FileConfig configLog2FileEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    public Log2FileConfig configLog2FilePath(String path) {
        mPath = path;
        return this;
    }

    /**
     * File name; each %d{pattern} is replaced by the current date in that SimpleDateFormat pattern.
     */
    public Log2FileConfig configLog2FileNameFormat(String nameFormat) {
        mNameFormat = nameFormat;
        return this;
    }

    /**
     * Lowest level written to the file (LogUtils.TYPE_VERBOSE … TYPE_WTF).
     */
    public Log2FileConfig configLog2FileLevel(int level) {
        mLevel = level;
        return this;
    }

    public Log2FileConfig configLogFileEngine(LogFileEngine engine) {
        mEngine = engine;
        return this;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public String getPath() {
        return mPath;
    }

    public String getNameFormat() {
        return mNameFormat;
    }

    public int getLevel() {
        return mLevel;
    }

    public LogFileEngine getEngine() {
        return mEngine;
    }
}
