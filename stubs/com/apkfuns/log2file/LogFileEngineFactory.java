package com.apkfuns.log2file;

import android.content.Context;
import android.util.Log;

import com.apkfuns.logutils.LogFileEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the apkfuns log2file library (not served by any registry): the file engine that
 * appends each log line to the log file, creating its folder when needed.
 */
public class LogFileEngineFactory implements LogFileEngine {

    /**
     * The context is not needed: the folder comes from the path in Log2FileConfig.
     */
    public LogFileEngineFactory(Context context) {
    }

    @Override
    public synchronized void writeToFile(File logFile, String line) {
        File dir = logFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(logFile, true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("LogFileEngine", "cannot write " + logFile + ": " + e.getMessage());
        }
    }
}
