package com.apkfuns.logutils;

import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the apkfuns LogUtils library (not served by any registry): static v/d/i/w/e that
 * write to android.util.Log when getLogConfig() allows it and the level is at least the configured
 * one, and append the same lines to a daily file when getLog2FileConfig() enables it.
 * Levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error, 6 wtf.
 */
public final class LogUtils {

    public static final int TYPE_VERBOSE = 1;
    public static final int TYPE_DEBUG = 2;
    public static final int TYPE_INFO = 3;
    public static final int TYPE_WARN = 4;
    public static final int TYPE_ERROR = 5;
    public static final int TYPE_WTF = 6;

    private static final LogConfig sLogConfig = new LogConfig();
    private static final Log2FileConfig sLog2FileConfig = new Log2FileConfig();
    private static final Pattern DATE_PATTERN = Pattern.compile("%d\\{([^}]*)\\}");
    private static final String BORDER = "════════════════════════════════════════════";

    private LogUtils() {
    }

    public static LogConfig getLogConfig() {
        return sLogConfig;
    }

    public static Log2FileConfig getLog2FileConfig() {
        return sLog2FileConfig;
    }

    public static void v(Object msg) {
        print(TYPE_VERBOSE, msg, null);
    }

    public static void v(String format, Object... args) {
        print(TYPE_VERBOSE, format, args);
    }

    public static void d(Object msg) {
        print(TYPE_DEBUG, msg, null);
    }

    public static void d(String format, Object... args) {
        print(TYPE_DEBUG, format, args);
    }

    public static void i(Object msg) {
        print(TYPE_INFO, msg, null);
    }

    public static void i(String format, Object... args) {
        print(TYPE_INFO, format, args);
    }

    public static void w(Object msg) {
        print(TYPE_WARN, msg, null);
    }

    public static void w(String format, Object... args) {
        print(TYPE_WARN, format, args);
    }

    public static void e(Object msg) {
        print(TYPE_ERROR, msg, null);
    }

    public static void e(String format, Object... args) {
        print(TYPE_ERROR, format, args);
    }

    private static void print(int level, Object msg, Object[] args) {
        boolean toLogcat = sLogConfig.isAllowLog() && level >= sLogConfig.getLevel();
        boolean toFile = sLog2FileConfig.isEnable() && level >= sLog2FileConfig.getLevel()
                && sLog2FileConfig.getPath() != null && sLog2FileConfig.getEngine() != null;
        if (!toLogcat && !toFile) {
            return;
        }
        String text = format(msg, args);
        String tag = callerTag();
        if (toLogcat) {
            if (sLogConfig.isShowBorders()) {
                write(level, tag, "╔" + BORDER);
                for (String line : text.split("\n")) {
                    write(level, tag, "║ " + line);
                }
                write(level, tag, "╚" + BORDER);
            } else {
                write(level, tag, text);
            }
        }
        if (toFile) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            String line = time + " " + "VDIWEA".charAt(level - 1) + "/" + tag + ": " + text + "\n";
            sLog2FileConfig.getEngine().writeToFile(new File(sLog2FileConfig.getPath(), fileName()), line);
        }
    }

    private static String format(Object msg, Object[] args) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        // Any message other than a Throwable goes out here as its String.valueOf text. The apkfuns
        // library instead lays out collections, maps, arrays, Bundles, Intents and JSON as
        // readable multi-line text.
        String text = String.valueOf(msg);
        if (args != null && args.length > 0) {
            try {
                return String.format(text, args);
            } catch (RuntimeException e) {
                return text;
            }
        }
        return text;
    }

    /**
     * The log file name: every %d{pattern} of the name format is replaced by today's date in that
     * pattern, e.g. "%d{yyyyMMdd}.txt" gives "20240305.txt".
     */
    private static String fileName() {
        String nameFormat = sLog2FileConfig.getNameFormat();
        Matcher matcher = DATE_PATTERN.matcher(nameFormat);
        StringBuffer sb = new StringBuffer();
        Date now = new Date();
        while (matcher.find()) {
            String date = new SimpleDateFormat(matcher.group(1), Locale.US).format(now);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(date));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The tag is the simple name of the class that called LogUtils.
     */
    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            String className = element.getClassName();
            if (!className.equals(LogUtils.class.getName())) {
                String simple = className.substring(className.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "LogUtils";
    }

    private static void write(int level, String tag, String text) {
        switch (level) {
            case TYPE_VERBOSE:
                Log.v(tag, text);
                break;
            case TYPE_DEBUG:
                Log.d(tag, text);
                break;
            case TYPE_INFO:
                Log.i(tag, text);
                break;
            case TYPE_WARN:
                Log.w(tag, text);
                break;
            case TYPE_ERROR:
                Log.e(tag, text);
                break;
            default:
                Log.wtf(tag, text);
                break;
        }
    }
}
