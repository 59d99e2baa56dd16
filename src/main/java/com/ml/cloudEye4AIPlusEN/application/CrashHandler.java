/*
 * Catches exceptions that no thread handles, writes a time-stamped stack trace to the log library
 * and appends it to a per-day text file. It then passes the exception on to the handler that was
 * installed before init. There is one static instance, and init must run before a crash for any of
 * this to happen.
 */
package com.ml.cloudEye4AIPlusEN.application;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理:把异常写入当天的日志文件(mRoot/cloudeye/yyyyMMdd.txt),再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CrashHandler mInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        // 只登记一次,重复调用时不会把自己当成默认处理
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // The previous handler is kept so that its handling still follows once the trace is
            // saved.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Writes first, so the trace is saved before the chained handler runs.
        saveCrashInfo2File(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo2File(Thread thread, Throwable ex) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Turns the stack trace into one string, which is used for both the log and the file.
        ex.printStackTrace(printWriter);
        printWriter.close();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String crashInfo = time + " crash in thread " + thread.getName() + "\n" + stringWriter.toString();
        try {
            LogUtils.e(crashInfo);
        } catch (Throwable e) {
            // 日志库异常时仍然写文件
        }
        FileWriter fileWriter = null;
        try {
            // Uses the same root folder as the rest of the app's files; mkdirs creates any missing
            // parents.
            File dir = new File(CloudEyeAPP.mRoot + "/cloudeye");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt";
            // Opened in append mode, so several crashes on one day land in the same file.
            fileWriter = new FileWriter(new File(dir, fileName), true);
            fileWriter.write(crashInfo);
            fileWriter.flush();
        } catch (Exception e) {
            // Write failures are only printed, so no new exception leaves the crash path.
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
