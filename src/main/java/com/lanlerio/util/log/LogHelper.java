/*
 * Static front end for app logging. Each public call captures a stack trace, stores the calling
 * frame's file, method and line in shared static fields, and prefixes the message as
 * "[method:line]". It always forwards the result to LogManager's queue before checking the debug
 * flag; only when that flag is on does the text also go to logcat, tagged with the caller's file
 * name. The synchronized methods keep one call's record-then-format sequence from mixing with
 * another thread's caller fields.
 */
package com.lanlerio.util.log;

import android.util.Log;

/**
 * 记录调用者位置的日志工具，日志同时转发给日志管理器。
 */
public class LogHelper {
    /**
     * Controls only the logcat echo; forwarding to LogManager happens whatever its value.
     * LogManager.init sets it through setEnabled.
     */
    private static boolean debug;
    private static String callerFile;
    private static String callerMethod;

    private static int callerLine;

    private static String formatMessage(String msg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[").append(callerMethod).append(":").append(callerLine).append("]").append(msg);
        return buffer.toString();
    }

    public static synchronized void debug(String message) {
        // Index 0 of this trace is debug itself, so index 1, which recordCallerDefault picks, is
        // the code that called it.
        StackTraceElement[] stes = new Throwable().getStackTrace();
        recordCallerDefault(stes);
        forward("DEBUG", formatMessage(message));
        if (!isDebug()) {
            return;
        }
        Log.d(callerFile, formatMessage(message));
    }

    public static synchronized void verbose(String message) {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        recordCallerDefault(stes);
        forward("VERBOSE", formatMessage(message));
        if (!isDebug()) {
            return;
        }
        Log.v(callerFile, formatMessage(message));
    }

    public static synchronized void error(String message) {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        recordCallerDefault(stes);
        forward("ERROR", formatMessage(message));
        if (!isDebug()) {
            return;
        }
        Log.e(callerFile, formatMessage(message));
    }

    /**
     * depth counts frames from the method that built the trace. An index past the array's end
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void recordCaller(int depth, StackTraceElement[] ste) {
        // 记录调用者信息。
        callerFile = ste[depth].getFileName();      // 调用的方法所在的文件
        callerMethod = ste[depth].getMethodName(); // 调用的方法
        callerLine = ste[depth].getLineNumber();   // 调用的方法所在的行
    }

    private static void recordCallerDefault(StackTraceElement[] ste) {
        recordCaller(1, ste);
    }

    public static synchronized void info(String message) {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        recordCallerDefault(stes);
        forward("INFO", formatMessage(message));
        if (!isDebug()) {
            return;
        }
        Log.i(callerFile, formatMessage(message));
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * A null message is logged as the text "null". The empty tag makes the forwarded line start
     * with a space.
     */
    public static synchronized void printLog(Object logMessage) {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        recordCallerDefault(stes);
        forward("", formatMessage(logMessage == null ? "null" : logMessage.toString()));
        if (!isDebug()) {
            return;
        }
        Log.println(Log.INFO, callerFile, formatMessage(logMessage != null ? logMessage.toString() : "null"));
    }

    /** printLog for a plain message. */
    public static synchronized void print(String message) {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        recordCallerDefault(stes);
        forward("", formatMessage(message));
        if (!isDebug()) {
            return;
        }
        Log.println(Log.INFO, callerFile, formatMessage(message));
    }

    private static void printLogLine(String msg) {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        recordCallerDefault(stes);
        forward("", formatMessage(msg));
        if (!isDebug()) {
            return;
        }
        Log.println(Log.INFO, callerFile, formatMessage(msg));
    }

    /**
     * Records the frame three levels above logWithTag, not its direct caller. The logcat line goes
     * through printLogLine, which records its own caller again.
     */
    public static synchronized void logWithTag(String tag, Object msg) {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        recordCaller(3, stes);
        forward(tag, formatMessage(msg == null ? "null" : msg.toString()));
        if (debug) {
            printLogLine(" " + tag + ":  " + (msg != null ? msg.toString() : "null"));
        }
    }

    /**
     * Records no caller of its own, so the "[method:line]" prefix uses whatever an earlier call
     * left in the shared fields. t must be non-null, since its toString is called.
     */
    public static synchronized void logException(String tag, String msg, Throwable t) {
        forward(tag + " " + msg, formatMessage(" " + tag + ":  " + msg + t.toString()));
        if (debug) {
            t.printStackTrace();
            printLogLine(" " + tag + ":  " + msg + t.toString());
        }
    }

    public static void setEnabled(boolean enabled) {
        LogHelper.debug = enabled;
    }

    public static synchronized void warn(String message) {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        recordCallerDefault(stes);
        forward("WARNING", formatMessage(message));
        if (!isDebug()) {
            return;
        }
        Log.w(callerFile, formatMessage(message));
    }

    /**
     * The queued text is tag, a space, then the message, e.g. "INFO [onCreate:42]hi". LogManager
     * drops it when no log thread exists or the text is empty.
     */
    public static void forward(String tag, Object msg) {
        LogManager.getInstance().logToThread(tag + " " + msg);
    }
}
