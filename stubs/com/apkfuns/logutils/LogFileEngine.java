package com.apkfuns.logutils;

import java.io.File;

/**
 * Stand-in for the apkfuns LogUtils library (not served by any registry): writes one formatted log
 * line to the day's log file.
 */
public interface LogFileEngine {

    void writeToFile(File logFile, String line);
}
